/*
 * Provides HTTP GET helpers. openUrlStream opens a connection through openConnection with 5-second
 * connect and read timeouts and returns its input stream. readString drains any input stream into
 * one string.
 */
package com.renratro.android.util.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * HTTP Connection helper class
 */
public class HttpUtil {
    private static final Logger logger = LoggerFactory.a(HttpUtil.class);

    private HttpUtil() {
    }

    /**
     * Creates a connection from the given urlString and returns an InputStream
     * associated with the connection.
     *
     * @return the InputStream, or null on failure
     */
    public static InputStream openUrlStream(String urlString) {
        InputStream inputStream = null;
        // A null URL and any IOException, including a malformed URL, both end in a null return, so
        // callers must check for null.
        if (null == urlString) {
            logger.d("URL String cannot be NULL!");
        } else {
            try {
                URL aURL = new URL(urlString);
                URLConnection conn = HttpUtil.openConnection(aURL);
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);
                HttpURLConnection con = (HttpURLConnection) conn;
                con.setRequestMethod("GET");

                conn.setDoInput(true);
                conn.connect();
                // The caller owns the returned stream and must close it. For HTTP error statuses
                // of 400 and above, getInputStream throws an IOException, which turns into the
                // null return.
                inputStream = conn.getInputStream();
            } catch (IOException e) {
                logger.d("IOException encountered while downloading content from: " + urlString, e);
            }
        }
        return inputStream;
    }

    public static HttpURLConnection openConnection(URL url) throws IOException {
        // The cast requires an http or https URL. Another scheme, such as file:, produces a
        // different connection type and a ClassCastException that openUrlStream does not catch.
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Reads in all bytes in the InputStream and returns the String representation
     */
    public static String readString(InputStream in) throws IOException {
        // Reads in 1024-byte chunks until read returns -1. buf.toString decodes the bytes with the
        // platform default charset, and the stream is not closed here.
        byte[] bytes = new byte[1024];
        int bytesRead;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        while ((bytesRead = in.read(bytes)) != -1) {
            buf.write(bytes, 0, bytesRead);
        }
        return buf.toString();
    }
}
