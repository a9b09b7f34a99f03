package com.norsavia.antivirus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evvania.ksn.locator.ServiceLocator;
import com.norsavia.antivirus.impl.AvObjectScanner;
import com.norsavia.antivirus.impl.ScannerImpl;
import com.norsavia.core.LocalSocketChannelFactory;
import com.renratro.android.threat_scan.ThreatScanTestApp;
import com.renratro.android.threat_scan.scan.SingleMediaScan;
import com.renratro.android.threat_scan.sdk.AntivirusScanEngine;
import com.renratro.android.util.locator.InstanceRegistry;

import local.engine.ScanEngineStandIn;
import local.engine.ShadowLocalSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ThreatScanTestApp.class, shadows = ShadowLocalSocket.class)
public class EngineScanTest {
    private static final String DONE = "com.renratro.android.extra.progress.complete.boolean";
    private static final String THREATS = "com.renratro.android.extra.threats.detected.int";

    /** The app's engine with the SDK scanner built past the licence check, as createScanner builds it. */
    public static class EngineBehindLicence extends AntivirusScanEngine {
        private Scanner scanner;

        @Override
        public int initialize() {
            return 0;
        }

        @Override
        public Scanner getScanner() {
            if (scanner == null) {
                Application app = RuntimeEnvironment.getApplication();
                String socket = new File(app.getFilesDir(), "engine").getPath();
                try {
                    ScanEngineStandIn.listen(socket);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                scanner = new ScannerImpl(app, new LocalSocketChannelFactory(), "sdk-key",
                        app.getDir("bases", 0).getPath(), id -> socket, null, AvObjectScanner.ScannerType.OnDemand);
            }
            return scanner;
        }
    }

    @Before
    public void sdkStartsUpToTheLicenceFile() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
        try {
            new AntivirusScanEngine().initialize();
        } catch (RuntimeException expected) {
            // the start-up ends at the SDK's bases (SdkStartupTest)
        }
        // the next start-up step past the licence file
        ServiceLocator.initialize(app, app.getDir("bases", 0).getPath(), "", "", 0, "", 0, false, 0);
    }

    @Test
    public void theEngineReportsTheTestStringFileAsThreatAndTheOtherClean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File eicar = write(new File(app.getFilesDir(), "eicar.com"),
                "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*");
        File clean = write(new File(app.getFilesDir(), "notes.txt"), "nothing to see");
        InstanceRegistry.getInstance().put(AntivirusScanEngine.class, new EngineBehindLicence());

        assertEquals(1, threats(ThreatScanTestApp.runScan(new SingleMediaScan(eicar.getPath(), null), DONE)));
        assertEquals(0, threats(ThreatScanTestApp.runScan(new SingleMediaScan(clean.getPath(), null), DONE)));
    }

    private static int threats(List<Intent> seen) {
        return seen.get(seen.size() - 1).getIntExtra(THREATS, -1);
    }

    private static File write(File file, String text) throws Exception {
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
        return file;
    }
}
