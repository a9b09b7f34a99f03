/*
 * Keeps detected threats in a persistent priority queue stored under the name "threat_list_file",
 * so remediation screens can read them after the scan. Every method opens the queue lazily on
 * first use and shares that one reference; IOExceptions are logged and swallowed. Detections are
 * added once each and flag that remediation is needed, remediation callbacks remove the threat,
 * and nextThreat hands out queued threats while discarding those ThreatValidator says are gone.
 * Service start and scan completion toggle the scan-in-progress flag in SecurityPrefs.
 */
package com.renratro.android.threat_scan.callback;

import android.content.Context;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.security.model.ApkThreat;
import com.renratro.android.security.model.MediaThreat;
import com.renratro.android.security.model.Threat;
import com.renratro.android.threat_scan.scan.Scan;
import com.renratro.android.threat_scan.service2.ThreatValidator;
import com.renratro.android.util.util.PersistentPriorityQueue;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Listens for threat events and adds them to a queue which is persisted to storage, and can be
 * read by other components for remediation.
 */
public class PersistentThreatQueue implements ThreatRemediationListener, ScanListener {

    /**
     * Null until the first method that needs it calls PersistentPriorityQueue.getInstance; each
     * method repeats the same null check.
     */
    private PersistentPriorityQueue<Threat> queue;

    private Context context;

    private static final Logger logger = LoggerFactory
            .a(PersistentThreatQueue.class);

    public PersistentThreatQueue(Context context) {
        this.context = context;
    }

    public void clearQueue() {
        try {
            if (queue == null) {
                queue = PersistentPriorityQueue.getInstance(context,
                        "threat_list_file");

            }
            queue.clear();
        } catch (IOException e) {
            logger.d("Error clearing threat queue");
            e.printStackTrace();
        }

    }

    @Override
    public void onThreatDetected(Threat t) {

        // stick this threat on the persistent queue.
        try {
            if (queue == null) {
                queue = PersistentPriorityQueue.getInstance(context,
                        "threat_list_file");
            }
            // The contains check keeps one entry per threat when it is reported again, yet the
            // remediation-needed flag is still set on every detection, duplicates included.
            if (!queue.contains(t)) {
                queue.add(t);
            }
            AppPrefs.getInstance(context).setRemediationNeeded(true);
        } catch (IOException e) {
            logger.d("Failed to add threat to list.", e);

        }
    }

    @Override
    public void onThreatFound(String virusName, String path, boolean isApk,
            String systemIdentifier) {

    }

    @Override
    public void onServiceStart() {
        SecurityPrefs prefs = SecurityPrefs.getInstance(context);
        // onScanComplete clears this flag again.
        prefs.setThreatScanInProgress(true);
        // Make sure we have a reference to the
        // queue
        try {   
        	// Opening the queue here has it ready for detections during the scan; if it fails,
        	// later lazy checks try again.
        	if (queue == null) {
                queue = PersistentPriorityQueue.getInstance(context,
                        "threat_list_file");
            }
        } catch (IOException e) {
            logger.d("Error clearing persistent queue: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onScanStarted(Scan s) {
    }

    @Override
    public void onScanProgress(Scan s, int progress, int max) {
    }

    @Override
    public void onScanComplete() {
        SecurityPrefs prefs = SecurityPrefs.getInstance(context);
        prefs.setThreatScanInProgress(false);
    }

    @Override
    public void onScanError(String message) {

    }

    @Override
    public void onFileScanError(String path) {

    }

    @Override
    public void onThreatIgnored(Threat t) {
        removeThreat(t);

    }

    @Override
    public void onMediaDeleted(MediaThreat t) {
        removeThreat(t);

    }

    @Override
    public void onApkUninstalled(ApkThreat t) {
        removeThreat(t);
    }

    public void removeThreat(Threat t) {
        try {
            if (queue == null) {
                // Opened with the application context here, while the other methods pass the
                // stored context.
                queue = PersistentPriorityQueue.getInstance(
                        context.getApplicationContext(),
                        "threat_list_file");
            }
            queue.removeElement(t);
        } catch (IOException e) {
            logger
                    .d(
                            "An exception occured while trying to remove a persistent threat.",
                            e);
        }

    }

    public Threat nextThreat() {
        Threat t = null;
        try {
            if (queue == null) {
                queue = PersistentPriorityQueue.getInstance(context,
                        "threat_list_file");
            }
            t = queue.poll();
            // A threat ThreatValidator no longer finds is removed and the method calls itself for
            // the next one, so a run of stale entries is skipped in one call, one stack frame per
            // stale threat. Returns null when the queue is empty or cannot be opened.
            if (t != null && !ThreatValidator.isThreatStillPresent(t, context)) {
                // If the threat is not present on the system remove it
                // from the queue first.
                queue.removeElement(t);
                logger.b("Threat " + t.getSystemIdentifier() + " no longer "
                        + "on system. Removing from persistent queue.");
                // Get the next threat, recursively.
                t = nextThreat();
            }
        } catch (IOException e) {
            logger.d("Failed to grab persisteted threats.", e);
        }
        return t;
    }

}
