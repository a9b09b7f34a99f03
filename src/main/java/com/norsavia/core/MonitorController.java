/*
 * Drives a file system monitor through a RemoteProxy that is reached over an RPC session. create
 * calls open, which builds a ConnectionManager, opens a channel and session, finds the proxy by
 * name and sends a start call with the path; create returns null if that fails. Every later method
 * makes a new call on the proxy, writes an integer opcode followed by its arguments, and reads the
 * result with get. Where a result is read, a leading boolean says whether a reply is present and
 * an int status follows. finalize releases the proxy, closes the session and shuts down the
 * manager.
 */
package com.norsavia.core;

import com.norsavia.antivirus.MonitorItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Wrapper around the file system monitor reached through a remote proxy
 */
final class MonitorController {
    private static final byte[] encodedTable = {36, 45, -60, 93, 24, -4, 2, 0, 7, -10, -79, 68, 12, -1, -4, 2, -83,
            72, 4, -79, 83, -13, -4, -70, 77, -14, 18, -12, 12, -18, -70, 79, -16, 16, 1, 11, -3, -64, 60, -11, 20,
            -4, -16, 6, -62, 50, 12, 5, -12, 12, -14, 8, 2, -3, -70, 35, 33, -5, -36, 33, -2, -6, 10, -6, 2};

    private RpcConnection service;
    private ConnectionManager request;
    private RemoteProxy proxy;
    private static int seed = 145;


    private MonitorController() {
    }


    private boolean open(ChannelFactory ch,
            String path,
            EventHandler handler,
            StringLookup l,
            int fromDir,
            int mode, int toDir) {
        boolean result = false;

        request = new ConnectionManager(null);

        // The channel name comes from entry 0 of the StringLookup; a null channel leaves every
        // field but request unset, and open returns false.
        MessageChannel channel = ch.createChannel(l.lookup(0), request);
        if (channel != null) {
            service = (RpcConnection) request.openSession(channel);

            proxy = (RemoteProxy) service.lookup(decodeString(encodedTable[7], encodedTable[34], encodedTable[7])
                    .intern());
            if (proxy != null) {
                EngineCall call = proxy.newCall();
                call.write(0);
                call.write(path);
                EngineResult rv = call.get();
                // Because of the short-circuit, the status int is read only when the reply flag is
                // true; success needs both the flag and a status of 0, and only then is the
                // callback registered.
                if (rv.readBoolean() && rv.readInt() == 0) {
                    setCallback(handler);
                    result = true;
                } else {
                    result = false;
                }

                // Range and mode are sent whenever the proxy was found, even when the start call
                // failed.
                setRange(fromDir, toDir);
                setMode(mode);
            }
        }

        return result;
    }

    /*
     * API
     */


    public static MonitorController create(final ChannelFactory ch,
            final String path,
            final EventHandler handler,
            final StringLookup l,
            final int min,
            final int mode,
            final int max) {
        MonitorController result = new MonitorController();
        // A failed open yields null, so callers get a controller only after a successful start
        // call.
        if (! result.open(ch, path, handler, l, min, mode, max)) {
            result = null;
        }

        return result;
    }

    /**
     * Builds a string from the encoded byte table
     */
    private static String decodeString(final int valueKey, final int lengthKey, final int offsetKey) {
        // Reading starts at 35 - offsetKey * 31, the length is 32 - lengthKey, and the first byte
        // is 99 - valueKey * 14; each later byte is the previous one plus the table entry plus
        // one.
        int position = 35 - offsetKey * 31;
        int length = 32 - lengthKey;
        byte[] table = encodedTable;
        int value = 99 - valueKey * 14;
        byte[] result = new byte[length];
        int index;
        if (table == null) {
            value = length + position + 1;
            position++;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            result[index] = (byte) value;
            if (next == length) {
                return new String(result, 0);
            }
            value = table[position] + value + 1;
            position++;
            index = next;
        }
    }

