/*
 * Adapts an MD5 MessageDigest to the Checksum interface so Checksum-based code can feed it bytes;
 * the 16-byte result comes from getDigest, since getValue throws.
 */
package com.renratro.android.util.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Checksum;

public class Md5Checksum implements Checksum {

    private final MessageDigest digest;

    public Md5Checksum() throws NoSuchAlgorithmException {
        digest = MessageDigest.getInstance("MD5");
    }

    @Override
    public void update(int b) {
        // Only the low 8 bits of b are used.
        digest.update((byte) b);
    }

    @Override
    public void update(byte[] b, int off, int len) {
        digest.update(b, off, len);
    }

    @Override
    public long getValue() {
        throw new RuntimeException("UNSUPPORTED OPERATION");
    }

    @Override
    public void reset() {
        digest.reset();
    }

    public byte[] getDigest() {
        // digest() also resets the state, so a second call without new updates returns the hash of
        // empty input.
        return digest.digest();
    }

}
