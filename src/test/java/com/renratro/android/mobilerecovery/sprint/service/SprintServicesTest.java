package com.renratro.android.mobilerecovery.sprint.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.common.ui.dialog.CustomAlertDialog;
import com.renratro.android.common.ui.dialog.CustomAlertDialogActivity;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.activity.SprintAccountInfoActivity;
import com.renratro.android.mobilerecovery.sprint.activity.SprintApplicationFlowActivity;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.pss.notification.InAppNotificationService;
import com.renratro.android.mobilerecovery.sprint.receiver.SystemReceiver;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.threat_scan.service.ThreatScanService;

import local.server.AmaHandler;
import local.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The Sprint receivers and services, reached as the platform and the server reach them. */
@RunWith(RobolectricTestRunner.class)
public class SprintServicesTest {
    private Application app;

    @Before
    public void setUp() {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app).setSetupDone(true);
        AppPrefs.getInstance(app).setLoginDone(true);
        AppPrefs.getInstance(app).set("ama_asyncml_url", LocalServer.BASE_URL + "/ama/asyncml");
        drainStartedServices();
    }

    @Test
    public void bootReschedulesTheProactiveNotifications() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        boolean scheduled = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent target = shadowOf(alarm.operation).getSavedIntent();
            scheduled |= InAppNotificationService.class.getName().equals(target.getComponent().getClassName())
                    && target.getAction() == null;
        }
        assertTrue(scheduled);
    }

    @Test
    public void packageAddedStartsItsScan() {
        AppPrefs.getInstance(app).setSubLevel(0x8L);
        SecurityPrefs.getInstance(app).setSecurityScanRealtime(true);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        // Robolectric registers the manifest's filters by action only, so a package: intent reaches no receiver by sendBroadcast
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(added)) {
            if (receiver instanceof SystemReceiver) receiver.onReceive(app, added);
        }
        assertEquals(ThreatScanService.class.getName(), nextStartedService(ThreatScanService.class).getComponent().getClassName());
    }

    @Test
    public void subscriptionCancelledCommandDowngradesAndShowsItsDialog() throws Exception {
        AppSettings.getInstance(app).setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.TEP));
        ServerActionUtil.getActionQueue(app).c(new ActionQueueObject("subscriptionUpdateNotification", null, null, "web",
                "{\"level\":\"cancelled\",\"message\":\"Your plan ended\"}"));
        Robolectric.buildService(MessageProcessorService.class).create().startCommand(0, 1);

        assertEquals(AppTierEnum.Basic, AppSettings.getInstance(app).getTier());
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomAlertDialogActivity.class.getName(), dialog.getComponent().getClassName());
        CustomAlertDialog model = (CustomAlertDialog) dialog.getSerializableExtra("com.renratro.android.common.ui.dialog.model");
        assertEquals("Your plan ended", model.getMessage());
        assertEquals(app.getString(R.string.error), model.getTitle());
    }

    @Test
    public void accountRefreshAppliesTheTierTheServerAnswers() throws Exception {
        AmaHandler.setProperty("flow_name", SprintApplicationFlowActivity.TEP_PLUS_FLOW);
        SprintAccountInfoActivity account = Robolectric.buildActivity(SprintAccountInfoActivity.class).setup().get();
        account.findViewById(R.id.refresh_button).performClick();
        for (int i = 0; i < 200 && !AppTierEnum.isTEPPlus(app); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AppTierEnum.TEPPlus, AppSettings.getInstance(app).getTier());
    }

    private Intent nextStartedService(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    private void drainStartedServices() {
        while (shadowOf(app).getNextStartedService() != null) { }
        while (shadowOf(app).getNextStartedActivity() != null) { }
    }
}
