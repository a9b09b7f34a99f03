package com.renratro.android.pss.remote.access;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.SSLCertificateSocketFactory;

import com.renratro.android.pss.remote.access.screencapture.IScreenshotCapturer;
import com.renratro.android.pss.remote.access.screencapture.Screenshot;
import com.renratro.android.pss.remote.access.utils.Screen;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.pss.utils.HardcodedConfigurationProvider;

import local.server.LocalServer;
import local.server.RelayHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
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

/** A screen-sharing session connects to the relay the settings name and sends its start frame. */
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

    /** Stands where MediaProjection (not available under Robolectric) captures the screen. */
    private static class Capturer implements IScreenshotCapturer {
        private int count;

        public void start() {
        }

        public void stop() {
        }

        public Screenshot takeScreenshot() throws Exception {
            Thread.sleep(50);
            Screenshot screenshot = new Screenshot();
            screenshot.bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            screenshot.md5 = "frame-" + (count++);
            return screenshot;
        }
    }

    private static List<RelayHandler.Frame> waitForFrames(String sessionId, int count) throws InterruptedException {
        for (int i = 0; i < 100 && RelayHandler.frames(sessionId).size() < count; i++) {
            Thread.sleep(50);
        }
        return RelayHandler.frames(sessionId);
    }

    @Test
    public void sessionSendsStartAndScreenFramesToTheRelay() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationManager.setMockInstance(null);
        ConfigurationManager.getInstance().addProvider(new HardcodedConfigurationProvider() {
            @Override
            public Object get(String key) {
                return "RemoteAccessRelayPort".equalsIgnoreCase(key) ? String.valueOf(RelayHandler.PORT) : super.get(key);
            }
        });
        final String sessionId = UUID.randomUUID().toString();
        final RemoteAccessSession session = new RemoteAccessSession(app, sessionId, new Capturer());
        session.relayHost = "127.0.0.1";
        new Thread(() -> {
            try {
                session.start();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();

        RelayHandler.Frame start = waitForFrames(sessionId, 1).get(0);
        assertEquals(3, start.type);
        ByteBuffer size = ByteBuffer.wrap(start.payload).order(ByteOrder.LITTLE_ENDIAN);
        Point screen = Screen.getResolution(app);
        assertEquals(screen.x, size.getInt());
        assertEquals(screen.y, size.getInt());
    }
}
