/*
 * Runnable run on the monitor's executor for one of the receiver's two actions. It first updates
 * Wi-Fi statistics and then passes the same context and intent to
 * WifiMonitor.handleConnectivityChange.
 */
package com.norsavia.core;

import android.content.Context;
import android.content.Intent;

class WifiStateDispatchTask implements Runnable {
    final WifiStateReceiver2 receiver;
    final Context context;
    final Intent intent;

    WifiStateDispatchTask(WifiStateReceiver2 receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Runs on the executor thread, away from the broadcast callback, and statistics are
        // updated before listeners are notified.
        receiver.monitor.statistics.updateWifiState(context);
        receiver.monitor.handleConnectivityChange(context, intent);
    }
}
