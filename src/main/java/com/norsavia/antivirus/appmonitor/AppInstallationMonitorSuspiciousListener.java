package com.norsavia.antivirus.appmonitor;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;

/**
 * Told about suspicious newly installed applications.
 */
@PublicAPI
public interface AppInstallationMonitorSuspiciousListener {

    void onSuspiciousDetected(ThreatInfo threatInfo, SuspiciousThreatType threatType);
}