    @Override
    protected void finalize() {
        // Resources are freed in reverse order of creation: the proxy first, then the session,
        // then the connection manager.
        proxy.release();
        service.close();
        request.shutdown();
    }

    public List<MonitorItem> getMonitorItems() {
        EngineCall call = proxy.newCall();
        call.write(15);
        EngineResult rv = call.get();
        Vector<SizedObjectArray> vector = null;

        // A nonzero status throws before the vector is read; when the reply flag is false, neither
        // the status nor the vector is read.
        if (rv.readBoolean()) {
            if (rv.readInt() != 0) {
                throw new RuntimeException(
                        decodeString(encodedTable[34], encodedTable[7], encodedTable[34]).intern());
            }
            vector = (Vector<SizedObjectArray>) rv.readVector();
        }
        ArrayList<MonitorItem> result = new ArrayList<MonitorItem>(vector.size());

        for (SizedObjectArray a : vector) {
            // Each entry holds the path string at index 0 and an Integer at index 1.
            MonitorItem i = new MonitorItem((String) a.items[0],
                    ((Integer) a.items[1]).intValue());
            result.add(i);
        }

        return result;
    }

    public void addMonitorItem(final String path) {
        EngineCall call = proxy.newCall();
        call.write(13);
        call.write(path);
        call.get();
    }

    public boolean isMonitorEnabled() {
        EngineCall call = proxy.newCall();
        call.write(5);
        EngineResult rv = call.get();
        // The second boolean is read only when the reply flag is set; otherwise the monitor is
        // reported as disabled.
        return rv.readBoolean() ?
                rv.readBoolean() : false;
    }

    public void disable() {
        EngineCall call = proxy.newCall();
        call.write(2);
        call.get();
    }

    public void removeMonitorItem(final String path) {
        EngineCall call = proxy.newCall();
        call.write(10);
        call.write(path);
        call.get();
    }

    public List<String> getExcludedPaths() {
        EngineCall call = proxy.newCall();
        call.write(16);
        EngineResult rv = call.get();
        Vector<String> vector = null;

        if (rv.readBoolean()) {
            if (rv.readInt() != 0) {
                throw new RuntimeException(
                        decodeString(encodedTable[34], encodedTable[7], encodedTable[34]).intern());
            }
            vector = (Vector<String>) rv.readVector();
        }

        // The reply vector is copied into a new ArrayList that the caller can use apart from it.
        return new ArrayList<String>(vector);
    }

    public void setExcludedPath(final String path) {
        EngineCall call = proxy.newCall();
        call.write(14);
        call.write(path);
        call.get();
    }

    public int getState() {
        EngineCall call = proxy.newCall();
        call.write(1);
        EngineResult rv = call.get();
        // When there is no reply, -3 is returned in place of a state read from the engine.
        return rv.readBoolean() ?
                rv.readInt() : -3;
    }

    public void setMode(final int mode) {
        EngineCall call = proxy.newCall();
        call.write(4);
        call.write(mode);
        call.get();
    }

    public void setRange(final int min, final int max) {
        EngineCall call = proxy.newCall();
        call.write(3);
        call.write(min);
        call.write(max);
        call.get();
    }

    public void setCallback(final EventHandler handler) {
        EngineCall call = proxy.newCall();
        call.write(6);
        // The handler is registered with the connection manager to get a buffer that is sent with
        // the call; the buffer is released only after get returns.
        EngineBuffer b = request.register(handler);
        call.write(b);
        call.get();
        b.release();
    }

    public void setPath(final String path) {
        EngineCall call = proxy.newCall();
        call.write(9);
        call.write(path);
        call.get();
    }

    public void setPathWithFlags(final String path, final int flags) {
        EngineCall call = proxy.newCall();
        call.write(11);
        call.write(path);
        call.write(flags);
        call.get();
    }


    public void clearMonitor() {
        EngineCall call = proxy.newCall();
        call.write(8);
        call.get();
    }

    public void setStatusPath(final String path) {
        EngineCall call = proxy.newCall();
        call.write(12);
        call.write(path);
        call.get();
    }

}
