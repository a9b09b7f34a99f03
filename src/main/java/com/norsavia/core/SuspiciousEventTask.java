/*
 * Runnable that forwards a suspicious-threat report to a monitor listener unless the file's APK
 * certificate matches the antivirus instance's trusted signatures. While the certificate check
 * runs, the file's full path is held in the instance's pendingPaths and is removed after the
 * listener decision.
 */
package com.norsavia.core;

import com.norsavia.antivirus.MonitorSuspiciousEventListener;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.shared.SdkUtils;

class SuspiciousEventTask implements Runnable {
    final AntivirusInstanceImpl antivirus;
    final ThreatInfo threatInfo;
    final MonitorSuspiciousEventListener listener;
    final SuspiciousThreatType threatType;

    SuspiciousEventTask(AntivirusInstanceImpl antivirus, ThreatInfo threatInfo, MonitorSuspiciousEventListener listener, SuspiciousThreatType threatType) {
        this.antivirus = antivirus;
        this.threatInfo = threatInfo;
        this.listener = listener;
        this.threatType = threatType;
    }

    @Override
    public void run() {
        antivirus.pendingPaths.add(threatInfo.getFileFullPath());
        if (!SdkUtils.checkApkCertificateTrusted(antivirus.appContext, threatInfo, antivirus.signatures)) {
            listener.onMonitorEvent(threatInfo, threatType);
        }
        antivirus.pendingPaths.remove(threatInfo.getFileFullPath());
    }
}
