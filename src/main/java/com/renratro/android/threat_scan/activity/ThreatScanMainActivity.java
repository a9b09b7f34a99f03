/*
 * Starts a threat scan and opens its progress screen. startScanIfNeeded does nothing when the
 * threatscan action type is disabled in FeatureLevels. Otherwise it starts the registered
 * ThreatScanService with an all-apps and an all-media scan, but only when SecurityPrefs shows no
 * scan in progress. It then opens the progress activity either way, so tapping again during a scan
 * only reopens the dialog.
 */
package com.renratro.android.threat_scan.activity;

import android.content.Intent;

import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.threat_scan.scan.AllAppScan;
import com.renratro.android.threat_scan.scan.AllMediaScan;
import com.renratro.android.threat_scan.service.ThreatScanService;
import com.renratro.android.util.locator.ImplementationRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ThreatScanMainActivity extends BaseActivityWithApplicationHeader {
    protected static final Logger LOG = LoggerFactory.getLogger(ThreatScanMainActivity.class);

    protected void startScanIfNeeded() {
        if (!isThreatScanEnabled())
            return;

        // This pref is the only guard against a second service start; resetScanState in the
        // progress screen clears it on cancel.
        if (!SecurityPrefs.getInstance(getApplicationContext()).isThreatScanInProgress()) {

            AllAppScan appScan = new AllAppScan();
            AllMediaScan mediaScan = new AllMediaScan();

            Intent threatScanIntent = new Intent(ThreatScanMainActivity.this,
                    ImplementationRegistry.getInstance().getImplementationClass(ThreatScanService.class));
            // Apps go in as the first scan and media as the second, under separate extras.
            threatScanIntent.putExtra("scan_to_add_extra", appScan);
            threatScanIntent.putExtra("second_scan_to_add_extra", mediaScan);
            startService(threatScanIntent);
        }

        openProgressActivity();
    }

    private void openProgressActivity() {
        startActivity(new Intent(this, getProgressActivityClass()));
    }

    protected boolean isThreatScanEnabled() {
        return new FeatureLevels(getApplicationContext()).isActionTypeEnabled("threatscan");
    }

    /**
     * Subclasses can override this; by default it returns the class registered for
     * ThreatScanDefaultProgressBarActivity.
     */
    protected Class<?> getProgressActivityClass() {
        return ImplementationRegistry.getInstance().getImplementationClass(
                ThreatScanDefaultProgressBarActivity.class);
    }

}
