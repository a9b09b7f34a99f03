package com.renratro.android.common.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.mobilerecovery.sprint.receiver.AlarmReceiver;
import com.renratro.android.mobilerecovery.sprint.service.PropertyExchangeSyncService;
import com.renratro.android.util.enums.AutoSyncFrequency;

import local.server.AmaHandler;
import local.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The property-exchange alarm sends the device's settings and applies the server's. */
@RunWith(RobolectricTestRunner.class)
public class PropertyExchangeTest {

    @Test
    public void sendsTheDevicePropertiesAndAppliesTheServerOnes() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setLoginDone(true);
        prefs.setSetupDone(true);
        prefs.setEndpointIdentifier("ep-7");
        prefs.setPhonenumber("5555550100");
        prefs.setSubLevel(1); // the sync feature
        AmaHandler.setProperty("AUTOBACKUP_FREQUENCY", "daily");
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent(AppConstants.ACTION_PROPERTY_EXCHANGE).setClass(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PropertyExchangeSyncService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PropertyExchangeSyncService.class, started).create().startCommand(0, 1);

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
