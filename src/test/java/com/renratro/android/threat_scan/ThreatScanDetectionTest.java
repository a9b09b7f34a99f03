package com.renratro.android.threat_scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.threat_scan.activity.RemediationActivity;
import com.renratro.android.threat_scan.scan.SingleMediaScan;
import com.renratro.android.threat_scan.sdk.AntivirusScanEngine;
import com.renratro.android.util.locator.InstanceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ThreatScanTestApp.class)
public class ThreatScanDetectionTest {

    @Test
    public void singleFileScanFindsTheTestStringFileAndOpensRemediation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File eicar = new File(app.getFilesDir(), "eicar.com");
        try (FileWriter w = new FileWriter(eicar)) {
            w.write("X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*");
        }
        InstanceRegistry.getInstance().put(AntivirusScanEngine.class,
                new ThreatScanTestApp.EngineBehindLicence().verdict(eicar.getPath(), "EICAR-Test-File"));

        List<Intent> seen = ThreatScanTestApp.runScan(new SingleMediaScan(eicar.getPath(), null),
                "com.renratro.android.extra.progress.complete.boolean");

        Intent done = seen.get(seen.size() - 1);
        assertEquals(1, done.getIntExtra("com.renratro.android.extra.threats.detected.int", -1));
        Intent remediation = shadowOf(app).getNextStartedActivity();
        assertEquals(RemediationActivity.class.getName(), remediation.getComponent().getClassName());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getNotification(1234) != null);
        assertTrue(AppPrefs.getInstance(app).isRemediationNeeded());
    }
}
