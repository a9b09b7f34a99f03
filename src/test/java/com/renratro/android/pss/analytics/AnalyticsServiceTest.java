package com.renratro.android.pss.analytics;

import com.renratro.android.pss.featureflags.ServerFlags;
import org.robolectric.util.ReflectionHelpers;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.util.List;

import local.server.AnalyticsHandler;
import local.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsServiceTest {

    @Test
    public void dispatchedEventReachesTheAnalyticsEndpoint() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ServerFlags.serve("{\"EnableAndroidAnalytics\":\"true\"}");
        // the app wires analytics at start while the flag is on: its start step, once the flag has come
        ReflectionHelpers.callInstanceMethod(app, "initAnalytics");

        shadowOf(app).clearStartedServices();
        Analytics.Instance.createDispatcher("Settings").dispatch("Click_ok");
        Intent queued = shadowOf(app).getNextStartedService();
        Robolectric.setupService(AnalyticsService.class).onHandleIntent(queued);

        List<JsonObject> events = AnalyticsHandler.events();
        JsonObject event = events.get(events.size() - 1);
        assertEquals("Settings", event.get("Scope").getAsString());
        assertEquals("Click_ok", event.get("Name").getAsString());
    }
}
