package com.renratro.android.pss.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.renratro.android.pss.taskscompositions.TaskHandlersService;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.pss.utils.HardcodedConfigurationProvider;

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
    public void dispatchedEventReachesTheAnalyticsEndpoint() {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationManager.setMockInstance(null);
        ConfigurationManager.getInstance().addProvider(new HardcodedConfigurationProvider() {
            @Override
            public Object get(String key) {
                return "EnableAndroidAnalytics".equals(key) ? "true" : super.get(key);
            }
        });
        // wired as BaseApplication.initAnalytics wires it
        TaskHandlersService.registerTaskHandler("analytics", nothing -> new AnalyticsTaskProcessor(LocalServer.BASE_URL + "/analytics/api/v1/Events/Batch"));
        Analytics.Instance.init(app, new AnalyticsContext(), new AnalyticsWriter(app, "analytics"));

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
