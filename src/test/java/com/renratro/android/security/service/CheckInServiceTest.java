package com.renratro.android.security.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.common.service.BaseMessageProcessorService;
import com.renratro.android.common.util.ActionHandler;
import com.renratro.android.common.util.GlobalSettingsHelper;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ServiceRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import local.server.CommandHandler;
import local.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CheckInServiceTest {

    /** The app's processor is a later part; this one records what reaches the handlers. */
    public static class RecordingProcessor extends BaseMessageProcessorService {
        static final List<String> handled = new ArrayList<>();

        @Override
        protected List<ActionHandler> getMessageProcessors() {
            return Collections.<ActionHandler>singletonList(new ActionHandler() {
                @Override
                public boolean processAction(ActionQueueObject action, Context context) {
                    return handled.add(action.getCommand() + ":" + action.getId() + ":" + action.getExtra());
                }
            });
        }
    }

    private static Context setUp(String session) {
        LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        SecurityPrefs.getInstance(context).setAmaSecurityUrl(LocalServer.BASE_URL + "/ama/RESTSecurityServlet");
        AppPrefs.getInstance(context).setSecuritySessionId(session);
        ImplementationRegistry.getInstance().register(BaseMessageProcessorService.class, RecordingProcessor.class);
        ServiceRegistry.getInstance().register(DeviceInfo.class, new DeviceInfo("device"));
        RecordingProcessor.handled.clear();
        CommandHandler.clear();
        return context;
    }

    private static void checkInAndProcess() {
        Robolectric.buildIntentService(CheckInService.class, new Intent()).create().handleIntent();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RecordingProcessor.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RecordingProcessor.class, started).create().startCommand(0, 1);
    }

    @Test
    public void polledCommandsAreQueuedAndHandledInOrder() {
        setUp("session-1");
        CommandHandler.queue("session-1", "11", "gpsrefresh", null);
        CommandHandler.queue("session-1", "12", "lock", "1234");

        checkInAndProcess();

        assertEquals(List.of("gpsrefresh:11:null", "lock:12:1234"), RecordingProcessor.handled);
        assertEquals(List.of("11", "12"), CommandHandler.acknowledged());
    }

    @Test
    public void partialUserKeepsSyncAndCheckinOutOfTheQueue() {
        Context context = setUp("session-4");
        AppPrefs.getInstance(context).setMultiUserSupported("true");
        GlobalSettingsHelper.setActiveApplicationId(context, "another-user");
        CommandHandler.queue("session-4", "21", "sync", "contacts");
        CommandHandler.queue("session-4", "22", "checkin", null);
        CommandHandler.queue("session-4", "23", "wipe", null);

        checkInAndProcess();

        assertEquals(List.of("wipe:23:null"), RecordingProcessor.handled);
        assertEquals("contacts", GlobalSettingsHelper.getSyncCommand(context));
        assertEquals("wipe", GlobalSettingsHelper.getEraseCommand(context));
    }
}
