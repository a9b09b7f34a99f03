package com.renratro.android.pss.service;

import com.renratro.android.pss.featureflags.ServerFlags;
import local.server.LocalServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.receiver.GCMReceiver;
import com.renratro.android.common.service.GCMIntentService;
import com.renratro.android.pss.remote.RemoteService;
import com.renratro.android.pss.remote.longlasting.LongLastingService;
import com.renratro.android.pss.ui.AlertDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Push requests reach PssService as the platform delivers them and are routed by request code. */
@RunWith(RobolectricTestRunner.class)
public class PushRequestsTest {
    private Application app;
    private PssService service;
    private int broadcastsBefore;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        ServerFlags.serve("{\"EnableLongLastingServiceAndroid\":\"true\"}");
        AppPrefs.getInstance(app).setSecuritySessionId("device-1");
        service = Robolectric.setupService(PssService.class);
    }

    private void push(String code, String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(PssService.EXTRA_REQUEST_TYPE, code);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        while (shadowOf(app).getNextStartedService() != null) {
            // what the app started before this request
        }
        broadcastsBefore = shadowOf(app).getBroadcastIntents().size();
        service.onHandleIntent(intent);
    }

    private List<Intent> newBroadcasts() {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        return all.subList(broadcastsBefore, all.size());
    }

    @Test
    public void requestCodesReachTheirHandlers() {
        push("109");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LongLastingService.class.getName(), started.getComponent().getClassName());
        assertEquals("device-1", started.getStringExtra("anonymousId"));

        push("111");
        assertEquals(AppConstants.ACTION_AUTO_PROVISION_AUTH, newBroadcasts().get(0).getAction());

        push("51", "ReportName", "wifi");
        started = shadowOf(app).getNextStartedService();
        assertEquals(PssService.class.getName(), started.getComponent().getClassName());
        assertEquals(AppConstants.ACTION_SEND_SCHEDULED_REPORTS, started.getAction());
        assertEquals("wifi", started.getStringArrayListExtra(PssService.REPORT_TO_QUERY_EXTRA_KEY).get(0));

        push("103", "ApplicationId", "com.example.app", "ApplicationName", "Example");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification("com.example.app", 1));
    }

    @Test
    public void eachInstallNotificationOpensItsOwnStorePage() throws Exception {
        push("103", "ApplicationId", "com.example.notes", "ApplicationName", "Notes");
        push("103", "ApplicationId", "com.example.chess", "ApplicationName", "Chess");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String id : new String[] {"com.example.chess", "com.example.notes"}) {
            shadowOf(nm).getNotification(id, 1).contentIntent.send();
            Robolectric.setupService(InstallAppService.class).onHandleIntent(shadowOf(app).getNextStartedService());
            assertEquals("market://details?id=" + id, shadowOf(app).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void installNotificationOnADeviceWithNoStoreOpensNothing() throws Exception {
        shadowOf(app).checkActivities(true);
        push("103", "ApplicationId", "com.example.notes", "ApplicationName", "Notes");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getNotification("com.example.notes", 1).contentIntent.send();
        Robolectric.setupService(InstallAppService.class).onHandleIntent(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void remoteAccessWithTheAddonInstalledStartsTheAddonService() throws Exception {
        PackageInfo addon = new PackageInfo();
        addon.packageName = "com.example.addon";
        shadowOf(app.getPackageManager()).installPackage(addon);
        push("108", "AddonPackageName", "com.example.addon", "Relay", "127.0.0.1", "SingedRequest", "{\"Signature\":\"s\",\"Payload\":\"p\"}");
        Robolectric.buildService(RemoteService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent screen = null;
        for (int i = 0; i < 50 && screen == null; i++, Thread.sleep(100)) {
            screen = shadowOf(app).getNextStartedActivity();
        }
        Robolectric.buildActivity(AlertDialogActivity.class, screen).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.addon", shadowOf(app).getNextStartedService().getComponent().getPackageName());
    }

    @Test
    public void pushFromTheGcmReceiverReachesPssService() throws Exception {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(PssService.EXTRA_REQUEST_TYPE, "120").putExtra("ChannelMessageId", "m1");
        new GCMReceiver().onReceive(app, message);
        Intent gcmService = shadowOf(app).getNextStartedService();
        while (!GCMIntentService.class.getName().equals(gcmService.getComponent().getClassName())) {
            gcmService = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(GCMIntentService.class, gcmService).create().startCommand(0, 1);
        Intent forwarded = null;
        for (int i = 0; i < 50 && forwarded == null; i++) {
            Thread.sleep(50);
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (PssService.class.getName().equals(started.getComponent().getClassName())) forwarded = started;
            }
        }
        assertEquals("120", forwarded.getStringExtra(PssService.EXTRA_REQUEST_TYPE));
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
    }

    @Test
    public void expiredRequestIsDropped() {
        push("111", "ExpirationDate", "2000-01-01T00:00:00.000Z");
        assertTrue(newBroadcasts().isEmpty());
    }
}
