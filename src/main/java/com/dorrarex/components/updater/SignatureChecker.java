/*
 * Wraps a native signature and hash checker built from the registry blobs of an index. Native code
 * sets and uses mNativePtr, and close calls destroy once and then zeroes the pointer. Hashes come
 * from calculateHash and are looked up with findHash; verifySignature checks whole index files.
 * The finalizer only logs when close was never called, so owners must close explicitly.
 */
package com.dorrarex.components.updater;

import android.util.Log;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.io.IOException;
import java.io.InputStream;

@NotObfuscated
public final class SignatureChecker {

    private static final byte[] stringTable = {61, -4, -47, 107, -22, -5, -5, -13, -4, -1, 6, 1, -17, 80, -70, -1, -16,
            -3, -4, -8, 81, -69, -6, 66, -49, -42, 6, -3, -25, -1, -10, 10, -22, -4, 0, 10, 66, -38, -40, 0, -1, -11, 3,
            -16, 79, -76, -13, 80, -81, -4, -8, 81, -70, -12, -6, -7, 11, -2, 64};

    /*
     * Important: never change these fields' names and their static types as that might break
     * JNI logic.
     */

    @NotObfuscated
    private volatile int mNativePtr;

    /**
     * Rejects a null registry array before any native state exists, so a failed constructor leaves
     * nothing to release.
     */
    public SignatureChecker(final byte[][] registries) {
        if (registries == null) {
            throw new IllegalArgumentException(decodeString(
                    stringTable[11], stringTable[11], stringTable[34]).intern());
        }
        construct(registries);
    }

    private native void construct(byte[][] registries);

    private native void destroy();

    /**
     * Builds a string whose length is k × 7 + 25 bytes. The first byte is 83 - j, and each
     * following byte is the previous one minus stringTable[offset] minus 3, with offset starting
     * at 28 - i × 24.
     */
    private static String decodeString(int i, int j, int k) {
        int offset = 28 - i * 24;
        byte table[] = stringTable;
        byte result[] = new byte[k * 7 + 25];
        for (int pos = 0, last = result.length - 1, value = 83 - j; pos <= last; pos++, offset++) {
            result[pos] = (byte) value;
            if (pos == last) {
                break;
            }
            value = (value - table[offset]) - 3;
        }
        return new String(result, 0);
    }

    public native byte[] calculateHash(final String path, final InputStream in)
            throws IOException;

    /*
    * Important: free allocated memory as native one is not visible to Android.
    */

    public void close() {
        // The pointer check makes repeated close calls harmless, and zeroing it afterwards stops
        // destroy from running twice.
        if (mNativePtr != 0) {
            destroy();
            mNativePtr = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // The finalizer reports a checker that was never closed but does not free it.
            if (mNativePtr != 0) {
                Log.e(SignatureChecker.class.getSimpleName(),
                        decodeString(stringTable[34],
                                stringTable[34], stringTable[11]).intern());
            }
        } finally {
            super.finalize();
        }
    }

    public boolean findFileInRegistries(final String path, final InputStream in)
            throws IOException {
        // Hashes the stream and looks the hash up in the registries in one call; the stream is
        // consumed.
        return findHash(calculateHash(path, in));
    }

    public native boolean findHash(final byte[] hash);

    public native boolean verifySignature(String pIndexSha1Name, byte[] pIndexData);
}
