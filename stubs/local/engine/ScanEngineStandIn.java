/*
 * Stand-in for the antivirus SDK's scanning engine (a native process this repository lacks). It
 * listens on the FILESYSTEM socket the SDK's LocalSocketChannel connects to and answers the
 * engine's RPC protocol (24-byte little-endian header, tagged values) as AvObjectScanner,
 * AvEngineSession, MonitorController, UdsFacade and EmulatorStorage speak it. Its verdict comes
 * from the scanned bytes: a file, zip package entry or stream holding the EICAR test string is
 * reported as a threat named EICAR-Test-File; anything else is clean. There are no bases, cloud or
 * on-access scanning: the other calls are answered from what the client sent before.
 */
package local.engine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ScanEngineStandIn {
    public static final String VIRUS_NAME = "EICAR-Test-File";
    private static final byte[] EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*".getBytes(StandardCharsets.US_ASCII);
    private static final Set<String> listening = new HashSet<>();

    /** One engine object handed out by a lookup; what the client told it so far. */
    private static final class EngineObject {
        String path;
        boolean monitor;
        boolean monitorEnabled;
        final List<String> items = new ArrayList<>();
        final Vector<Object> excluded = new Vector<>();
    }

    private final SocketChannel channel;
    private final Map<Integer, EngineObject> objects = new HashMap<>();
    private int nextObjectId = 1;

    private ScanEngineStandIn(SocketChannel channel) {
        this.channel = channel;
    }

    /** Starts answering on the socket at path (once per path). */
    public static synchronized void listen(String path) throws IOException {
        if (!listening.add(path)) {
            return;
        }
        File file = new File(address(path));
        file.getParentFile().mkdirs();
        file.delete();
        ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(file.toPath()));
        daemon(() -> {
            try {
                while (true) {
                    ScanEngineStandIn engine = new ScanEngineStandIn(server.accept());
                    daemon(engine::serve);
                }
            } catch (IOException e) {
                listening.remove(path);
            }
        });
    }

    /** The socket file for path: paths longer than a Unix socket name allows go to the temp folder. */
    public static String address(String path) {
        if (path.length() < 100) {
            return path;
        }
        return new File(System.getProperty("java.io.tmpdir"), "engine-" + Integer.toHexString(path.hashCode())).getPath();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "engine-stand-in");
        t.setDaemon(true);
        t.start();
    }

    private void serve() {
        try {
            while (true) {
                ByteBuffer head = readFully(24);
                head.getInt();
                int type = head.getInt();
                int objectId = head.getInt();
                boolean local = head.getInt() != 0;
                int callId = head.getInt();
                List<Object> args = new ArrayList<>();
                ByteBuffer body = readFully(head.getInt());
                while (body.hasRemaining()) {
                    args.add(readValue(body));
                }
                if (type != 0) {
                    continue;
                }
                List<Object> reply;
                if (objectId == 0) {
                    reply = control(args);
                } else {
                    reply = invoke(objects.get(objectId), args);
                }
                if (callId != 0 && reply != null) {
                    send(1, callId, objectId, local, reply);
                }
            }
        } catch (IOException | RuntimeException e) {
            try {
                channel.close();
            } catch (IOException ignored) {
            }
        }
    }

    private List<Object> control(List<Object> args) {
        if ((Integer) args.get(0) == 0) {
            int id = nextObjectId++;
            objects.put(id, new EngineObject());
            List<Object> reply = new ArrayList<>();
            reply.add(new int[]{id, 0});
            return reply;
        }
        int[] ref = (int[]) args.get(1);
        objects.remove(ref[0]);
        return null;
    }

    private List<Object> invoke(EngineObject o, List<Object> a) throws IOException {
        int op = (Integer) a.get(0);
        int n = a.size();
        List<Object> reply = new ArrayList<>();
        // Only the monitor controller sends commands 10 to 16 and command 9 with one path.
        if (op >= 10 || (op == 9 && n == 2)) {
            o.monitor = true;
        }
        if (op == 0 && n == 2) {
            o.path = (String) a.get(1);
            o.monitorEnabled = true;
            reply.add(0);
        } else if (op == 0 && n == 3 && a.get(2) instanceof Vector) {
            // paths to scan later: there is no background scan here
            reply.add(0);
        } else if (op == 5 && n == 1) {
            if (o.monitor) {
                reply.add(o.monitorEnabled);
            } else {
                reply.add(o.path == null ? 0L : new File(o.path).lastModified());
            }
        } else if (op == 5 && n == 4) {
            String path = (String) a.get(2);
            scanFile(new File(path), (int[]) a.get(3));
            reply.add(0);
        } else if (op == 1 && n == 5) {
            scanFolder(new File((String) a.get(2)), excludedSet((Vector<?>) a.get(3)), (int[]) a.get(4));
            reply.add(0);
        } else if (op == 9 && n == 7) {
            String name = (String) a.get(2);
            try (InputStream in = new FileInputStream((String) a.get(3))) {
                if (contains(readAll(in), EICAR)) {
                    report((int[]) a.get(5), name, name);
                }
            }
            reply.add(0);
        } else if (op == 6 && n == 2 && a.get(1) instanceof String) {
            reply.add(false);
        } else if (op == 8 && n == 1) {
            reply.add(o.path != null);
        } else if (o.monitor && op == 2) {
            o.monitorEnabled = false;
            reply.add(0);
        } else if (op == 13) {
            o.items.add((String) a.get(1));
            reply.add(0);
        } else if (op == 10) {
            o.items.remove((String) a.get(1));
            reply.add(0);
        } else if (op == 14) {
            o.excluded.add(a.get(1));
            reply.add(0);
        } else if (op == 15) {
            Vector<Object> rows = new Vector<>();
            for (String item : o.items) {
                rows.add(new Object[]{item, 0});
            }
            reply.add(0);
            reply.add(rows);
        } else if (op == 16) {
            reply.add(0);
            reply.add(o.excluded);
        } else {
            reply.add(0);
        }
        return reply;
    }

    private static Set<String> excludedSet(Vector<?> paths) {
        Set<String> set = new HashSet<>();
        for (Object p : paths) {
            set.add(new File((String) p).getAbsolutePath());
        }
        return set;
    }

    private void scanFolder(File folder, Set<String> excluded, int[] handler) throws IOException {
        if (excluded.contains(folder.getAbsolutePath())) {
            return;
        }
        File[] children = folder.listFiles();
        if (children == null) {
            scanFile(folder, handler);
            return;
        }
        for (File child : children) {
            scanFolder(child, excluded, handler);
        }
    }

    private void scanFile(File file, int[] handler) throws IOException {
        if (!file.isFile()) {
            return;
        }
        String path = file.getAbsolutePath();
        if (contains(Files.readAllBytes(file.toPath()), EICAR)) {
            report(handler, path, path);
            return;
        }
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                try (InputStream in = zip.getInputStream(entry)) {
                    if (contains(readAll(in), EICAR)) {
                        report(handler, path + "/" + entry.getName(), path);
                        return;
                    }
                }
            }
        } catch (IOException notAPackage) {
            // plain file: clean
        }
    }

    /** Detection event to the client's handler: type 1, event 1, names, virus, code 0, type 0, danger High. */
    private void report(int[] handler, String objectName, String fullName) throws IOException {
        List<Object> event = new ArrayList<>();
        event.add(1);
        event.add(1);
        event.add(objectName);
        event.add(fullName);
        event.add(VIRUS_NAME);
        event.add(0);
        event.add(0);
        event.add(2);
        send(0, 0, handler[0], handler[1] != 0, event);
    }

    private static boolean contains(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) {
            out.write(buf, 0, r);
        }
        return out.toByteArray();
    }

    private ByteBuffer readFully(int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) < 0) {
                throw new IOException("closed");
            }
        }
        buffer.flip();
        return buffer;
    }

    private static Object readValue(ByteBuffer b) {
        int tag = b.getInt();
        int length = b.getInt();
        switch (tag) {
            case 0: return b.getInt() != 0;
            case 4: return b.getInt();
            case 5: return b.getLong();
            case 8: {
                byte[] s = new byte[length];
                b.get(s);
                return new String(s, StandardCharsets.UTF_8);
            }
            case 9: return new int[]{b.getInt(), b.getInt()};
            case 10:
            case 11: {
                int count = b.getInt();
                Vector<Object> items = new Vector<>();
                for (int i = 0; i < count; i++) {
                    items.add(readValue(b));
                }
                return items;
            }
            default:
                b.position(b.position() + length);
                return null;
        }
    }

    private static void writeValue(ByteArrayOutputStream out, Object v) {
        ByteBuffer b;
        if (v instanceof Boolean) {
            b = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(4).putInt((Boolean) v ? 1 : 0);
        } else if (v instanceof Integer) {
            b = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(4).putInt(4).putInt((Integer) v);
        } else if (v instanceof Long) {
            b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(5).putInt(8).putLong((Long) v);
        } else if (v instanceof String) {
            byte[] s = ((String) v).getBytes(StandardCharsets.UTF_8);
            b = ByteBuffer.allocate(8 + s.length).order(ByteOrder.LITTLE_ENDIAN).putInt(8).putInt(s.length).put(s);
        } else if (v instanceof int[]) {
            int[] ref = (int[]) v;
            b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(9).putInt(8).putInt(ref[0]).putInt(ref[1]);
        } else {
            Object[] items = v instanceof Vector ? ((Vector<?>) v).toArray() : (Object[]) v;
            ByteArrayOutputStream inner = new ByteArrayOutputStream();
            for (Object item : items) {
                writeValue(inner, item);
            }
            b = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(v instanceof Vector ? 10 : 11).putInt(inner.size() + 4).putInt(items.length);
            out.write(b.array(), 0, 12);
            out.write(inner.toByteArray(), 0, inner.size());
            return;
        }
        out.write(b.array(), 0, b.capacity());
    }

    private synchronized void send(int type, int callId, int objectId, boolean local, List<Object> values) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object v : values) {
            writeValue(body, v);
        }
        ByteBuffer packet = ByteBuffer.allocate(24 + body.size()).order(ByteOrder.LITTLE_ENDIAN);
        packet.putInt(1).putInt(type).putInt(objectId).putInt(local ? 1 : 0).putInt(callId).putInt(body.size());
        packet.put(body.toByteArray());
        packet.flip();
        while (packet.hasRemaining()) {
            channel.write(packet);
        }
    }
}
