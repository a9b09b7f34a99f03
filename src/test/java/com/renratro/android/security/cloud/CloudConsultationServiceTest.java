package com.renratro.android.security.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.service.GlobalMessengerService;
import com.renratro.android.security.consult.CloudConsultationLauncher;
import com.renratro.android.security.service.CheckInService;
import com.renratro.android.util.locator.ImplementationRegistry;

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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CloudConsultationServiceTest {

    public static class AlarmReceiver extends BaseAlarmReceiver {
    }

    @Test
    public void consultationUploadsThePackageOnWifiOnly() throws Exception {
        LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        SecurityPrefs.getInstance(context).setAmaSecurityUrl(LocalServer.BASE_URL + "/ama/RESTSecurityServlet");
        SecurityPrefs.getInstance(context).setSecurityCloudav(true);
        AppPrefs.getInstance(context).setSecuritySessionId("session-3");
        AppPrefs.getInstance(context).setSubLevel(0x8L);
        ImplementationRegistry.getInstance().register(GlobalMessengerService.class, CheckInService.class);
        ImplementationRegistry.getInstance().register(BaseAlarmReceiver.class, AlarmReceiver.class);
        byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
        File apkFile = new File(context.getCacheDir(), "base.apk");
        Files.write(apkFile.toPath(), apk);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.suspect";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apkFile.getPath();
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
        String key = SecurityHandler.requestConsultation("session-3", "c1", info.packageName, "Suspect");

        new CloudConsultationLauncher().startCloudConsultationIfOnline(context);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new CloudConsultationLauncher().startCloudConsultationIfOnline(context);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CloudConsultationService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildIntentService(CloudConsultationService.class, started).create().handleIntent();
        for (int i = 0; i < 100 && StorageHandler.object(key) == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertArrayEquals(apk, StorageHandler.object(key));
    }
}
