package com.norsavia.core;

class MonitorRecheckTask implements Runnable
{
    final MonitorResetTask task;

    MonitorRecheckTask(MonitorResetTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // compareAndSet runs first and clears enabled whenever it was true. State is updated
        // immediately only if the scanner also reports monitoring on, so the next step restarts it
        // from a stopped state.
        if (this.task.monitor.enabled.compareAndSet(true, false) &&
            this.task.monitor
                .getScanner()
                .isMonitorEnabled()) {
            this.task.monitor.updateScannerState();
        }

        // This turns enabled back on and updates, which starts the controller again if still
        // watching.
        if (this.task.monitor.enabled.compareAndSet(false, true)) {
            this.task.monitor.updateScannerState();
        }
    }
}
