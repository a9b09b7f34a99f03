package com.renratro.android.common.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.PermanentAppPrefs;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.common.receiver.BaseIdleModeDozeReceiver;
import com.renratro.android.common.rest.receiver.NotificationRetryAlarmReceiver;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.pss.utils.IConfigurationProvider;
import com.renratro.android.servicecommon.ama.util.PendingRequests;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.ServiceRegistry;

import local.server.GenesisHandler;
import local.server.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.TestApplication.class)
public class BaseApplicationTest {

    /** The smallest subclass: the base start-up with the Genesis notification flag on. */
    public static class TestApplication extends BaseApplication {
        PendingRequests pendingRequests;

        @Override
        public BaseIdleModeDozeReceiver createIdleModeDozeReceiver() {
            return null;
        }

        @Override
        protected void registerCoreServices(ImplementationRegistry implementationRegistry) {
        }

        @Override
        protected void registerInstances(InstanceRegistry instanceRegistry) {
            pendingRequests = new PendingRequests();
            instanceRegistry.put(PendingRequests.class, pendingRequests);
        }

        @Override
        protected void configureProviders() {
            super.configureProviders();
            ConfigurationManager.getInstance().addProvider(new IConfigurationProvider() {
                @Override
                public Object get(String settingName) {
                    return "UseGenesisApiForNotificationActions".equals(settingName) ? Boolean.TRUE : null;
                }

                @Override
                public void refresh() {
                }

                @Override
                public void refreshSynchronously() {
                }
            });
        }
    }

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @Test
    public void startsFromRawConfigAndRegistersWithTheNotificationServer() throws Exception {
        TestApplication app = (TestApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getApplicationInstance());
        assertSame(app.pendingRequests, InstanceRegistry.getInstance().get(PendingRequests.class));

        AppConfiguration config = InstanceRegistry.getInstance().get(AppConfiguration.class);
        assertEquals(LocalServer.BASE_URL + "/ama", config.getAmaBaseServerUrl());
        assertEquals(config.getAmaBaseServerUrl(), AppPrefs.getInstance(app).getAmaBaseServerUrl());
        assertNotNull(ServiceRegistry.getInstance().get(DeviceInfo.class));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> AppConstants.ACTION_APP_STARTED.equals(i.getAction())));

        // the start-up registration of a device that is set up and has its push id
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setGcmSenderIdentifier("000000000000");
        prefs.setPhonenumber("5555550100");
        prefs.setSecuritySessionId("session-1");
        // as the push service would have answered the GCM registration
        app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putString("regId", "reg-1").commit();
        PermanentAppPrefs.getInstance(app).setLatestGcmRegistration(System.currentTimeMillis());

        app.performStartupRegistration();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        new NotificationRetryAlarmReceiver().onReceive(app, alarm);

        JsonObject registration = null;
        for (int i = 0; i < 100 && registration == null; i++) {
            Thread.sleep(50);
            registration = GenesisHandler.registration("session-1");
        }
        assertNotNull(registration);
        assertEquals("reg-1", registration.get("pnsHandle").getAsString());
        assertEquals("GCM", registration.get("pns").getAsString());
    }
}
