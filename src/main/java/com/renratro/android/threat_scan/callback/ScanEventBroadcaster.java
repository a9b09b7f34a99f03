/*
 * Turns scan-service lifecycle callbacks into in-process local broadcasts so other app components
 * can tell whether a scan is running. Only service start and scan completion send anything, and
 * both use the same security-scan-update action, differing only in a boolean extra that is true on
 * start and false on completion. Every other listener callback is ignored.
 */
package com.renratro.android.threat_scan.callback;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.security.model.Threat;
import com.renratro.android.threat_scan.scan.Scan;

public class ScanEventBroadcaster implements ScanListener {

    private Context context;

    public ScanEventBroadcaster(Context context) {
        this.context = context;
    }

    @Override
    public void onThreatFound(String path, String className, boolean isMalware, String packageName) {
        // Do nothing
    }

    @Override
    public void onThreatDetected(Threat threat) {
        // Do nothing
    }

    @Override
    public void onScanStarted(Scan scan) {
        // Do nothing
    }

    @Override
    public void onScanProgress(Scan scan, int percent, int count) {
        // Do nothing
    }

    @Override
    public void onServiceStart() {
        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(createScanStartIntent());
    }

    @Override
    public void onScanComplete() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(createScanCompleteIntent());
    }

    @Override
    public void onScanError(String path) {
        // Do nothing
    }

    @Override
    public void onFileScanError(String path) {
        // Do nothing
    }

    private Intent createScanCompleteIntent() {
        Intent intent = createBaseIntent();
        // False marks the end of the run; because the action is shared, receivers tell start from
        // completion by this extra alone.
        intent.putExtra("com.renratro.android.extra.intent.security.scan.update", false);
        return intent;
    }

    private Intent createScanStartIntent() {
        Intent intent = createBaseIntent();
        intent.putExtra("com.renratro.android.extra.intent.security.scan.update", true);
        return intent;
    }

    private Intent createBaseIntent() {
        return new Intent(AppConstants.ACTION_SECURITY_SCAN_UPDATE);
    }
}
