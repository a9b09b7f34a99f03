/*
 * Small stream helpers. readAll drains an InputStream into a byte array by way of copy, and
 * closeQuietly closes anything Closeable while discarding errors. readAll leaves the input stream
 * open and closes only its own buffer.
 */
package com.norsavia.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static byte[] readAll(InputStream is) throws IOException {
        // A null stream is rejected up front with a message from decodeString, instead of failing
        // inside copy.
        if (is == null)
            throw new IllegalArgumentException(decodeString(0, 0, 0).intern());
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            StreamUtils.copy(is, buffer);
            return buffer.toByteArray();
        } finally {
            // The array is taken before this point, and closing a ByteArrayOutputStream does not
            // affect it.
            StreamUtils.closeQuietly(buffer);
        }
    }

    public static void copy(InputStream is, OutputStream os) throws IOException {
        final byte[] data = new byte[1024 * 16];
        int readed;
        // Copies chunks of up to 16384 bytes until read returns 0 or -1; a 40000-byte file would
        // typically take writes of 16384, 16384 and 7232 bytes.
        while ((readed = is.read(data)) > 0)
            os.write(data, 0, readed);
    }

    static private final byte[] encodedTable = {120,-61,-100,-104,12,-81,31,2,-27,80,9,-7,2};
    static private int seed = 246;
    static private String decodeString(int startPos, int length, int factor){
        byte [] table = encodedTable;
        int result = 105;
        int topIndex = 10;
        result = result + factor * 4;
        topIndex = topIndex + length * 3;
        int borderIndex = 4;
        int i = borderIndex + startPos * 4;
        int j = -1;
        byte [] resultArray = new byte[topIndex];
        int last = topIndex - 1;
        if(table == null) {
            result = i + last - 2;
            ++i;
        }

        while(true) {
            ++j;
            resultArray[j] = (byte)result;
            if(j == last) {
                return new String(resultArray, 0);
            }
            result = table[i] + result - 2;
            ++i;
        }
    }
}
