/*
 * Takes one memory snapshot per handled intent on the IntentService worker thread, then publishes
 * its total, free and low-memory values as extras of a scan-complete broadcast.
 */
package com.renratro.android.common.ui.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.mts.memory.MemoryInfo;
import com.renratro.android.mts.memory.MemorySourceFactory;

/**
 * Background memory scanning service
 */
public class ScanMemoryService extends IntentService {

    public ScanMemoryService() {
        // The name passed to the superclass names the worker thread that runs onHandleIntent.
        super(ScanMemoryService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context c = getApplicationContext();
        MemoryInfo memStats = MemorySourceFactory.getInstance(c).getSnapshot();

        Intent scanCompleteIntent = new Intent(
                "com.renratro.android.common.receiver.intent.ACTION_MEM_SCAN_COMPLETE");

        scanCompleteIntent.putExtra("com.renratro.android.common.receiver.intent.EXTRA_TOTAL_MEMORY",
                memStats.totalMem);

        scanCompleteIntent.putExtra("com.renratro.android.common.receiver.intent.EXTRA_FREE_MEMORY",
                memStats.freeMem);

        scanCompleteIntent.putExtra("com.renratro.android.common.receiver.intent.EXTRA_IS_LOW_MEMORY",
                memStats.isLowMem);

        // Sent sticky, so the last result stays with the system and a receiver registered after
        // the scan still gets it when it registers.
        c.sendStickyBroadcast(scanCompleteIntent);

    }

}
