package com.renratro.android.threat_scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;
import com.norsavia.core.ThreatRecord;
import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.common.service.BackgroundTestApplication;
import com.renratro.android.common.service.beans.FileManagementServiceBean;
import com.renratro.android.common.service.beans.GlobalSecurityServiceBean;
import com.renratro.android.common.service.beans.ThreatScanServiceBean;
import com.renratro.android.threat_scan.scan.Scan;
import com.renratro.android.threat_scan.sdk.AntivirusScanEngine;
import com.renratro.android.threat_scan.service.FileManagementService;
import com.renratro.android.threat_scan.service.GlobalSecurityService;
import com.renratro.android.threat_scan.service.ThreatScanService;
import com.renratro.android.util.locator.ImplementationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The base start-up with the threat keys the app's registerCoreServices binds. */
public class ThreatScanTestApp extends BackgroundTestApplication {

    @Override
    protected void registerCoreServices(ImplementationRegistry registry) {
        super.registerCoreServices(registry);
        registry.register(GlobalSecurityServiceBean.class, GlobalSecurityService.class);
        registry.register(FileManagementServiceBean.class, FileManagementService.class);
        registry.register(ThreatScanServiceBean.class, ThreatScanService.class);
    }

    /**
     * The app's engine past the SDK's licence check (the SDK's own engine is not here): a file
     * scan delivers the verdict the test names for that file as the SDK's scanner does (event 1
     * with a ThreatRecord); other files give no event.
     */
    public static class EngineBehindLicence extends AntivirusScanEngine {
        final List<ThreatInfo> verdicts = new ArrayList<>();

        public EngineBehindLicence verdict(String path, String virusName) {
            verdicts.add(new ThreatRecord(virusName, path, path, VerdictType.UndefinedH, VerdictDanger.High, 0));
            return this;
        }

        @Override
        public int initialize() {
            return 0;
        }

        @Override
        public void scanFile(String filePath) {
            for (ThreatInfo t : verdicts) {
                if (t.getFileFullPath().equals(filePath)) {
                    getScanListener().onScanEvent(1, 1, t, ThreatType.Malware);
                }
            }
        }

        @Override
        public void scanApplication(ApplicationInfo appInfo) {
            scanFile(appInfo.sourceDir);
        }
    }

    /** Starts the scan service with the scan and returns the app's scan broadcasts up to the scan's end. */
    public static List<Intent> runScan(Scan scan, String endExtra) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        final List<Intent> seen = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(AppConstants.ACTION_THREAT_SCAN_PROGRESS));
        Intent intent = new Intent(app, ThreatScanService.class);
        intent.putExtra("scan_to_add_extra", scan);
        Robolectric.buildService(ThreatScanService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !ended(seen, endExtra); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return seen;
    }

    private static boolean ended(List<Intent> seen, String extra) {
        for (Intent i : seen) {
            if (i.getBooleanExtra(extra, false)) return true;
        }
        return false;
    }
}
