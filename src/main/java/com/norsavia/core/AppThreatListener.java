/*
 * Install-monitor listener that also receives onThreatDetected for type 0 scan events.
 */
package com.norsavia.core;

import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.appmonitor.AppInstallationMonitorListener;

public interface AppThreatListener extends AppInstallationMonitorListener {
    void onThreatDetected(ThreatInfo threatInfo, ThreatType type);
}
