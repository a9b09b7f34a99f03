/*
 * Runnable that calls clearMonitor on the monitor's scanner, but only while the monitor is ready.
 */
package com.norsavia.core;

class MonitorFlushTask implements Runnable
{
    final MountMonitor monitor;

    MonitorFlushTask(MountMonitor parent) {
        this.monitor = parent;
    }

    @Override
    public void run() {
        // Holding the monitor's lock, which updateScannerState also holds, keeps ready from
        // changing during clearMonitor.
        synchronized (this.monitor) {
            if (this.monitor.ready) {
                this.monitor.getScanner().clearMonitor();
            }
        }
    }
}
