/*
 * Drives a remote scanning engine reached over a message channel. Each operation builds an engine
 * call whose first written integer selects the operation, writes its arguments in a fixed order,
 * and then either waits for a result or only sends. Instances come only from create, which opens
 * the session and service proxy and runs an initialization call. Results are read as a success
 * boolean followed by a value; when that boolean is false the scan methods return -19. Event
 * handlers are registered as engine buffers for the length of a call.
 */
package com.norsavia.antivirus.impl;

import com.norsavia.core.ChannelFactory;
import com.norsavia.core.ConnectionManager;
import com.norsavia.core.EngineBuffer;
import com.norsavia.core.EngineCall;
import com.norsavia.core.EngineResult;
import com.norsavia.core.EventHandler;
import com.norsavia.core.MessageChannel;
import com.norsavia.core.PipeScanTask;
import com.norsavia.core.RemoteProxy;
import com.norsavia.core.RpcConnection;
import com.norsavia.core.ScanTask;
import com.norsavia.core.StringLookup;
import com.norsavia.pipes.Pipe;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class AvObjectScanner {
    private ConnectionManager loader;
    private RpcConnection engineRef;
    private RemoteProxy service;

    private static final byte[] ENCODED_STRINGS = {20, 99, 29, -1, -24, 4, -2, 0, -7, 10, 79, -68, -12, 1, 4, -2, 83, -72, -4,
            79, -83, 13, 4, 70, -77, 14, -18, 12, -12, 18, 70, -79, 16, -16, -1, -11, 3, 64, -60, 11, -20, 4, 16, -6,
            62, -50, -12, -5, 12, -12, 14, -8, -2, 3, 70, -18, -52, 40, -18, -7, 6, 3, -16, 34, -15, 3, -12, 1, 10, -12};
    private static int key = 174;

    private AvObjectScanner() {
    }

    /**
     * Opens the channel named by lookup index 1, opens a session on it and looks up the service
     * proxy. Succeeds only when the init call (operation 2, three strings, then the scanner type
     * ordinal) returns a success flag followed by a zero status; fields set before a failing step
     * stay set.
     */
    private boolean initialize(ChannelFactory channelFactory, String firstInitArg, String secondInitArg, String thirdInitArg, StringLookup stringLookup, ScannerType scannerType) {
        this.loader = new ConnectionManager(null);
        MessageChannel channel = channelFactory.createChannel(stringLookup.lookup(1), this.loader);
        if (channel != null) {
            this.engineRef = (RpcConnection) this.loader.openSession(channel);
            this.service = (RemoteProxy) this.engineRef.lookup(decodeString(ENCODED_STRINGS[7], ENCODED_STRINGS[13], ENCODED_STRINGS[7]).intern());
            if (this.service != null) {
                EngineCall call = this.service.newCall();
                call.write(2);
                call.write(firstInitArg);
                call.write(secondInitArg);
                call.write(thirdInitArg);
                call.write(scannerType.ordinal());
                EngineResult result = call.get();
                if (result.readBoolean() && result.readInt() == 0) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Returns null instead of throwing when any initialization step fails, so callers must check
     * the result before use.
     */
    public static AvObjectScanner create(ChannelFactory channelFactory, String firstInitArg, String secondInitArg, String thirdInitArg, StringLookup stringLookup, ScannerType scannerType) {
        AvObjectScanner scanner = new AvObjectScanner();
        if (!scanner.initialize(channelFactory, firstInitArg, secondInitArg, thirdInitArg, stringLookup, scannerType)) {
            return null;
        }
        return scanner;
    }

    // Decodes an obfuscated string stored in ENCODED_STRINGS
    private static String decodeString(int offsetSeed, int lengthSeed, int startSeed) {
        byte[] buffer = ENCODED_STRINGS;
        // The seeds set the output length, the starting table index and the first byte value, e.g.
        // lengthSeed 1 gives 36 bytes. Each later byte is the previous one minus the next table
        // byte plus one, and the loop returns as soon as length bytes are written.
        int length = 32 + (lengthSeed * 4);
        int index = 34 - (offsetSeed * 31);
        int sum1 = 99 - (startSeed * 14);
        byte[] result = new byte[length];
        int counter;
        if (buffer == null) {
            sum1 = -sum1 + index + 1;
            counter = 0;
        } else {
            counter = 0;
        }

        while (true) {
            int next = counter + 1;
            result[counter] = (byte) sum1;
            if (next == length) {
                return new String(result, 0);
            }
            index++;
            sum1 = -buffer[index] + sum1 + 1;
            counter = next;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the proxy, closes the session and shuts down the manager, the reverse of the
        // order initialize acquired them; super.finalize runs even if one step throws.
        try {
            this.service.release();
            this.engineRef.close();
            this.loader.shutdown();
        } finally {
            super.finalize();
        }
    }

    /**
     * Operation 9 with sub-code 2; the stream and pipe go to a PipeScanTask handed to call.get. An
     * error recorded on that task returns -23 whatever the engine answered, and an IOException
     * returns -6. The handler buffer is released in finally on every path.
     */
    public int scanStream(InputStream stream, String objectName, String pipeName, String objectPath, EventHandler eventHandler, boolean scanFlag) {
        EngineBuffer buffer = null;
        try {
            Pipe pipe = new Pipe(pipeName);
            buffer = this.loader.register(eventHandler);
            EngineCall call = this.service.newCall();
            call.write(9);
            call.write(2);
            call.write(objectName);
            call.write(pipeName);
            call.write(objectPath);
            call.write(buffer);
            call.write(scanFlag);

            ScanTask scanTask = new PipeScanTask(this, pipe, stream);
            EngineResult result = call.get(scanTask);

            if (scanTask.getError() != null) {
                return -23;
            }

            return result.readBoolean() ? result.readInt() : -19;
        } catch (IOException ex) {
            return -6;
        } finally {
            if (buffer != null) {
                buffer.release();
            }
        }
    }

    /**
     * Operation 5 writes the option before the file name, then the handler buffer, which is
     * released before the result is read.
     */
    public int checkFile(String fileName, int opt, EventHandler eventHandler) {
        EngineBuffer buffer = this.loader.register(eventHandler);
        EngineCall call = this.service.newCall();
        call.write(5);
        call.write(opt);
        call.write(fileName);
        call.write(buffer);
        EngineResult result = call.get();
        buffer.release();
        return result.readBoolean() ? result.readInt() : -19;
    }

    public int scanFileList(String path, int options, String[] entries, EventHandler eventHandler) {
        Vector<String> vector;
        EngineCall call;
        int index;
        int finalResult;
        EngineBuffer buffer = this.loader.register(eventHandler);
        call = this.service.newCall();
        // A null array becomes an empty vector, so the engine always receives a list; e.g. {"a",
        // "b"} is copied in that order.
        if (entries != null) {
            vector = new Vector<String>(entries.length);
            index = 0;
            while (true) {
                if (index >= entries.length) {
                    break;
                }
                vector.add(entries[index]);
                index++;
            }
        } else {
            vector = new Vector<String>(0);
        }
        call.write(1);
        call.write(options);
        call.write(path);
        call.write(vector);
        call.write(buffer);
        EngineResult result = call.get();

        buffer.release();
        if (!result.readBoolean()) {
            finalResult = -19;
        } else {
            finalResult = result.readInt();
        }
        return finalResult;
    }

    public int scanPaths(String path, Vector<String> vector) {
        EngineCall call = this.service.newCall();
        call.write(0);
        call.write(path);
        call.write(vector);
        EngineResult result = call.get();
        // Unlike the other scans, registers no handler and returns 0, not -19, when the success
        // flag is false.
        return result.readBoolean() ? result.readInt() : 0;
    }

    /**
     * Only sends the stop operation and waits for no reply; the session stays open until finalize.
     */
    public void shutdown() {
        EngineCall call = this.service.newCall();
        call.write(7);
        call.send();
    }

    public void setOption(int option, int value) {
        EngineCall call = this.service.newCall();
        call.write(3);
        call.write(option);
        call.write(value);
        EngineResult result = call.get();
        // Throws only when the call succeeded and reported a negative status; a failed call is
        // ignored.
        if ((result.readBoolean()) && (result.readInt() < 0)) {
            throw new RuntimeException(decodeString(ENCODED_STRINGS[13], ENCODED_STRINGS[7], ENCODED_STRINGS[13]).intern());
        }
    }

    public void setFlag(boolean enabled) {
        EngineCall call = this.service.newCall();
        call.write(8);
        call.write(enabled);
        call.send();
    }

    public boolean isTrusted(String objectName) {
        EngineCall call = this.service.newCall();
        call.write(6);
        call.write(objectName);
        EngineResult result = call.get();
        // The second boolean is read only after a true success flag; a failed call yields false.
        return result.readBoolean() ? result.readBoolean() : false;
    }

    /**
     * Kind of engine scanner; sent to the engine as its ordinal.
     */
    public enum ScannerType {
        /**
         * The ordinal is what initialize sends, so reordering these constants changes the value
         * the engine receives.
         */
        OnDemand,
        OnAccsess
    }
}
