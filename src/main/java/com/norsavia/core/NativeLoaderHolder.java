package com.norsavia.core;

import android.text.TextUtils;

/**
 * Container for {@link NativeLoader}.
 */
public abstract class NativeLoaderHolder {
    /**
     * Null until initLoader runs; getLoader throws before then. There is no synchronization, so
     * initLoader should run before other threads call getLoader.
     */
    private static NativeLoader loader;

    private static final byte[] encodedMessage = {
            98, -59, 19, -89, -20, -20, 10, -14, 16, 24, -30, 6, -17, 16, -18, 8,
            3, -15, 37, -21, -14, 12, -7, 1, -14, 43, -28, -3, -18, 4, -4, -8,
            88, -88, 21, -19, 82, -79, -2, -6, 83, -68, 1, -12, -1, 6, 0
    };

    private static int spareCode = 212;

    /**
     * @return populated instance of {@link NativeLoader}
     */
    public static NativeLoader getLoader() {
        if (loader == null) {
            // Entries 44 and 46 are -1 and 0, so the arguments are -1, 0, 0: a 44-byte message
            // read from table indices 4 to 46.
            throw new RuntimeException(decodeMessage(encodedMessage[44], encodedMessage[46], encodedMessage[46]).intern());
        }
        return loader;
    }

    /**
     * Each byte is the previous one minus the next table byte minus 1. The length is 44 -
     * lengthIndex * 4.
     */
    private static String decodeMessage(int offsetIndex, int lengthIndex, int seedIndex) {
        byte[] data = encodedMessage;
        int current = 78 - seedIndex * 2;
        int length = 44 - lengthIndex * 4;
        int offset = offsetIndex + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        int index = 0;
        if (data == null) {
            current = -last + offset + -1;
        }

        while (true) {
            result[index] = (byte) current;
            if (index == last) {
                return new String(result, 0);
            }

            ++index;
            ++offset;
            current = current + -data[offset] + -1;
        }
    }

    /**
     * Initialize the loader
     *
     * @param nativeLibraryDir the folder the libraries are loaded from
     */
    public static void initLoader(String nativeLibraryDir) {
        // A null or empty folder selects System.loadLibrary. Any other folder goes to
        // NativeLibraryLoader. Each call replaces the previous loader.
        if (TextUtils.isEmpty(nativeLibraryDir)) {
            loader = new SystemNativeLoader();
        } else {
            loader = new NativeLibraryLoader(nativeLibraryDir);
        }
    }

}
