/*
 * Runnable that CallMonitor starts on a new thread to load known ids into its inbox-SMS observer
 * and then its call-log observer.
 */
package com.norsavia.core;

class MonitorStarter implements Runnable {
    final CallMonitor callMonitor;

    MonitorStarter(CallMonitor callMonitor) {
        this.callMonitor = callMonitor;
    }

    @Override
    public void run() {
        this.callMonitor.smsLogObserver.loadKnownIds();
        this.callMonitor.callLogObserver.loadKnownIds();
    }
}
