/*
 * Turns scan and remediation callbacks into analytics events appended to the shared event queue.
 * Each callback builds an event payload through EventMessages and hands it to logEvent, which
 * swallows queue write failures so a scan is never stopped by analytics. A scan action id kept in
 * SecurityPrefs links events: onScanStarted creates it when none is stored, and onScanProgress
 * writes it into the summary event and then clears it. Callbacks with no matching event are left
 * empty.
 */
package com.renratro.android.threat_scan.callback;

import android.content.Context;

import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.security.event.EventMessages;
import com.renratro.android.security.event.EventQueue;
import com.renratro.android.security.model.ApkThreat;
import com.renratro.android.security.model.MediaThreat;
import com.renratro.android.security.model.Threat;
import com.renratro.android.threat_scan.scan.Scan;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Listens for scan events and logs each to the event queue.
 */
public class AnalyticsListener implements ThreatRemediationListener,
        ScanListener {

    private static final Logger logger = LoggerFactory
            .a(AnalyticsListener.class);

    private Context context;
    private final EventQueue eventLog;

    /**
     * @throws IOException If the event queue cannot be created
     */
    public AnalyticsListener(Context context) throws IOException {
        // EventQueue.getInstance can throw IOException, which propagates, so the listener is never
        // constructed without a queue.
        this.eventLog = EventQueue.getInstance(context);
        this.context = context;
    }

    @Override
    public void onThreatFound(String virusName, String path, boolean isApk, String systemIdentifier) {
    }

    public void logVsStart(long startTime) {
        logEvent("vsstart", EventMessages.vsStartEvent(startTime));
    }

    /**
     * Logs under the same "vsstart" type as logVsStart, but with a payload built from battery
     * seconds and file count.
     */
    public void logVsStartWithTime(long batteryUsageInSeconds, long fileCount) {
        logEvent("vsstart", EventMessages.vsCompleteEvent(batteryUsageInSeconds, fileCount));
    }

    @Override
    public void onScanStarted(Scan s) {
        // Generate the scan id. This is used to tie the various 'scanStarted' and 'scanFinishedSummary'
        // events together.
        SecurityPrefs prefs = SecurityPrefs.getInstance(context);
        // A stored 0 means no scan action is open. Example: with 0 stored and a start at time 1700
        // ms, id 1700 is saved and the event carries "1700"; another start before onScanProgress
        // reuses 1700.
        long actionId = prefs.getThreatScanActionId();
        if (actionId == 0) {
            actionId = System.currentTimeMillis();
            prefs.setThreatScanActionId(actionId);            
        }
        // Log the event, but we don't know if there will be a "next scan" event yet, so it will always be -1
        logEvent("scanStarted",
                    EventMessages.scanStartedWithNextScanEvent(s.getScanType(), actionId+"", -1));
    }

    /**
     * Queue write failures are logged together with the payload and dropped, so callers never see
     * an IOException and the scan carries on.
     */
    private void logEvent(String type, String eventXml) {
        try {
            eventLog.addEvent(type, eventXml);
        } catch (IOException e) {
            logger.d("Failed to log event to server due to unexpected IO exception.  Scan will continue. [XML : " + eventXml + "]", e);
        }
    }

    @Override
    public void onScanProgress(Scan s, int progress, int max) {
        SecurityPrefs prefs = SecurityPrefs.getInstance(context);
        long actionId = prefs.getThreatScanActionId();
        // Each progress callback logs a "scanFinished" summary carrying the current action id,
        // then resets the stored id to 0 so the next onScanStarted creates a fresh one.
        logEvent("scanFinished", EventMessages.scanFinishedSummaryEvent(s.getScanType(), progress, max, actionId+""));
        prefs.setThreatScanActionId(0);
    }

    @Override
    public void onThreatDetected(Threat t) {
        
        String originalPath = t.getOriginalPath();
        // If this is an APK then pass the descriptor object (the file path)
        if (t instanceof ApkThreat) {
            originalPath = t.getFileDescriptor();
        }
        logEvent("threatDetected", EventMessages.threatDetectedEvent(t.getScanItemHash(), t.getSystemIdentifier(), originalPath, t.getThreatName()));
    }

    @Override
    public void onThreatIgnored(Threat t) {
        logRemediation(t, "ignored");
    }

    @Override
    public void onMediaDeleted(MediaThreat t) {
        logRemediation(t, "deleted");
    }

    @Override
    public void onApkUninstalled(ApkThreat t) {
        logRemediation(t, "uninstalled");
        
    }

    /**
     * Shared by the three remediation callbacks; unlike detection, it always reports the file
     * descriptor and passes the remedy word ("ignored", "deleted" or "uninstalled") into the
     * event.
     */
    private void logRemediation(Threat t, String remedy) {
        logEvent("remediationPerformed", EventMessages.remediationPerformedEvent(t.getScanItemHash(), t.getFileDescriptor(), t.getThreatName(), remedy));
    }

    /**
     * No analytics event is logged for file errors, service start, completion or scan errors.
     */
    @Override
    public void onFileScanError(String path) {
    }

    @Override
    public void onServiceStart() {
    }

    @Override
    public void onScanComplete() {
    }

    @Override
    public void onScanError(String message) {
    }
}
