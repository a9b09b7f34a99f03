package com.renratro.android.threat_scan.callback;

import com.renratro.android.security.model.Threat;
import com.renratro.android.threat_scan.scan.Scan;

/**
 * A threat-scan listener which interested parties can use to get
 * notified of threats found.  This interface defines some methods
 * for various notifications about scan progress, as well as updates
 * to the UI.
 */
public interface ScanListener {
    public void onServiceStart();
    /**
     * Implementations here receive this only for threats that are not whitelisted.
     */
    public void onThreatDetected(Threat t);
    public void onScanStarted(Scan s);
    public void onScanProgress(Scan s, int progress, int max);
    public void onFileScanError(String path);
    /**
     * This can fire for every scanned item, so receivers throttle their UI updates.
     */
    public void onThreatFound(String virusName, String path, boolean isApk, String systemIdentifier);
    public void onScanComplete();
    public void onScanError(String message);
}
