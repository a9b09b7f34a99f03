/*
 * Posted with a delay on the main looper. It clears resetPending and, if still watching, starts a
 * MonitorRecheckTask on a new thread.
 */
package com.norsavia.core;

class MonitorResetTask implements Runnable
{
    final MountMonitor monitor;

    MonitorResetTask(MountMonitor parent) {
        this.monitor = parent;
    }

    @Override
    public void run() {
        this.monitor.resetPending = false;
        if (this.monitor.watching.get()) {
            new Thread(new MonitorRecheckTask(this)).start();
        }
    }
}
