package com.renratro.android.common.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.rest.receiver.NotificationRetryAlarmReceiver;
import com.renratro.android.common.service.GCMIntentService;
import com.renratro.android.pss.featureflags.ExperimentRepository;
import com.renratro.android.util.locator.InstanceRegistry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import local.server.FeatureFlagsHandler;
import local.server.GenesisHandler;
import local.server.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The app, started from its raw config, registers the device's push id with the notification server. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pushRegistrationIsSentToTheNotificationServerAndRenewedByItsAlarm() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setSetupDone(true);
        prefs.setPhonenumber("5555550100");
        prefs.setSecuritySessionId("session-1");
        // the server's flags turn the Genesis notification registration on
        File flags = folder.newFile("featureflags.json");
        Files.write(flags.toPath(), "{\"UseGenesisApiForNotificationActions\":\"true\"}".getBytes(StandardCharsets.UTF_8));
        FeatureFlagsHandler.flagsFile = flags;
        InstanceRegistry.getInstance().get(ExperimentRepository.class).refreshSynchronously();
        shadowOf(app).clearStartedServices();

        // the push service answers the app's GCM registration
        Intent answer = new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName());
        answer.putExtra("registration_id", "reg-1");
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendOrderedBroadcast(answer, app.getPackageName() + ".permission.C2D_MESSAGE");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();

        JsonObject registration = GenesisHandler.registration("session-1");
        assertNotNull(registration);
        assertEquals("reg-1", registration.get("pnsHandle").getAsString());
        assertEquals("GCM", registration.get("pns").getAsString());

        // the renewal alarm, fired as the system fires it, registers again
        PendingIntent renewal = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent target = shadowOf(alarm.operation).getSavedIntent();
            if (target.getComponent() != null && NotificationRetryAlarmReceiver.class.getName().equals(target.getComponent().getClassName())) {
                renewal = alarm.operation;
            }
        }
        long registrations = registrationsReceived();
        renewal.send();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && registrationsReceived() == registrations; i++) {
            Thread.sleep(50);
        }
        assertEquals(registrations + 1, registrationsReceived());
    }

    private static long registrationsReceived() {
        return LocalServer.received().stream().filter(r -> r.path.endsWith("/notification/v1/registration")).count();
    }
}
