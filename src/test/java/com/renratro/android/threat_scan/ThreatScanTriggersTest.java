package com.renratro.android.threat_scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.threat_scan.launcher.ScanRequestHandler;
import com.renratro.android.threat_scan.scan.AllAppScan;
import com.renratro.android.threat_scan.scan.AllMediaScan;
import com.renratro.android.threat_scan.scan.Scan;
import com.renratro.android.threat_scan.scan.SingleAppScan;
import com.renratro.android.threat_scan.sdk.AntivirusScanEngine;
import com.renratro.android.threat_scan.service.ThreatScanService;
import com.renratro.android.threat_scan.service2.ScanCommandHandler;
import com.renratro.android.util.locator.InstanceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ThreatScanTestApp.class)
public class ThreatScanTriggersTest {

    @Test
    public void packageAddedScansTheNewApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app).setSetupDone(true);
        AppPrefs.getInstance(app).setSubLevel(0x8L);
        SecurityPrefs.getInstance(app).setSecurityScanRealtime(true);
        InstanceRegistry.getInstance().put(AntivirusScanEngine.class, new ThreatScanTestApp.EngineBehindLicence());

        new ScanRequestHandler().onAppInstalled(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ThreatScanService.class.getName(), started.getComponent().getClassName());
        Scan scan = (Scan) started.getSerializableExtra("scan_to_add_extra");
        assertEquals(app.getPackageName(), ((SingleAppScan) scan).getItemName());
        List<Intent> seen = ThreatScanTestApp.runScan(scan, "com.renratro.android.extra.progress.complete.boolean");
        assertEquals(0, seen.get(seen.size() - 1).getIntExtra("com.renratro.android.extra.threats.detected.int", -1));
    }

    @Test
    public void startScanCommandQueuesAllAppsAndAllMedia() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new ScanCommandHandler().processAction(new ActionQueueObject("startScan", null, "7", null, null), app));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ThreatScanService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getSerializableExtra("scan_to_add_extra") instanceof AllAppScan);
        assertTrue(started.getSerializableExtra("second_scan_to_add_extra") instanceof AllMediaScan);
    }
}
