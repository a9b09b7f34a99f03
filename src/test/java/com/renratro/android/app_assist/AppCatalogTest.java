package com.renratro.android.app_assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.app_assist.database.InstalledAppDatabase;
import com.renratro.android.app_assist.service.AppEventService;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.receiver.AlarmReceiver;
import com.renratro.android.mobilerecovery.sprint.receiver.SystemReceiver;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.util.Md5Util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import local.server.AppRatingHandler;
import local.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppCatalogTest {

    private Context context;

    @Before
    public void setUp() {
        LocalServer.start();
        context = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(context).setSecuritySessionId("session-21");
        AppPrefs.getInstance(context).setSubLevel(0x10L);
        AppPrefs.getInstance(context).setSetupDone(true);
        // the subscription tier that shows the privacy advisor
        AppSettings.getInstance(context).setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.TEPPlus));
        ConfigurationManager.getInstance().refreshSynchronously();
    }

    private String install(String packageName) throws Exception {
        byte[] apk = ("apk of " + packageName).getBytes(StandardCharsets.UTF_8);
        File apkFile = new File(context.getCacheDir(), packageName + ".apk");
        Files.write(apkFile.toPath(), apk);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apkFile.getPath();
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
        return Md5Util.hexDigest(apk);
    }

    /** Robolectric registers the manifest's filters by action only, so a package: intent reaches no receiver by sendBroadcast. */
    private void systemReceiver(Intent intent) {
        for (BroadcastReceiver receiver : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
            if (receiver instanceof SystemReceiver) receiver.onReceive(context, intent);
        }
    }

    private void runStartedService() {
        Intent started;
        do {
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(AppEventService.class.getName()));
        Robolectric.buildIntentService(AppEventService.class, started).create().handleIntent();
    }

    @Test
    public void catalogRecordsInstalledAppsWithTheirCloudCategories() throws Exception {
        AppRatingHandler.rate(install("com.example.maps"), 3, "Location");
        AppRatingHandler.rate(install("com.example.chat"), 2, "Communication", "Identity");

        context.sendBroadcast(new Intent(AppConstants.ACTION_SECURITY_ALARM).setClass(context, AlarmReceiver.class));
        ShadowLooper.idleMainLooper();
        runStartedService();

        InstalledAppDatabase db = InstalledAppDatabase.getInstance(context);
        InstalledApp maps = db.findByPackage("com.example.maps");
        InstalledApp chat = db.findByPackage("com.example.chat");
        assertTrue(maps.isLocation());
        assertFalse(maps.isCommunication());
        assertEquals(3, maps.getPrivacyImpact());
        assertTrue(chat.isCommunication() && chat.isIdentity());
        assertTrue(SecurityPrefs.getInstance(context).isAppCatalogComplete());
    }

    @Test
    public void unratedInstalledAppIsRecordedAndRemovedAppLeavesTheCatalog() throws Exception {
        install("com.example.unrated");
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.unrated"));
        systemReceiver(added);
        runStartedService();

        InstalledApp app = InstalledAppDatabase.getInstance(context).findByPackage("com.example.unrated");
        assertFalse(app.isCategorized());
        assertTrue(SecurityPrefs.getInstance(context).getNextRequeryAppInfoShortMillis() > 0);

        Shadows.shadowOf(context.getPackageManager()).deletePackage("com.example.unrated");
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.unrated"));
        systemReceiver(removed);
        runStartedService();
        assertNull(InstalledAppDatabase.getInstance(context).findByPackage("com.example.unrated"));
    }
}
