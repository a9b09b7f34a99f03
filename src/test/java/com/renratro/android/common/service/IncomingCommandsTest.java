package com.renratro.android.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.application.BaseApplication;
import com.renratro.android.common.receiver.GCMReceiver;
import com.renratro.android.common.receiver.MessageReceiver;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.common.util.SettingsPopulator;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.rest.RestPreferences;
import com.renratro.android.util.rest.model.ConfigUrl;
import com.renratro.android.util.util.ServiceRegistry;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import local.server.AmaHandler;
import local.server.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BackgroundTestApplication.class)
public class IncomingCommandsTest {

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    /** A GSM SMS-DELIVER pdu carrying the text in UCS-2. */
    private static byte[] pdu(String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x55, 0x55, 0x00, 0x08, 0x62, 0x21, 0x51, 0x40, 0x00, 0x00, 0x00, (byte) body.length};
        byte[] pdu = new byte[head.length + body.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(body, 0, pdu, head.length, body.length);
        return pdu;
    }

    @Test
    public void smsCommandIsQueuedAndReachesItsHandler() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setHandshakeToken("hs42");
        prefs.setSetupDone(true);
        RestPreferences rest = RestPreferences.getInstance(app);
        rest.setConfigUrls(Collections.singletonMap("x", new Gson().fromJson("{\"configName\":\"x\"}", ConfigUrl.class)));

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu("clear_genesis_config_cache:hs42")});
        new MessageReceiver().onReceive(app, sms);

        assertEquals("clear_genesis_config_cache", ServerActionUtil.getActionQueue(app).d().getCommand());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundTestApplication.Processor.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(BackgroundTestApplication.Processor.class, started).create().startCommand(0, 1);
        assertTrue(ServerActionUtil.getActionQueue(app).c());
        assertTrue(rest.getConfigUrls().isEmpty());
    }

    @Test
    public void commandAckIsSentToTheServer() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app).setSetupDone(true);
        // as the message processor does before its handlers run
        SettingsPopulator.populateSettings(ServiceRegistry.getInstance().get(DeviceInfo.class), app);
        ServerActionUtil.sendAck(app, "lock", "COMPLETE", "locked", "");

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SmsAckService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(SmsAckService.class, started).create().handleIntent();

        assertTrue(String.valueOf(AmaHandler.statuses()), AmaHandler.statuses().get(0).contains("locked"));
        assertTrue(ServerActionUtil.getAckQueue(app).isEmpty());
    }

    @Test
    public void pushPollStartsTheCheckIn() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app).setSetupDone(true);
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("action", "poll");
        new GCMReceiver().onReceive(app, push);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
        assertEquals(BackgroundTestApplication.CheckIn.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
