package com.renratro.android.mobilerecovery.sprint.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.service.MessageProcessorService;
import com.renratro.android.mobilerecovery.sprint.service.SprintCheckInService;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;

import local.server.CommandHandler;
import local.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server's subscription update, polled by the device, changes the tier. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionUpdateTest {

    @Test
    public void tepPlusUpdateFromTheServerRaisesTheTier() {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app).setSetupDone(true);
        AppPrefs.getInstance(app).setLoginDone(true);
        AppPrefs.getInstance(app).setSecuritySessionId("session-tier");
        AppSettings.getInstance(app).setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.Basic));
        CommandHandler.queue("session-tier", "31", "subscriptionUpdateNotification", null,
                "{\"level\":\"tepplus\",\"message\":\"Welcome to TEP+\"}");

        // the boot receiver asks for the poll; the system runs the check-in, then the processor it starts
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildIntentService(SprintCheckInService.class, started(SprintCheckInService.class)).create().handleIntent();
        Robolectric.buildService(MessageProcessorService.class, started(MessageProcessorService.class)).create().startCommand(0, 1);

        assertEquals(AppTierEnum.TEPPlus, AppSettings.getInstance(app).getTier());
    }

    private static Intent started(Class<? extends Service> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }
}
