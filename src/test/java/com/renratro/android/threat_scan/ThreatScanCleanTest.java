package com.renratro.android.threat_scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renratro.android.app.prefs.AppPrefs;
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
public class ThreatScanCleanTest {

    @Test
    public void cleanFileScanCompletesWithoutThreats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File clean = new File(app.getFilesDir(), "notes.txt");
        try (FileWriter w = new FileWriter(clean)) {
            w.write("shopping list");
        }
        InstanceRegistry.getInstance().put(AntivirusScanEngine.class, new ThreatScanTestApp.EngineBehindLicence());

        List<Intent> seen = ThreatScanTestApp.runScan(new SingleMediaScan(clean.getPath(), null),
                "com.renratro.android.extra.progress.complete.boolean");

        Intent done = seen.get(seen.size() - 1);
        assertEquals(0, done.getIntExtra("com.renratro.android.extra.threats.detected.int", -1));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(AppPrefs.getInstance(app).isRemediationNeeded());
    }
}
