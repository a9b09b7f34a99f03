/*
 * Manages an empty flag file in the app's files directory, named by decode. Before the SDK context
 * is initialized, createMarker only leaves the file behind; afterwards it refreshes the license
 * directly. deleteMarker turns a leftover file into one license refresh and then removes it. It
 * therefore needs LicenseLoader.init to have run whenever the file exists.
 */
package com.norsavia.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class MarkerFile {
    public static void createMarker(final Context context) {
        if (SdkContext.getInstance().isInitialized()) {
            LicenseLoader.getInstance().refresh();
        } else {
            final byte b = encodedName[13];
            final File file = new File(context.getFilesDir(), 
                    decode(b, b, b).intern());
            try {
                // createNewFile returns false if the file already exists, so repeated calls keep a
                // single marker. I/O failures are ignored.
                file.createNewFile();
            } catch (IOException ex) {}
        }
    }

    /**
     * Running-sum decode over encodedName. The seeds set the start index, the length and the first
     * byte, and each later byte adds the next entry plus 2.
     */
    private static String decode(final int valueSeed, final int lengthSeed, final int startSeed) {
        final int start = 4 - startSeed * 4;
        final int length = 14 - lengthSeed * 3;
        int value = 117 - valueSeed * 4;
        final byte[] data = com.norsavia.core.MarkerFile.encodedName;
        final byte[] array = new byte[length];
        final int last = length - 1;
        int pos;
        int index;
        if (data == null) {
            pos = -1;
            index = start;
            index++;
            value = last + start + 2;
        } else {
            index = start;
            pos = -1;
        }
        while (true) {
            pos++;
            array[pos] = (byte) value;
            if (pos == last) {
                return new String(array, 0);
            }
            byte b = data[index];
            index++;
            value = b + value + 2;
        }
    }

    public static void deleteMarker(final Context context) {
        final byte b = encodedName[13];
        final File file = new File(context.getFilesDir(), 
                decode(b, b, b).intern());
        if (file.exists()) {
            // Refresh runs before delete, so if refresh throws, the marker stays for a later
            // attempt.
            LicenseLoader.getInstance().refresh();
            file.delete();
        }
    }

    private MarkerFile() {
    }

    private static final String TAG;
    private static final byte[] encodedName = new byte[]{ 48, -16, 82, -74, -7, -14, -5, 17, -17, -8, 11, -5, -8, 0, 7, 3, -16 };
    private static int keyIndex = 5;

    static {
        TAG = MarkerFile.class.getSimpleName();
    }
}
