package com.renratro.android.security.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;

import java.util.List;

import local.server.LocalServer;
import local.server.SecurityHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {

    private static void runEventHandler() {
        Robolectric.buildIntentService(EventHandlerService.class, new Intent("new_immediate_event_action")).create().handleIntent();
    }

    @Test
    public void eventIsPostedAndKeptForRetryWhileTheServerIsDown() throws Exception {
        LocalServer.start();
        SecurityHandler.clear();
        Context context = RuntimeEnvironment.getApplication();
        SecurityPrefs.getInstance(context).setAmaSecurityUrl(LocalServer.BASE_URL + "/ama/RESTSecurityServlet");
        AppPrefs.getInstance(context).setSecuritySessionId("session-2");
        EventQueue queue = EventQueue.getInstance(context);

        queue.addEvent("appUploaded", EventMessages.appUploadedEvent("First", "h1", "p.one"));
        runEventHandler();
        assertEquals(1, SecurityHandler.events().size());
        assertTrue(SecurityHandler.events().get(0).contains("p.one"));

        LocalServer.stop();
        try {
            queue.addEvent("appUploaded", EventMessages.appUploadedEvent("Second", "h2", "p.two"));
            runEventHandler();
        } finally {
            LocalServer.start();
        }
        assertEquals(1, SecurityHandler.events().size());

        Robolectric.buildIntentService(PersistentEventQueueMonitorService.class, new Intent()).create().handleIntent();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(Shadows.shadowOf(alarms).getNextScheduledAlarm());
        runEventHandler();
        List<String> events = SecurityHandler.events();
        assertEquals(2, events.size());
        assertTrue(events.get(1).contains("p.two"));
    }
}
