/*
 * Stand-in: the screen-sharing relay. A device connects with a two-byte header and its relay session id
 * (a 36-character GUID), then exchanges frames of an 8-byte little-endian header (type, payload length)
 * and a payload: the device sends start (3: width, height, rotation), screen updates (1: JPEG) and
 * orientation (2); the viewer's side sends screen-update requests (101) and disconnect (102). This relay
 * keeps each session's received frames and lets the viewer's side send its requests.
 * The agent's side signs its session requests (the "authorize" request it sends over the message bus) with
 * the agent's private key held here; the app checks them against the certificate it ships
 * (src/main/assets/SolutoAdvancedSupport.cer, made with this key pair).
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
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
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

    /** The agent's RSA private key (PKCS#8, Base64), the pair of the app's assets/SolutoAdvancedSupport.cer. */
    private static final String AGENT_KEY =
            "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCnwRfAQaxTzgBt//EtpuSWlnm4izDMKIjILT0CGy98rUiCxmrb" +
            "rvJuXB+NuetDme0nnLE2YSpPRje6fsFovIQTRA5G+9EwTC6KbBpVIjwZ5RwWsi1vPLUhwvVuRlYbdXX23O+3r382rHIUO79UZLE6" +
            "gg9qxH/IOk8dRhxXJCxEpVtN+igPWnKhRQz7mA3kGHwyrD7DAug0fSuNBQ3YC6a542EkrUlOrCWLdnh1rxrh5pewof3vFu4tVu0c" +
            "gYmPlfuXvGmexL5FOJHkXFqFazOhOwxBtTnNA1JEjd+D8wq0Rpe12SDVehLP+TMhYWt/ft//aryYES5iY09NXJiayIC3AgMBAAEC" +
            "ggEADRp89PRhoMWGwhDhHBGdFGgvnNXT23alFzcgEgHhR99Z5SEuPU0L5x6aC7OEktS7XMHqvmvWPA1TkrqOTVSVtSg2kfPfPLhk" +
            "AEWpGZJMLdz4FeEYFx11AUHzHYiFTFgfUpz3upo3mSPc4K4OvWmvcE8II5eywDH8dmBrcUvENh5bbxWqzkY0Jcx7KcyDgIoHV8vf" +
            "Yqsl/L7I+vVD9DGWQJBLJmf7AymXhSjf4eC2HaUCoWBsoIzrB4QfnVIXMIlbUsqcpNnWWRtRfVcGCfRlq1mSQXyEF/+YyUfUQFHg" +
            "raSVBamw0OBGEENawyfgkp2qw0pIPOvw3iD5dQTRfYjeZQKBgQDQ3kRWTx+q5/5UqDg3qs1+FMgBME13VRrKFTidrw7+NoqEXAJg" +
            "Rwk2WdcsHw/3kfgFHnYMhfRrngINvMTA5tcG0NtQUePhgsltAWquzK6Cdh+9eYzNkjv4Ru2xKoThBPp6OCeC4QgCOeHGXzDk+8IY" +
            "4ipdkLmutUKe3juxW3EO2wKBgQDNm8mPtbGvz7cS04+2f9Pv/4riMIH7qsui92pX3dS84CKK/E2GLnzRqwn4x2CAyN7MQtKacIAa" +
            "xXMJoBROTtIVO6sPV5smPa3iAEPKS1sWLkltN57r3+mo19BUNvfgg3PBTAzTF/BDavBGiP+OWXw3Cv8IvwEg6ElxCE5tSxNWVQKB" +
            "gQCiM1mCZSPEhzDc8V3m7P9z4BOJyMb/2tlZAa3b1mygQh7DtugpeEDRMmeE3gJ6UaL35rXp98TeJfCWVne9DgcCRgNqlo2PPQ/L" +
            "VQRSBqWmrrDrZY9QvTVRE1PW95wFWuZhL2aPns2nXOfWM2o3CMOsq0YXLyLjZ+P6l75ndwmPbQKBgFX+PDUA1wojI/yZw1ee6vNL" +
            "u7iSdSre6kCEnlOVke5VB919XKcsNkQy9v631KLIYHap1A+H0exgfJaf/x4pVTBQPmEyUM+TqHAHkFLBZZ1HSqqFQtCAW+ekK5ut" +
            "Scr676T+u7ZmIrTvuwKlNc1Bm/Qhgz0TNdOfk2fVA4guiC3pAoGBAI/xkr4XRx/B34TUFkHoTNLYB/XrlBbf+wWOYFQN8WQu8Dn9" +
            "MGSDXsAl+QA5gm6HmQH7hDn503YnUD9SSefbxZ+LTD5n4HVBfjv6odLzOK64BUwWROPEjLaTBi6ZiPseUJmnLmxHTasU2ozHYaem" +
            "wbDtvbtS1enVjQKiNFRqKDa4";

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

    /** The agent's signature (SHA1withRSA, Base64) over a session request's payload, as the app's SignedRequest checks it. */
    public static String sign(String payload) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(AGENT_KEY))));
        signature.update(payload.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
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
