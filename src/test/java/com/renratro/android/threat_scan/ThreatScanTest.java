package com.renratro.android.threat_scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.norsavia.NorsaVia;
import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.common.service.BaseMessageProcessorService;
import com.renratro.android.common.service.beans.ThreatScanServiceBean;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.threat_scan.scan.AllAppScan;
import com.renratro.android.util.locator.ImplementationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThreatScanTest {
    private static final String ERROR = "com.renratro.android.extra.progress.error.boolean";

    /** The SDK as the app starts it has no licence (it stops at its bases): the scan ends with the app's error. */
    @Test
    public void startScanCommandEndsWithTheEngineError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the installer's native library folder; the SDK loads its own libraries from there
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
        install("com.example.notes", "a clean package");

        shadowOf(app).clearStartedServices(); // those the app starts with its own start-up
        ServerActionUtil.getActionQueue(app).c(new ActionQueueObject("startScan", null, "7", null, null));
        start(ImplementationRegistry.getInstance().getImplementationClass(BaseMessageProcessorService.class), null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ImplementationRegistry.getInstance().getImplementationClass(ThreatScanServiceBean.class).getName(),
                started.getComponent().getClassName());
        assertTrue(started.getSerializableExtra("scan_to_add_extra") instanceof AllAppScan);
        List<Intent> seen = runScan(started);

        assertTrue(seen.get(seen.size() - 1).getBooleanExtra(ERROR, false));
        assertNull(shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1235));
        assertFalse(NorsaVia.isInitialized());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(SecurityPrefs.getInstance(app).isThreatScanInProgress());
    }

    /** Runs the scan service the app started and returns its scan broadcasts up to the scan's error. */
    private static List<Intent> runScan(Intent started) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final List<Intent> seen = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent);
            }
        }, new IntentFilter(AppConstants.ACTION_THREAT_SCAN_PROGRESS));
        start(Class.forName(started.getComponent().getClassName()), started);
        for (int i = 0; i < 200 && (seen.isEmpty() || !seen.get(seen.size() - 1).getBooleanExtra(ERROR, false)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return seen;
    }

    private static void start(Class<?> service, Intent intent) {
        Robolectric.buildService(service.asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    private static void install(String pkg, String content) throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
        try (FileWriter w = new FileWriter(apk)) {
            w.write(content);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
