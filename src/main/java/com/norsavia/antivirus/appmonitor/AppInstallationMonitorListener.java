package com.norsavia.antivirus.appmonitor;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

/**
 * Told about threats in newly installed applications.
 */
@PublicAPI
public interface AppInstallationMonitorListener {

    /**
     * @return true if the application was uninstalled
     */
    boolean onVirusDetected(ThreatInfo threatInfo, ThreatType threatType);
}
