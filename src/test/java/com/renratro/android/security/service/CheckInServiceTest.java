package com.renratro.android.security.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.util.GlobalSettingsHelper;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.lock.service.LockService;
import com.renratro.android.mobilerecovery.sprint.service.MessageProcessorService;
import com.renratro.android.mobilerecovery.sprint.service.PropertyExchangeSyncService;
import com.renratro.android.mobilerecovery.sprint.service.SprintCheckInService;

import java.util.ArrayList;
import java.util.List;

import local.server.CommandHandler;
import local.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On a phone whose app is set up under another user, the check-in holds sync and checkin back and passes erase commands on. */
@RunWith(RobolectricTestRunner.class)
public class CheckInServiceTest {

    @Test
    public void partialUserKeepsSyncAndCheckinOutOfTheQueue() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app).setSecuritySessionId("session-4");
        AppPrefs.getInstance(app).setMultiUserSupported("true");
        GlobalSettingsHelper.setActiveApplicationId(app, "another-user");
        CommandHandler.queue("session-4", "21", "sync", "contacts");
        CommandHandler.queue("session-4", "22", "checkin", null);
        CommandHandler.queue("session-4", "23", "wipe", null);
        shadowOf(app).clearStartedServices();

        Robolectric.buildIntentService(SprintCheckInService.class, new Intent()).create().handleIntent();
        assertEquals(List.of("21", "22", "23"), CommandHandler.acknowledged());
        assertEquals("contacts", GlobalSettingsHelper.getSyncCommand(app));
        assertEquals("wipe", GlobalSettingsHelper.getEraseCommand(app));

        Intent processor;
        do {
            processor = shadowOf(app).getNextStartedService(); // the property exchange the check-in starts first
        } while (!processor.getComponent().getClassName().equals(MessageProcessorService.class.getName()));
        Robolectric.buildService(MessageProcessorService.class, processor).create().startCommand(0, 1);
        assertTrue(ServerActionUtil.getActionQueue(app).c());
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        // the wipe alone reached its handler, which for a partial user locks and asks for a poll instead of wiping
        assertEquals(List.of(LockService.class.getName(), PropertyExchangeSyncService.class.getName()), started);
    }
}
