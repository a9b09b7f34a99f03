package com.renratro.android.threat_scan;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.threat_scan.scan.SingleMediaScan;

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
public class ThreatScanLicenceTest {

    /** The SDK as the app starts it: no valid licence (and no engine), so the scan cannot run. */
    @Test
    public void withoutAValidLicenceTheScanReportsAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The directory the installed app's native libraries live in; the SDK loads its own from there.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
        SecurityPrefs.getInstance(app).setSecurityTrayicon(false);
        File eicar = new File(app.getFilesDir(), "eicar.com");
        try (FileWriter w = new FileWriter(eicar)) {
            w.write("X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*");
        }

        List<Intent> seen = ThreatScanTestApp.runScan(new SingleMediaScan(eicar.getPath(), null),
                "com.renratro.android.extra.progress.error.boolean");

        assertTrue(seen.get(seen.size() - 1).getBooleanExtra("com.renratro.android.extra.progress.error.boolean", false));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(SecurityPrefs.getInstance(app).isThreatScanInProgress());
    }
}
