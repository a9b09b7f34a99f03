/*
 * ScanCallback that lets one thread block until a result for its package arrives or scanning
 * stops.
 */
package com.norsavia.core;

import com.norsavia.antivirus.ThreatInfo;

class ScanCompletionWaiter implements ScanCallback {

    /**
     * Stays 3 if onScanFinished arrives before any matching result.
     */
    volatile int result = 3;
    private final String packageName;
    private volatile boolean done = false;

    ScanCompletionWaiter(final String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void onScanFinished() {
        done = true;
        synchronized (this) {
            notifyAll();
        }
    }

    @Override
    public void onThreatResult(final ThreatInfo threatInfo, final int status) {
        // The callback slot is shared, so results for other packages are ignored.
        if (threatInfo.getPackageName().equals(packageName)) {
            // the scan process has produced a result!

            result = status;

            done = true;
            synchronized (this) {
                notifyAll();
            }
        }
    }

    public boolean isDone() {
        return done;
    }
}
