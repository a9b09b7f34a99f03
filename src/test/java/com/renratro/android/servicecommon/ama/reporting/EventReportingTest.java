package com.renratro.android.servicecommon.ama.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mobilerecovery.sprint.activity.SprintSplashActivity;
import com.renratro.android.mobilerecovery.sprint.receiver.AlarmReceiver;
import com.renratro.android.mobilerecovery.sprint.service.PropertyExchangeSyncService;

import local.server.AmaHandler;
import local.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch the splash records is kept on the device until the property exchange sends it. */
@RunWith(RobolectricTestRunner.class)
public class EventReportingTest {

    private static boolean launchSent() {
        return AmaHandler.events().stream().anyMatch(e -> e.contains("name=\"app-launch\"") && e.contains("value=\"notification\""));
    }

    @Test
    public void recordedLaunchIsStoredThenSentWithThePropertyExchange() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setLoginDone(true);
        prefs.setSetupDone(true);
        prefs.setEndpointIdentifier("ep-ev");

        Robolectric.buildActivity(SprintSplashActivity.class).setup();
        SurveyDatabase store = SurveyDatabase.getInstance(app);
        assertEquals(1, store.peekEvents(10).size());

        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(AppConstants.ACTION_PROPERTY_EXCHANGE).setClass(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PropertyExchangeSyncService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PropertyExchangeSyncService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !launchSent(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(launchSent());
        assertTrue(store.peekEvents(10).isEmpty());
    }
}
