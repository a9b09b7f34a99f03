/*
 * Receives per-package scan results and notice that scanning stopped.
 */
package com.norsavia.core;

import com.norsavia.antivirus.ThreatInfo;

interface ScanCallback {
    void onScanFinished();

    void onThreatResult(
            final ThreatInfo threatInfo,
            final int result);
}
