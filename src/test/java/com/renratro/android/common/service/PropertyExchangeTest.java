package com.renratro.android.common.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.util.enums.AutoSyncFrequency;

import local.server.AmaHandler;
import local.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BackgroundTestApplication.class)
public class PropertyExchangeTest {

    @Test
    public void sendsTheDevicePropertiesAndAppliesTheServerOnes() throws Exception {
        LocalServer.start();
        Context app = RuntimeEnvironment.getApplication();
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setLoginDone(true);
        prefs.setSetupDone(true);
        prefs.setEndpointIdentifier("ep-7");
        prefs.setPhonenumber("5555550100");
        prefs.setSubLevel(1); // the sync feature
        AmaHandler.setProperty("AUTOBACKUP_FREQUENCY", "daily");

        AppHelper.syncPropertiesIfNeeded(app);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundTestApplication.PropertySync.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BackgroundTestApplication.PropertySync.class, started).create().startCommand(0, 1);

        SyncSettings sync = SyncSettings.create(app);
        for (int i = 0; i < 200 && sync.getAutoSyncFrequency() != AutoSyncFrequency.DAILY; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("never", AmaHandler.deviceProperties("ep-7").get("AUTOBACKUP_FREQUENCY"));
        assertEquals("0", AmaHandler.deviceProperties("ep-7").get("IS_DEVICE_ROOTED"));
        assertEquals(AutoSyncFrequency.DAILY, sync.getAutoSyncFrequency());
    }
}
