package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Receives the threats the real-time protection finds.
 */
@PublicAPI
public interface MonitorEventListener {

    void onMonitorEvent(ThreatInfo threatInfo, ThreatType threatType);
}
