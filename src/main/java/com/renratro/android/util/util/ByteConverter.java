/*
 * Turns a byte range into a string by concatenating the output of a ByteFormatter for each byte in
 * turn.
 */
package com.renratro.android.util.util;

/**
 * Utility class to convert binary data to Strings using a ByteFormatter.
 */
public final class ByteConverter {
    public static String formatBytes(byte[] buf, int offset, int count, ByteFormatter formatter) {
        StringBuilder result = new StringBuilder();
        // Reads buf[offset] through buf[offset + count - 1]. A range past the array end throws
        // ArrayIndexOutOfBoundsException, and a count of 0 yields an empty string.
        for (int counter = 0; counter < count; ++counter) {
            result.append(formatter.format(buf[offset + counter]));
        }
        return result.toString();
    }

    public static String formatBytes(byte[] buf, ByteFormatter formatter) {
        return formatBytes(buf, 0, buf.length, formatter);
    }
}
