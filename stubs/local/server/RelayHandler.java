/*
 * Stand-in: the screen-sharing relay. A device connects with a two-byte header and its relay session id
 * (a 36-character GUID), then exchanges frames of an 8-byte little-endian header (type, payload length)
 * and a payload: the device sends start (3: width, height, rotation), screen updates (1: JPEG) and
 * orientation (2); the viewer's side sends screen-update requests (101) and disconnect (102). This relay
 * keeps each session's received frames and lets the viewer's side send its requests.
 */
package local.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RelayHandler {
    /** The relay port; the setting RemoteAccessRelayPort names it. */
    public static final int PORT = LocalServer.PORT + 1;
    private static final int SESSION_ID_LENGTH = 36;

    /** One frame the device sent. */
    public static final class Frame {
        public final int type;
        public final byte[] payload;
        Frame(int type, byte[] payload) { this.type = type; this.payload = payload; }
    }

    private static final Map<String, List<Frame>> frames = new ConcurrentHashMap<>();
    private static final Map<String, Socket> devices = new ConcurrentHashMap<>();
    private static ServerSocket server;

    static synchronized void start() throws IOException {
        if (server != null) return;
        server = new ServerSocket(PORT, 10, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket device = server.accept();
                    new Thread(() -> serve(device), "local-relay-session").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "local-relay");
        accept.setDaemon(true);
        accept.start();
    }

    static synchronized void stop() throws IOException {
        if (server != null) { server.close(); server = null; }
    }

    private static void serve(Socket device) {
        String sessionId = null;
        try (DataInputStream in = new DataInputStream(device.getInputStream())) {
            byte[] header = new byte[2 + SESSION_ID_LENGTH];
            in.readFully(header);
            sessionId = new String(header, 2, SESSION_ID_LENGTH, StandardCharsets.US_ASCII);
            frames.put(sessionId, new ArrayList<>());
            devices.put(sessionId, device);
            byte[] frameHeader = new byte[8];
            while (true) {
                in.readFully(frameHeader);
                ByteBuffer h = ByteBuffer.wrap(frameHeader).order(ByteOrder.LITTLE_ENDIAN);
                int type = h.getInt();
                byte[] payload = new byte[h.getInt()];
                in.readFully(payload);
                List<Frame> list = frames.get(sessionId);
                synchronized (list) { list.add(new Frame(type, payload)); }
            }
        } catch (IOException e) {
            // the device closed the session
        } finally {
            if (sessionId != null) devices.remove(sessionId);
        }
    }

    /** The frames a session's device has sent so far (empty if it never connected). */
    public static List<Frame> frames(String sessionId) {
        List<Frame> list = frames.get(sessionId);
        if (list == null) return new ArrayList<>();
        synchronized (list) { return new ArrayList<>(list); }
    }

    /** Sends the viewer's message of the given type (101 screen update request, 102 disconnect) to the device. */
    public static boolean send(String sessionId, int type) {
        Socket device = devices.get(sessionId);
        if (device == null) return false;
        try {
            OutputStream out = device.getOutputStream();
            out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(type).putInt(0).array());
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
