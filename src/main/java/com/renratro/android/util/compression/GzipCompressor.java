/*
 * Compresses a byte array with GZIP. It returns the input unchanged when the input is null or
 * empty, or when compression throws.
 */
package com.renratro.android.util.compression;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Utility class to compress a byte array using GZIP compression
 */
public class GzipCompressor {
    public static byte[] compress(byte[] data) {
        try {
            if (data != null && data.length != 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                GZIPOutputStream gzip = new GZIPOutputStream(out);

                gzip.write(data);
                // Closing finishes the GZIP stream and writes its trailer, so it must come before
                // the buffer is read.
                gzip.close();

                data = out.toByteArray();
            }
        } catch (Exception e) {
        }

        return data;
    }
}
