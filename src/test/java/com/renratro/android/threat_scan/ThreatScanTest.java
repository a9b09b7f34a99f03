package com.renratro.android.threat_scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renratro.android.common.service.BackgroundTestApplication;
import com.renratro.android.common.service.beans.FileManagementServiceBean;
import com.renratro.android.common.service.beans.GlobalSecurityServiceBean;
import com.renratro.android.common.service.beans.ThreatScanServiceBean;
import com.renratro.android.threat_scan.scan.SingleMediaScan;
import com.renratro.android.threat_scan.service.FileManagementService;
import com.renratro.android.threat_scan.service.GlobalSecurityService;
import com.renratro.android.threat_scan.service.ThreatScanService;
import com.renratro.android.util.locator.ImplementationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@Config(application = ThreatScanTest.App.class)
public class ThreatScanTest {

    /** The base start-up plus the threat keys the app's registerCoreServices binds. */
    public static class App extends BackgroundTestApplication {
        @Override
        protected void registerCoreServices(ImplementationRegistry registry) {
            super.registerCoreServices(registry);
            registry.register(GlobalSecurityServiceBean.class, GlobalSecurityService.class);
            registry.register(FileManagementServiceBean.class, FileManagementService.class);
            registry.register(ThreatScanServiceBean.class, ThreatScanService.class);
        }
    }

    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    @Test
    public void probe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(app.getFilesDir(), "eicar.com");
        try (FileWriter w = new FileWriter(f)) { w.write(EICAR); }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
        Intent i = new Intent(app, ThreatScanService.class);
        i.putExtra("scan_to_add_extra", new SingleMediaScan(f.getPath(), null));
        ServiceController<ThreatScanService> c = Robolectric.buildService(ThreatScanService.class, i).create();
        final java.util.List<Intent> got = new java.util.ArrayList<>();
        android.content.BroadcastReceiver r = new android.content.BroadcastReceiver() { public void onReceive(android.content.Context c, Intent in) { got.add(in); System.out.println("BCAST " + in + " " + in.getExtras()); } };
        android.support.v4.content.LocalBroadcastManager.getInstance(app).registerReceiver(r, new android.content.IntentFilter(com.renratro.android.app.constants.AppConstants.ACTION_THREAT_SCAN_PROGRESS));
        android.support.v4.content.LocalBroadcastManager.getInstance(app).registerReceiver(r, new android.content.IntentFilter(com.renratro.android.app.constants.AppConstants.ACTION_SECURITY_SCAN_UPDATE));
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT in " + t.getName()); e.printStackTrace(System.out); });
        c.startCommand(0, 1);
        for (int k = 0; k < 30; k++) { Thread.sleep(100); org.robolectric.shadows.ShadowLooper.idleMainLooper(); }
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { System.out.println("THREAD " + e.getKey().getName()); for (StackTraceElement el : e.getValue()) if (el.getClassName().contains("renratro") || el.getClassName().contains("norsavia")) System.out.println("   " + el); }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("NEXT ACTIVITY " + shadowOf(app).getNextStartedActivity());
    }
}
