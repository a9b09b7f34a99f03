package com.renratro.android.threat_scan.batch;

import com.renratro.android.threat_scan.scan.FunctionalScan;

/**
 * Callers pull scans until null. The providers here consume their queues, so each item comes out
 * once.
 */
public interface FunctionalScanSource {

    /**
     * Returns the next scan in the source, or null if the source is exhausted.
     */
    FunctionalScan nextScan();

    int getCount();

}
