package com.renratro.android.pss.notification;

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
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.AnalyticsContext;
import com.renratro.android.pss.analytics.AnalyticsService;
import com.renratro.android.pss.analytics.AnalyticsTaskProcessor;
import com.renratro.android.pss.analytics.AnalyticsWriter;
import com.renratro.android.pss.taskscompositions.TaskHandlersService;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.pss.utils.HardcodedConfigurationProvider;

import local.server.AnalyticsHandler;
import local.server.LocalServer;
import local.server.NotificationsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** A notification queued on the server is fetched, shown in the shade, and its click is tracked. */
@RunWith(RobolectricTestRunner.class)
public class InAppNotificationsTest {

    @Test
    public void fetchedNotificationIsShownAndItsClickTracked() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        final List<String> flags = Arrays.asList("EnableProactiveNotifications", "UsePssProactiveNotifications", "EnableAndroidAnalytics");
        ConfigurationManager.setMockInstance(null);
        ConfigurationManager.getInstance().addProvider(new HardcodedConfigurationProvider() {
            @Override
            public Object get(String key) {
                return flags.contains(key) ? "true" : super.get(key);
            }
        });
        // analytics wired as BaseApplication.initAnalytics wires it when the flag is on at start
        TaskHandlersService.registerTaskHandler("analytics", nothing -> new AnalyticsTaskProcessor(LocalServer.BASE_URL + "/analytics/api/v1/Events/Batch"));
        Analytics.Instance.init(app, new AnalyticsContext(), new AnalyticsWriter(app, "analytics"));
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
    }
}
