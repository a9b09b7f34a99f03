package com.renratro.android.mobilerecovery.sprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mobilerecovery.sprint.activity.MigrationGetStartedActivity;
import com.renratro.android.mobilerecovery.sprint.activity.MigrationPage1;
import com.renratro.android.mobilerecovery.sprint.activity.SprintAboutActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintMainActionBarActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintSplashActivity;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationState;
import com.renratro.android.mobilerecovery.sprint.migration.Utils;

import local.server.LocalServer;
import local.server.MigrationHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SprintStartTest {

    @BeforeClass
    public static void startServers() {
        LocalServer.start();
    }

    @Test
    public void manifestApplicationStarts() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Application);
        assertSame(app, Application.getInstance());
        // the last step of onCreate
        assertNotNull(Application.getInstance().getMigrationMixpanel());
    }

    @Test
    public void analyticsStartWithTheCallPermissionButNotThePhoneStateOne() {
        Application app = Application.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // without the phone-state permission the phone refuses the device id
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        app.initAnalytics();
        assertNotNull(app.getMixpanel());
    }

    @Test
    public void splashSendsNewUserToGetStarted() throws Exception {
        assertEquals(MigrationGetStartedActivity.class.getName(), runSplash(null).getComponent().getClassName());
    }

    @Test
    public void splashForwardsToNoScreenThatOtherAppsCannotOpen() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app).setSetupDone(true);
        AppPrefs.getInstance(app).setPhonenumber("5555550123");
        MigrationHandler.setCode("5555550123", "0");
        Intent launch = new Intent(app, SprintSplashActivity.class).putExtra(
                "com.renratro.android.extra.intent.extra.next.activity.intent", new Intent(app, SprintAboutActivity.class));
        assertEquals(MigrationPage1.class.getName(), runSplash(launch).getComponent().getClassName());
    }

    @Test
    public void splashSendsSetUpUserToMigrationPageWithServerState() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setSetupDone(true);
        prefs.setPhonenumber("5555550123");
        MigrationHandler.setCode("5555550123", "0");

        assertEquals(MigrationPage1.class.getName(), runSplash(null).getComponent().getClassName());
        assertTrue(Utils.isMigrationComplete(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void migrationPageGoesOnToDashboardWhenLandingPageIsOff() {
        Utils.setMigrationState(RuntimeEnvironment.getApplication(), MigrationState.NOT_STARTED);
        Utils.setDoNotShowMitrationLandingPage(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(MigrationPage1.class).setup().get();
        assertEquals(SprintMainActionBarActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent runSplash(Intent launch) throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SprintSplashActivity.class, launch).setup().get();
        StartApp.allowRequestedPermissions(splash);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("the splash started no screen");
    }
}
