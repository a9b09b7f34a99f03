package com.norsavia.antivirus.foldermonitor;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Monitor of file system events in one folder; files written there are scanned.
 */
@PublicAPI
public interface FolderMonitor {
    String getFolderPath();

    void setCureInfectedFiles(boolean cureInfected);

    void setScanArchived(boolean scanArchived);

    @Deprecated
    void setScanSignature(boolean scanSignature);

    void setScanUdsAllow(boolean scanUdsAllow);

    void setSkipRiskware(boolean skipRiskware);

    void start();

    void stop();
}
