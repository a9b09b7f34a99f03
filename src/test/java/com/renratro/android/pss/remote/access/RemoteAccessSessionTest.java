package com.renratro.android.pss.remote.access;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.net.SSLCertificateSocketFactory;

import com.google.gson.Gson;
import com.renratro.android.pss.cryptography.SignedRequest;
import com.renratro.android.pss.remote.access.utils.Screen;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.pss.utils.HardcodedConfigurationProvider;

import local.server.LocalServer;
import local.server.RelayHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.UUID;

/** An agent's signed session request starts the screen-sharing session at the relay the settings name. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemoteAccessSessionTest.PlatformSocketFactory.class)
public class RemoteAccessSessionTest {

    /** The platform's TLS socket factory can't run under Robolectric; the local relay takes a plain socket. */
    @Implements(SSLCertificateSocketFactory.class)
    public static class PlatformSocketFactory {
        @Implementation
        protected Socket createSocket(String host, int port) throws java.io.IOException {
            return new Socket(host, port);
        }
    }

    private static List<RelayHandler.Frame> waitForFrames(String sessionId, int count) throws InterruptedException {
        for (int i = 0; i < 100 && RelayHandler.frames(sessionId).size() < count; i++) {
            Thread.sleep(50);
        }
        return RelayHandler.frames(sessionId);
    }

    @Test
    public void signedRequestStartsTheSessionWithItsStartFrameAtTheRelay() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationManager.setMockInstance(null);
        ConfigurationManager.getInstance().addProvider(new HardcodedConfigurationProvider() {
            @Override
            public Object get(String key) {
                return "RemoteAccessRelayPort".equalsIgnoreCase(key) ? String.valueOf(RelayHandler.PORT) : super.get(key);
            }
        });
        String sessionId = UUID.randomUUID().toString();
        SignedRequest request = new SignedRequest();
        request.Payload = "{\"SessionId\":\"" + sessionId + "\",\"ExpirationDate\":" + (System.currentTimeMillis() + 60000) + ",\"Trusted\":true}";
        request.Signature = RelayHandler.sign(request.Payload);
        // what the agent's authorize request starts once the user allows the capture (LollipopRemoteAccessDialog.startSession)
        Intent start = new Intent(app, RemoteAccessService.class)
                .putExtra("RemoteAccessSessionId", new Gson().toJson(request)).putExtra("RelayHost", "127.0.0.1")
                .putExtra("MediaProjectionResultCode", Activity.RESULT_OK).putExtra("MediaProjectionResultData", new Intent());
        Robolectric.buildService(RemoteAccessService.class, start).create().startCommand(0, 1);

        RelayHandler.Frame first = waitForFrames(sessionId, 1).get(0);
        assertEquals(3, first.type);
        ByteBuffer size = ByteBuffer.wrap(first.payload).order(ByteOrder.LITTLE_ENDIAN);
        Point screen = Screen.getResolution(app);
        assertEquals(screen.x, size.getInt());
        assertEquals(screen.y, size.getInt());
    }
}
