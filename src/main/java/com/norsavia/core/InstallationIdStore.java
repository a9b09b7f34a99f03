/*
 * Provides a per-installation identifier: a random uppercase UUID stored in a file under the app's
 * files directory. The first call either creates that file or reads it back, and caches the result
 * in a static field for the rest of the process. Double-checked locking on the class makes that
 * first call happen once. The file name and the RandomAccessFile mode both come from decodeString.
 */
package com.norsavia.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.UUID;

public final class InstallationIdStore {
    /**
     * Process-wide cache, filled once by getInstallationId.
     */
    private static String cachedId;
    private static final byte[] encodedBytes = {49, 45, -19, 94, -8, 5, 15, -22, 0, 12, 5, 54, -54, 3, -19};
    private static int decodeKey = 252;
    
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        int start = 15 - (offsetKey * 11);
        byte[] table = encodedBytes;
        int length = lengthKey * 11 + 1;
        int value = valueKey * 7 + 107;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = -1;
        int index = start;
        if (table == null) {
            index++;
            value = last + -start;
        }
        while (true) {
            pos++;
            out[pos] = ((byte) value);
            if (pos == last) {
                break;
            }
            value += -table[index];
            index++;
        }
    
        return new String(out, 0);
    }
    
    private static String writeNewId(File file) throws IOException {
        FileOutputStream fos = new SyncingFileOutputStream(file);
        // Locale.US keeps the conversion fixed whatever the device locale, so a lowercase a1b2
        // prefix becomes A1B2.
        String id = UUID.randomUUID().toString().toUpperCase(Locale.US);
        // Written in the default charset, the same one readIdFile uses to decode, so the ASCII id
        // reads back unchanged.
        fos.write(id.getBytes(Charset.defaultCharset()));
        fos.close();
        return id;
    }
    
    public static String getInstallationId(Context context) {
        if (cachedId == null) {
            synchronized (InstallationIdStore.class) {
                if (cachedId == null) {
                    // A failure to create or read the file is rethrown unchecked below and leaves
                    // cachedId null, so a later call tries again.
                    File idFile = new File(context.getFilesDir(), decodeString(encodedBytes[8] + 1, encodedBytes[8] + 1, encodedBytes[8]).intern());
                    try {
                        if (!idFile.exists()) {
                            String newId = writeNewId(idFile);
                            cachedId = newId;
                        } else {
                            String existingId = readIdFile(idFile);
                            cachedId = existingId;
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    
        return cachedId;
    }
    
    private static String readIdFile(File f) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(f, decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8] + 1).intern());
        // Reads the whole file; an empty file yields an empty id, which is then cached like any
        // other.
        byte[] buffer = new byte[((int)raf.length())];
        raf.readFully(buffer);
        raf.close();
        return new String(buffer, Charset.defaultCharset());
    }
    
    private InstallationIdStore() {
    }
}
