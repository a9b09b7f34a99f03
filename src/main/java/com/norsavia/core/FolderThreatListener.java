/*
 * Folder-monitor listener extended with a threat callback taking threat info and type.
 */
package com.norsavia.core;

import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.foldermonitor.FolderMonitorListener;

public interface FolderThreatListener extends FolderMonitorListener {
    void onThreatDetected(ThreatInfo threatInfo, ThreatType type);
}
