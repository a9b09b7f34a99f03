package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Receives the suspicious objects an on-demand scan finds.
 */
@PublicAPI
public interface ScannerSuspiciousEventListener {

    void onScanEvent(ThreatInfo threatInfo, SuspiciousThreatType threatType);
}
