/*
 * Records detections, remediations and scan completion in the HistoryRecorder and keeps the
 * last-security-event text in SecurityPrefs current. Each threat or remediation callback writes a
 * history entry and replaces the last event string. Scan progress is buffered in two fields so
 * that onScanComplete records one summary entry per scan.
 */
package com.renratro.android.threat_scan.callback;

import android.content.Context;

import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.security.history.HistoryRecorder;
import com.renratro.android.security.model.ApkThreat;
import com.renratro.android.security.model.MediaThreat;
import com.renratro.android.security.model.Threat;
import com.renratro.android.threat_scan.ResourceIds;
import com.renratro.android.threat_scan.scan.Scan;

/**
 * Listens for threats and remedy events.  Creates a history event for each as they occur.
 */
public class ThreatHistoryListener implements ThreatRemediationListener, ScanListener {

    private Context context;

    /**
     * -1 means no progress has arrived since the last recorded completion; onScanComplete checks
     * it and sets it back.
     */
    private int scanProgress = -1;
    private int scanMax;

    public ThreatHistoryListener(Context context) {
        this.context = context;
    }

    @Override
    public void onThreatDetected(Threat t) {
        // The last event text is updated before recording, so it changes even when
        // recordApkDetected throws.
        notifyThreatDetected();
        HistoryRecorder recorder = HistoryRecorder.getInstance(context);
        String descriptor = t.getFileDescriptor();
        // Only ApkThreat and MediaThreat get history entries; any other subtype only updates the
        // last event text. An IllegalArgumentException from recording an APK is printed and
        // swallowed.
        if (t instanceof ApkThreat) {
            try {
                recorder.recordApkDetected(descriptor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else if (t instanceof MediaThreat) {
            recorder.recordMediaDetected(descriptor);
        }
    }
    
    private void notifyThreatDetected() {
        SecurityPrefs prefs = SecurityPrefs.getInstance(context);
        prefs.setLastSecurityEvent(context.getString(ResourceIds.string.recent_event_threat_detected));        
    }

    @Override
    public void onThreatFound(String threatHash, String threatName, boolean isApk,
            String systemIdentifier) {
    }

    @Override
    public void onServiceStart() {
    }

    @Override
    public void onScanStarted(Scan scan) {
    }

    @Override
    public void onScanProgress(Scan scan, int progress, int max) {
        // The latest progress and max are kept for the scan-complete history entry.
        scanProgress = progress;
        scanMax = max;
    }

    @Override
    public void onScanComplete() {
        // Example: progress 40 of 50 followed by completion records 40/50 and sets -1; a second
        // completion with no progress in between records nothing.
        if (scanProgress >= 0) {
            HistoryRecorder.getInstance(context).recordScanComplete(scanProgress, scanMax);
            scanProgress = -1;
        }
        SecurityPrefs prefs = SecurityPrefs.getInstance(context);
        // The no-threats text is only a default: an earlier event string, such as a detection, is
        // kept.
        if ( prefs.getLastSecurityEvent() == null) {
	        prefs.setLastSecurityEvent(context.getString(ResourceIds.string.no_threats_detected));
        }
    }

    @Override
    public void onScanError(String message) {
    }

    @Override
    public void onFileScanError(String path) {
    }

    @Override
    public void onThreatIgnored(Threat t) {
        HistoryRecorder.getInstance(context).recordIgnoredThreat(t);
        notifyThreatIgnored();
    }

    @Override
    public void onMediaDeleted(MediaThreat t) {
        HistoryRecorder.getInstance(context).recordMediaDeleted(t);
        notifyThreatDeleted();
    }
    
    private void notifyThreatIgnored() {
        SecurityPrefs prefs = SecurityPrefs.getInstance(context);
        prefs.setLastSecurityEvent(context.getString(ResourceIds.string.recent_event_threat_ignored));        
    }
    private void notifyThreatDeleted() {
        SecurityPrefs prefs = SecurityPrefs.getInstance(context);
        prefs.setLastSecurityEvent(context.getString(ResourceIds.string.recent_event_threat_deleted));        
    }

    @Override
    public void onApkUninstalled(ApkThreat t) {
        HistoryRecorder.getInstance(context).recordUninstallSelected(t);
        notifyThreatUninstalled();
    }
    
    private void notifyThreatUninstalled() {
        SecurityPrefs prefs = SecurityPrefs.getInstance(context);
        prefs.setLastSecurityEvent(context.getString(ResourceIds.string.recent_event_threat_uninstalled));        
    }

}
