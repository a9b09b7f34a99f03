/*
 * Stream and resource helpers. The closeQuietly overloads each release one kind of resource, skip
 * null ones, and catch any exception, passing it to logger.a with the resource's class name
 * instead of rethrowing, so they fit in finally blocks. readAllBytes, skip and copy move bytes
 * between streams; none of them closes the streams it is given.
 */
package com.renratro.android.util.util;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.channels.FileLock;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;

public class IoUtils {

    private static Logger logger = LoggerFactory.a(IoUtils.class);

    public static void closeQuietly(FileLock resource) {
        // Released only while still valid; an invalid lock is left alone.
        if (resource != null && resource.isValid()) {
            try {
                resource.release();
            } catch (Exception e) {
                logger.a("Error closing " + resource.getClass().getSimpleName(), e);
            }
        }
    }

    public static void closeQuietly(Socket resource) {
        // Already-closed sockets are skipped, so a second call does not reach close again.
        if (resource != null && !resource.isClosed()) {
            try {
                resource.close();
            } catch (Exception e) {
                logger.a("Error closing " + resource.getClass().getSimpleName(), e);
            }
        }
    }

    public static void closeQuietly(Cursor resource) {
        if (resource != null && !resource.isClosed()) {
            try {
                resource.close();
            } catch (Exception e) {
                logger.a("Error closing " + resource.getClass().getSimpleName(), e);
            }
        }
    }

    public static void closeQuietly(Reader resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (Exception e) {
                logger.a("Error closing " + resource.getClass().getSimpleName(), e);
            }
        }
    }

    public static void closeQuietly(Writer resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (Exception e) {
                logger.a("Error closing " + resource.getClass().getSimpleName(), e);
            }
        }
    }

    public static void closeQuietly(HttpEntity entity) {
        if (entity != null) {
            try {
                // For an HttpEntity, closing means consuming whatever content remains.
                entity.consumeContent();
            } catch (Exception e) {
                logger.a("Error closing " + entity.getClass().getSimpleName(), e);
            }
        }
    }

    public static void closeQuietly(HttpClient client) {
        if (client != null) {
            try {
                // Shutting down the connection manager closes the connections the client holds.
                client.getConnectionManager().shutdown();
            } catch (Exception e) {
                logger.a("Error closing " + client.getClass().getSimpleName(), e);
            }
        }
    }

    public static void closeQuietly(URLConnection connection) {
        // Only HTTP connections have a disconnect step; other URLConnection types and null fail
        // the instanceof test and nothing happens.
        if (connection instanceof HttpURLConnection) {
            try {
                ((HttpURLConnection) connection).disconnect();
            } catch (Exception e) {
                logger.a("Error closing " + connection.getClass().getSimpleName(), e);
            }
        }
    }

    public static void closeQuietly(InputStream resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (Exception e) {
                logger.a("Error closing " + resource.getClass().getSimpleName(), e);
            }
        }
    }

    public static void closeQuietly(OutputStream resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (Exception e) {
                logger.a("Error closing " + resource.getClass().getSimpleName(), e);
            }
        }
    }

    public static byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        // Reads to end of stream, so the whole content is held in memory; the input is left open.
        IoUtils.copy(in, bout);

        return bout.toByteArray();
    }

    /**
     * Skips count bytes, reading one where skip makes no progress. Returns the bytes skipped,
     * fewer than count only at the end of the stream.
     */
    public static long skip(InputStream in, long count) throws IOException {
        long skipped = 0;
        while (skipped < count) {
            // Asks only for the remainder, since skip may move fewer bytes than requested.
            long n = in.skip(count - skipped);
            // When skip makes no progress, one read tells end of stream apart from a stall; a
            // successful read consumes one byte, which is why at least 1 is added below.
            if (n <= 0 && in.read() == -1) {
                break;
            }
            // Example: count 3 where skip keeps returning 0 and reads succeed advances 1 per loop,
            // three loops in all.
            skipped += Math.max(n, 1);
        }
        return skipped;
    }

    public static void copy(InputStream in,
                            OutputStream out)
            throws IOException {

        // 8 KiB buffer reused across reads.
        byte[] buff = new byte[8192];

        do {
            final int read = in.read(buff);
            if (read == -1) {
                break;
            }
            // A zero-length read writes nothing and the loop goes on; only -1 ends it. The output
            // is neither flushed nor closed.
            if (read > 0) {
                out.write(buff, 0, read);
            }
        } while (true);

    }

}
