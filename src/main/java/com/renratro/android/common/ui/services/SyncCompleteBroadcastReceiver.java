/*
 * Listens once for the sync-complete local broadcast and starts the threat scan service after a
 * successful sync when its creator asked for a scan. It removes itself on the first completion it
 * sees. Then it checks, in order, the with-errors extra, the scan request, the threatscan feature
 * level and whether the scan service is already running, before starting that service with one app
 * scan and one media scan.
 */
package com.renratro.android.common.ui.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.service.beans.ThreatScanServiceBean;
import com.renratro.android.threat_scan.scan.AllAppScan;
import com.renratro.android.threat_scan.scan.AllMediaScan;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ServiceUtil;

/**
 * Receives the sync complete broadcast and starts a threat scan when requested.
 * 
 */
public class SyncCompleteBroadcastReceiver extends BroadcastReceiver {

    private boolean doThreatScan;

    public SyncCompleteBroadcastReceiver(boolean doThreatScan) {
        this.doThreatScan = doThreatScan;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistered before anything else, so no later completion broadcast, even one with
        // errors, can start a second scan from this instance.
        if (AppConstants.ACTION_SYNC_COMPLETE.equals(intent.getAction())) {
            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .unregisterReceiver(this);

            boolean syncFinishedWithError = intent.getBooleanExtra(
                    "com.renratro.android.extra.synccomplete.witherrors", false);
            // threat scan will be triggered only if sync did not finish with an
            // error and if threat scanning needs to be done.
            if (!syncFinishedWithError && doThreatScan) {
                startScanService(context);
            }
        }
    }

    private void startScanService(Context context) {
        if (isThreatScanEnabled(context)) {
            Class<?> scanClass = ImplementationRegistry.getInstance()
                    .getImplementationClass(ThreatScanServiceBean.class);
            // A scan service that is already running is left alone rather than started again with
            // new scans.
            if (!ServiceUtil.isServiceRunning(context, scanClass)) {
                AllAppScan appScan = new AllAppScan();
                AllMediaScan scan = new AllMediaScan();

                Intent i = new Intent(context, scanClass);
                i.putExtra("scan_to_add_extra", appScan);
                i.putExtra("second_scan_to_add_extra", scan);

                context.startService(i);
            }
        }
    }

    private boolean isThreatScanEnabled(Context context) {
        FeatureLevels fl = new FeatureLevels(context.getApplicationContext());
        return fl.isActionTypeEnabled("threatscan");
    }
}
