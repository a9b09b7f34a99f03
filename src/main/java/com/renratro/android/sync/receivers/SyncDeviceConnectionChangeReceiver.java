/*
 * Starts StartSyncService on any broadcast it receives, provided real-time sync is in use and no
 * sync service is already running; the intent's action is never checked.
 */
package com.renratro.android.sync.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.sync.service.StartSyncService;
import com.renratro.android.sync.util.SyncScheduler;
import com.renratro.android.sync.util.SyncSettings;

public class SyncDeviceConnectionChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // start a sync when real-time sync is in use and no sync service is running
        if (SyncSettings.getInstance().isUseRealTimeSync() && !SyncScheduler.isSyncServiceRunning(context))
        {
            // The running check keeps a connection change from launching a second sync while one
            // is in progress.
            Intent realtimeSyncServiceIntent = new Intent(context, StartSyncService.class);
            context.startService(realtimeSyncServiceIntent);
        }
    }
}
