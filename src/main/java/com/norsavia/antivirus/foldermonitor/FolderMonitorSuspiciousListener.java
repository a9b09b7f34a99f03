package com.norsavia.antivirus.foldermonitor;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;

@PublicAPI
public interface FolderMonitorSuspiciousListener {
    void onSuspiciousDetected(ThreatInfo threatInfo, SuspiciousThreatType threatType);
}
