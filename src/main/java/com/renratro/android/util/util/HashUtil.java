/*
 * Provides SHA-256 helpers for byte arrays and streams, plus hex forms that format the digest
 * through ByteConverter and HexByteFormatter. It also generates random tokens. If a required
 * algorithm is missing, the checked NoSuchAlgorithmException becomes an unchecked
 * RuntimeException.
 */
package com.renratro.android.util.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class HashUtil {
    public static byte[] sha256(byte[] buf) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return digest.digest(buf);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Couldn't getInstance of SHA-256 MessageDigest");
        }
    }

    public static String sha256Hex(byte[] buf) {
        byte[] digest = sha256(buf);
        return ByteConverter.formatBytes(digest, HexByteFormatter.getInstance());
    }

    /**
     * buf is caller-supplied scratch space whose length sets how many bytes each read pulls. The
     * loop stops at the first read returning 0 or less, normally -1 at end of stream. A
     * zero-length buf makes read return 0 at once, so the digest then covers no data. The input
     * stream is left open.
     */
    public static byte[] sha256Stream(InputStream input, byte[] buf) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Couldn't getInstance of SHA-256 MessageDigest");
        }
        int read;
        do {
            read = input.read(buf);
            if (read > 0) {
                digest.update(buf, 0, read);
            }
        } while (read > 0);

        return digest.digest();
    }

    public static String sha256StreamHex(InputStream input, byte[] buf) throws IOException {
        byte[] digest = sha256Stream(input, buf);
        return ByteConverter.formatBytes(digest, HexByteFormatter.getInstance());
    }

    /**
     * Generates a secure random token from 12 random bytes and returns it as a base64-encoded string.
     */

    public static String generateRandomToken() {
        SecureRandom secureRandom;
        byte[] buf = new byte[12];

        try {
            // The generator is requested by name, and no other algorithm is tried if the provider
            // lacks it.
            secureRandom = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Couldn't getInstance of SHA1PRNG");
        }
        secureRandom.nextBytes(buf);

        return Base64Codec.encode(buf);
    }
}
