/*
 * Stream helpers that reuse per-thread objects. copy and copyN share one 8192-byte array per
 * thread, and readUntil reuses a per-thread StringBuilder that is emptied on each get, so one copy
 * must not be started from inside another on the same thread.
 */
package com.norsavia.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public final class IoUtils {
    private static final ThreadLocal<ByteBuffer> buffers = new ByteBufferLocal();
    private static final ThreadLocal<StringBuilder> builders = new StringBuilderLocal();

    public static String readLine(InputStream in)
            throws IOException {
        // A NUL byte also ends the line, as do '\n' and end of stream.
        return readUntil(in, 0);
    }

    public static int copy(InputStream in, OutputStream out)
            throws IOException {
        int count = 0;
        // array() works because the buffer is heap-allocated; a read that returns 0 just loops
        // again.
        byte[] buf = buffers.get().array();
        int size;
        do {
            size = in.read(buf);
            if (size > 0) {
                out.write(buf, 0, size);
                count += size;
            }
        } while (size != -1);
        return count;
    }

    public static int copyN(InputStream in, OutputStream out, int byteCount)
            throws IOException {
        if (byteCount <= 0) {
            throw new IllegalArgumentException();
        }
        int count = 0;
        byte[] buf = buffers.get().array();
        while (byteCount > 0) {
            // For example, a request for 10000 bytes reads up to 8192, then up to 1808; fewer are
            // returned if the stream ends first.
            int maxRead = byteCount < buf.length ? byteCount : buf.length;
            int size = in.read(buf, 0, maxRead);
            if (size == -1) {
                // stream ended before the requested count was copied
                break;
            }
            if (size > 0) {
                out.write(buf, 0, size);
                count += size;
                byteCount -= size;
            }
        }
        return count;
    }

    public static String readUntil(InputStream in, int delim)
            throws IOException {
        StringBuilder builder = builders.get();
        int trimPoint = 0;
        while (true) {
            int ch = in.read();
            if (ch == '\n' || ch == delim || ch == -1) {
                break;
            }
            // Bytes up to ' ' before the first visible byte are skipped, and trimPoint marks the
            // length after the last visible byte, so trailing spaces and '\r' are cut. For
            // example, "  ab \r\n" builds "ab \r" with trimPoint 2 and returns "ab"; a blank line
            // returns null.
            if (trimPoint != 0 || ch > ' ') {
                builder.append((char) ch);
                if (ch > ' ') {
                    trimPoint = builder.length();
                }
            }
        }
        if (builder.length() != trimPoint) {
            builder.setLength(trimPoint);
        }
        return (trimPoint == 0 ? null : builder.toString());
    }

    /**
     * null is ignored, and any Exception from close is swallowed.
     */
    public static void closeQuietly(Closeable access) {
        if (access != null) {
            try {
                access.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Holds the whole stream in memory.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        copy(in, buf);
        return buf.toByteArray();
    }

}
