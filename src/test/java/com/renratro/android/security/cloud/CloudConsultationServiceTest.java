package com.renratro.android.security.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.mobilerecovery.sprint.receiver.AlarmReceiver;
import com.renratro.android.security.event.EventHandlerService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import local.server.LocalServer;
import local.server.SecurityHandler;
import local.server.StorageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The consultation alarm uploads the packages the server asks about, on Wi-Fi only, and tells the server of each
 * upload. Three of them: more than the client's two connections per host.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudConsultationServiceTest {

    @Test
    public void consultationUploadsThreePackagesOnWifiOnly() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app).setSetupDone(true);
        AppPrefs.getInstance(app).setSecuritySessionId("session-3");
        AppPrefs.getInstance(app).setSubLevel(0x8L);
        SecurityPrefs.getInstance(app).setSecurityCloudav(true);
        SecurityHandler.clear();
        String[] keys = new String[3];
        for (int i = 0; i < 3; i++) {
            File apkFile = new File(app.getCacheDir(), "base" + i + ".apk");
            Files.write(apkFile.toPath(), ("apk bytes " + i).getBytes(StandardCharsets.UTF_8));
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.suspect" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.sourceDir = apkFile.getPath();
            shadowOf(app.getPackageManager()).installPackage(info);
            keys[i] = SecurityHandler.requestConsultation("session-3", "c" + i, info.packageName, "Suspect");
        }
        Intent alarm = new Intent(AppConstants.ACTION_BACKUP_ALARM).setClass(app, AlarmReceiver.class);
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CloudConsultationService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildIntentService(CloudConsultationService.class, started).create().handleIntent();
        for (int i = 0; i < 100 && StorageHandler.object(keys[2]) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(("apk bytes " + i).getBytes(StandardCharsets.UTF_8), StorageHandler.object(keys[i]));
        }
        // The app asks its event service to send each upload's event; run it until all three reached the server.
        for (int i = 0; i < 100 && !String.join("", SecurityHandler.events()).contains("suspect2"); i++) {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && EventHandlerService.class.getName().equals(next.getComponent().getClassName())) {
                Robolectric.buildIntentService(EventHandlerService.class, next).create().handleIntent();
            }
            Thread.sleep(100);
        }
        String events = String.join("\n", SecurityHandler.events());
        for (int i = 0; i < 3; i++) {
            assertTrue(events, events.contains("<code>appUploaded</code>")
                    && events.contains("<pkg>com.example.suspect" + i + "</pkg>"));
        }
    }
}
