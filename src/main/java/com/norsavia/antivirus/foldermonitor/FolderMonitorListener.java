package com.norsavia.antivirus.foldermonitor;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

@PublicAPI
public interface FolderMonitorListener {
    /** @return true to have the detected object deleted. */
    boolean onVirusDetected(ThreatInfo threatInfo, ThreatType threatType);

    void onMonitorStop(FolderMonitor monitor);
}
