package com.renratro.android.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.ui.mts.HealthScanNotification;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.mobilerecovery.sprint.service.MessageProcessorService;
import com.renratro.android.mobilerecovery.sprint.service.SprintCheckInService;
import com.renratro.android.mts.service.HealthScanService;
import com.renratro.android.util.rest.RestPreferences;
import com.renratro.android.util.rest.model.ConfigUrl;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import local.server.CommandHandler;
import local.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Commands reach the device by SMS and by a push that asks it to poll the server. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCommandsTest {
    private Application app;

    @Before
    public void setUp() {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setSetupDone(true);
        prefs.setHandshakeToken("hs42");
        prefs.setSecuritySessionId("sess-in");
        shadowOf(app).clearStartedServices();
    }

    /** A GSM SMS-DELIVER pdu carrying the text in UCS-2. */
    public static byte[] pdu(String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x55, 0x55, 0x00, 0x08, 0x62, 0x21, 0x51, 0x40, 0x00, 0x00, 0x00, (byte) body.length};
        byte[] pdu = new byte[head.length + body.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(body, 0, pdu, head.length, body.length);
        return pdu;
    }

    @Test
    public void smsCommandIsQueuedAndReachesItsHandler() throws Exception {
        RestPreferences rest = RestPreferences.getInstance(app);
        rest.setConfigUrls(Collections.singletonMap("x", new Gson().fromJson("{\"configName\":\"x\"}", ConfigUrl.class)));

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu("clear_genesis_config_cache:hs42")});
        shadowOf(app).grantPermissions("android.permission.BROADCAST_SMS");
        app.sendOrderedBroadcast(sms, "android.permission.RECEIVE_SMS");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("clear_genesis_config_cache", ServerActionUtil.getActionQueue(app).d().getCommand());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MessageProcessorService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MessageProcessorService.class, started).create().startCommand(0, 1);
        assertTrue(ServerActionUtil.getActionQueue(app).c());
        assertTrue(rest.getConfigUrls().isEmpty());
    }

    @Test
    public void pushPollMakesTheDevicePollTheServer() {
        CommandHandler.queue("sess-in", "71", "checkin", null);
        pushPoll();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
        Intent checkIn = shadowOf(app).getNextStartedService();
        assertEquals(SprintCheckInService.class.getName(), checkIn.getComponent().getClassName());
        Robolectric.buildIntentService(SprintCheckInService.class, checkIn).create().handleIntent();
        assertTrue(CommandHandler.acknowledged().contains("71"));
    }

    @Test
    public void scanHealthStartFromCspOpensTheScanScreenAndOtherwiseScansSilently() {
        CommandHandler.queue("sess-in", "81", "scanHealthStart", null, null, "csp");
        CommandHandler.queue("sess-in", "82", "scanHealthStart", null);
        pushPoll();
        Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        Robolectric.buildIntentService(SprintCheckInService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        Intent processor;
        do {
            processor = shadowOf(app).getNextStartedService();
        } while (!processor.getComponent().getClassName().equals(MessageProcessorService.class.getName()));
        Robolectric.buildService(MessageProcessorService.class, processor).create().startCommand(0, 1);

        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthScanNotification.class.getName(), screen.getComponent().getClassName());
        assertEquals("81", screen.getStringExtra("action_id"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals("scanHealthStart", upload.getAction());
        assertEquals("82", upload.getStringExtra("action_id"));
        Intent scan = shadowOf(app).getNextStartedService();
        assertEquals(HealthScanService.class.getName(), scan.getComponent().getClassName());
        assertEquals("82", scan.getStringExtra("action_id"));
    }

    /** The c2dm push that tells the device to poll the command server. */
    private void pushPoll() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        push.putExtra("action", "poll");
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendOrderedBroadcast(push, app.getPackageName() + ".permission.C2D_MESSAGE");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
