package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Receives the events of an on-demand scan.
 */
@PublicAPI
public interface ScannerEventListener {

    /**
     * @return the action the scanner takes on the object
     */
    int onScanEvent(int eventType, int eventValue, ThreatInfo threatInfo, ThreatType threatType);
}
