/*
 * Carries MountMonitor's constructor arguments to a separate thread, whose run makes a single call
 * to initScanner. This keeps controller creation off the thread that constructs the monitor.
 */
package com.norsavia.core;

class MonitorInitTask implements Runnable
{
    final MountMonitor monitor;

    final int userId;

    final int flags;

    final StringLookup config;

    final EventHandler listener;

    MonitorInitTask(
        MountMonitor parent,
        int userId,
        int flags,
        StringLookup config,
        EventHandler listener) {
        this.monitor = parent;
        this.userId = userId;
        this.flags = flags;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.monitor.initScanner(this.userId, this.flags, this.config, this.listener);
    }
}
