/*
 * One-shot background job that waits about eight seconds and then asks WifiStatisticsManager to
 * poll connectivity with the stored statistics object and context.
 */
package com.norsavia.core;

import android.content.Context;

import com.norsavia.wifi.impl.WifiStatisticsManager;

public class StatisticsDelayThread extends Thread {
    final WifiStatisticsManager statistics;
    final Context context;

    public StatisticsDelayThread(WifiStatisticsManager statistics, Context context) {
        this.statistics = statistics;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // An interrupt only shortens the wait: the exception is swallowed, the interrupt flag
            // stays cleared, and polling still runs.
            Thread.sleep(8000);
        } catch (InterruptedException ignored) {
        }
        WifiStatisticsManager.pollConnectivity(statistics, context);
    }
}
