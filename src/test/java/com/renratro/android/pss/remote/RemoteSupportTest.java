package com.renratro.android.pss.remote;

import com.renratro.android.pss.featureflags.ServerFlags;
import local.server.LocalServer;
import local.server.RelayHandler;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.pubnub.api.Pubnub;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.cryptography.SignedRequest;
import com.renratro.android.pss.remote.access.LollipopRemoteAccessDialog;
import com.renratro.android.pss.remote.communication.message.DedicatedChannel;
import com.renratro.android.pss.remote.communication.message.IDedicatedChannel;
import com.renratro.android.pss.remote.communication.pubnub.PubnubMessageBus;
import com.renratro.android.pss.remote.longlasting.DialogRequestMessage;
import com.renratro.android.pss.remote.longlasting.LongLastingService;
import com.renratro.android.pss.utils.GenericRunnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** An agent on the message bus opens dialogs on the device through the long-lasting service. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSupportTest {
    private Application app;
    private PubnubMessageBus agent;
    private ServiceController<LongLastingService> device;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        ServerFlags.serve("{\"pubnub_pub_key\":\"pub\",\"pubnub_sub_key\":\"sub\"}");
        AppPrefs.getInstance(app).setSecuritySessionId("device-1");
        agent = new PubnubMessageBus(new Pubnub("pub", "sub", "", "", true));
        device = Robolectric.buildService(LongLastingService.class, new Intent().putExtra("anonymousId", "device-1")).create().startCommand(0, 1);
    }

    /** The device leaves the bus, so the next test's device alone answers on its channel. */
    @After
    public void tearDown() {
        device.destroy();
    }

    /** Asks the device for a dialog until it answers the agent's ping; returns the dialog's channel. */
    private IDedicatedChannel openDialog(String type, String channel) throws Exception {
        IDedicatedChannel dialog = DedicatedChannel.Open(agent, channel);
        final CountDownLatch pong = new CountDownLatch(1);
        dialog.on("pong").addCallback(new GenericRunnable<Void>() {
            @Override
            public void run(Void arg) {
                pong.countDown();
            }
        });
        DialogRequestMessage request = new DialogRequestMessage();
        request.DialogType = type;
        request.NewChannelGroupName = channel;
        for (int i = 0; i < 20 && pong.getCount() > 0; i++) {
            agent.publish("device-1", request, r -> { });
            Thread.sleep(100);
            dialog.send("ping");
            pong.await(400, TimeUnit.MILLISECONDS);
        }
        assertTrue("the device answered the agent's ping", pong.getCount() == 0);
        return dialog;
    }

    @Test
    public void presenceDialogAnswersPing() throws Exception {
        openDialog("Presence", "session-presence");
    }

    @Test
    public void aDialogClosedAndOpenedAgainOnItsChannelAnswersPing() throws Exception {
        openDialog("Presence", "session-again").close();
        Thread.sleep(200); // the bus leaves the channel off the calling thread
        openDialog("Presence", "session-again");
    }

    @Test
    public void settingsControlTurnsWifiOff() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        IDedicatedChannel dialog = openDialog("SettingsControl", "session-settings");
        JsonObject state = new JsonObject();
        state.addProperty("Name", "wifi");
        state.addProperty("State", false);
        dialog.send("setsettingstate", state);
        for (int i = 0; i < 50 && wifi.isWifiEnabled(); i++) {
            Thread.sleep(50);
        }
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void aScreenCaptureResultFromAnotherAppStartsNoRemoteAccess() throws Exception {
        IDedicatedChannel dialog = openDialog("RemoteAccess", "session-access");
        SignedRequest authorize = new SignedRequest();
        authorize.Payload = "{\"SessionId\":\"s-1\",\"ExpirationDate\":" + (System.currentTimeMillis() + 600000) + ",\"Trusted\":true}";
        authorize.Signature = RelayHandler.sign(authorize.Payload);
        dialog.send("authorize", authorize);
        Intent consent = null;
        for (int i = 0; i < 40 && consent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            consent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the capture consent screen is shown", consent);

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(LollipopRemoteAccessDialog.INTENT_SCREENCAP_RESULT)
                .putExtra(LollipopRemoteAccessDialog.EXTRA_SCREENCAP_RESULT_CODE, Activity.RESULT_OK)
                .putExtra(LollipopRemoteAccessDialog.EXTRA_SCREENCAP_RESULT_DATA, new Intent()));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("RemoteAccessService"));
        }
    }
}
