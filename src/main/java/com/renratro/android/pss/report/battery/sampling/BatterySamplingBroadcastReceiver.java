package com.renratro.android.pss.report.battery.sampling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the battery sampling alarm; takes one sample in BatterySamplingService.
 */
public class BatterySamplingBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, BatterySamplingService.class));
    }
}
