package com.renratro.android.pss.notification;

import com.renratro.android.pss.featureflags.ServerFlags;
import org.robolectric.util.ReflectionHelpers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.analytics.AnalyticsService;

import local.server.AnalyticsHandler;
import local.server.LocalServer;
import local.server.NotificationsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A notification queued on the server is fetched, shown in the shade, and its click is tracked. */
@RunWith(RobolectricTestRunner.class)
public class InAppNotificationsTest {

    @Test
    public void fetchedNotificationIsShownAndItsClickTracked() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ServerFlags.serve("{\"UsePssProactiveNotifications\":\"true\",\"EnableAndroidAnalytics\":\"true\"}");
        // the app wires analytics at start while the flag is on: its start step, once the flag has come
        ReflectionHelpers.callInstanceMethod(app, "initAnalytics");
        AppPrefs.getInstance(app).setSecuritySessionId("device-1");

        JsonObject message = new JsonObject();
        message.addProperty("ChannelMessageId", "m1");
        message.addProperty("Headline", "Your backup is ready");
        message.addProperty("Message", "Open the app to see it");
        message.addProperty("DateCreated", "2026-12-15T05:00:00.000Z");
        NotificationsHandler.addMessage("device-1", message);

        Robolectric.setupService(InAppNotificationService.class).onHandleIntent(new Intent("redeliver"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification("m1", "m1".hashCode());
        assertNotNull(shown);

        new InAppNotificationBroadcastReceiver().onReceive(app, shadowOf(shown.contentIntent).getSavedIntent());
        Intent queued;
        while ((queued = shadowOf(app).getNextStartedService()) != null) {
            if (AnalyticsService.class.getName().equals(queued.getComponent().getClassName())) {
                Robolectric.buildService(AnalyticsService.class, queued).create().startCommand(0, 1);
            } else if ("update_opened_only".equals(queued.getAction())) {
                Robolectric.setupService(InAppNotificationService.class).onHandleIntent(queued);
            }
        }
        boolean clickTracked = false;
        for (int i = 0; i < 50 && !clickTracked; i++) {
            Thread.sleep(100);
            for (JsonObject event : AnalyticsHandler.events()) {
                clickTracked |= "NotificationClicked".equals(event.get("Name").getAsString());
            }
        }
        assertTrue(clickTracked);
        assertEquals(true, new InAppNotificationRepository(app).getNotification("m1").opened);
        assertTrue(NotificationsHandler.messages("device-1").get(0).get("UserHasRead").getAsBoolean());
    }
}
