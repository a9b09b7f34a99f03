package com.dorrarex.components.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    private static int seed = 63;
    private static final byte[] encodedData = new byte[]{6, -14, 109, -86, 12, 16, -29, 28, 26, 24};

    private static int scramble(int value) {
        // Multiplication wraps on int overflow, as is usual for hash codes.
        return value * 37;
    }

    /**
     * combineHash(2, 5) = 2 * 37 + 5 = 79. Chain calls to fold several hashes together, in order.
     */
    public static int combineHash(int hashValue, int nextValueHash) {
        return scramble(hashValue) + nextValueHash;
    }

    private static native byte[] calculateSha256(byte[] data);

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int start, int indexDivider, int encodedDataStart) {
        // The length is 7 - 2 * start. With (0, 0, 0) the result has 7 bytes, built from
        // encodedData[4] through encodedData[9].
        int index = 4 - encodedDataStart * 4;
        int length = 7 - start * 2;
        int value = 115 - indexDivider * 4;
        byte[] data = encodedData;
        int tokenIndex = -1;
        byte[] token1 = new byte[length];
        int last = length - 1;
        int dataIndex;
        if (data == null) {
            dataIndex = index;
            dataIndex++;
            value = value + index - 23;
        } else {
            dataIndex = index;
        }
        while (true) {
            tokenIndex++;
            token1[tokenIndex] = (byte) value;
            if (tokenIndex == last) {
                return new String(token1, 0);
            }
            byte b = data[dataIndex];
            dataIndex++;
            value = b + value - 23;
        }
    }

    /**
     * Returns digest of string data for the specified algorithm
     *
     * @param data          - string data
     * @param digestAlgName - name of algorithm
     * @return digest for specified data and algorithm
     */
    public static final byte[] digestText(String data, String digestAlgName) {
        // Uses the platform default charset, so non-ASCII text can hash differently where that
        // charset differs.
        return digest(data.getBytes(Charset.defaultCharset()), digestAlgName);
    }

    /**
     * Returns digest of byte array data for the specified algorithm
     *
     * @param data          - data
     * @param digestAlgName - name of algorithm
     * @return digest for specified data and algorithm
     */
    public static final byte[] digest(byte[] data, String digestAlgName) {
        try {
            return MessageDigest.getInstance(digestAlgName).digest(data);
        } catch (NoSuchAlgorithmException e) {
            // The native fallback is used only when no provider offers the algorithm and the name
            // matches case-insensitively. Any other missing algorithm becomes an unchecked
            // RuntimeException.
            if (digestAlgName.equalsIgnoreCase(decodeString(0, 0, 0).intern())) {
                return calculateSha256(data);
            } else {
                throw new RuntimeException(e);
            }
        }
    }

}
