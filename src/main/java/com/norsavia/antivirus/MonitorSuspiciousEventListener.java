package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Receives the suspicious objects the real-time protection finds.
 */
@PublicAPI
public interface MonitorSuspiciousEventListener {

    void onMonitorEvent(ThreatInfo threatInfo, SuspiciousThreatType threatType);
}
