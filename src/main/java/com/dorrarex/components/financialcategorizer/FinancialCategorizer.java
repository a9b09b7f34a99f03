/*
 * Maps URLs to FinanceCategory values using a native database kept in a cache directory. init
 * creates the single instance, and getInstance returns it. load, categorize and updateDatabase
 * share one lock. When nativeHandle is 0, they open the database file in the cache directory,
 * decompressing it from an archive there first if it is absent. categorize then maps the index
 * from checkUrl onto FinanceCategory.values().
 */
package com.dorrarex.components.financialcategorizer;

import com.dorrarex.components.io.NotEnoughDiskSpaceException;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public final class FinancialCategorizer {

    private static final byte[] ENCODED = {10, 70, -111, 18, 8, 10, -6, 3, 24, -65, 59, 3, -1, 5, -58, 59, 2, 24, 30, -4,
            24, -3, -6, 3, 22, -10, 4, -63, 72, 3, 24, -10, 7, 13, 8, 12, -83, 42, 0, 16, -79, 78, 15, -78, 83, 6, 10,
            -79, 72, 3, 16, 5, -2, 4};

    private static int decodeSeed = 225;

    private static final String className = FinancialCategorizer.class.getSimpleName();

    private native int loadNative(String dbPath);

    private native void release(int handle);

    private native int checkUrl(int handle, String url);

    private static native void decompressDb(String archivePath, String targetPath) throws IOException;

    private final Object lock = new Object();

    private final File cacheDir;
    /**
     * A value of 0 means no database is open, and categorize and load open one on demand when they
     * see it.
     */
    private volatile int nativeHandle;

    private static volatile FinancialCategorizer instance = null;

    private FinancialCategorizer(String cacheDirPath) {
        this.cacheDir = new File(cacheDirPath);
    }

    private void releaseHandle() {
        if (this.nativeHandle != 0) {
            release(this.nativeHandle);
            // Resetting to 0 makes later calls no-ops, so finalize cannot release the same handle
            // twice.
            this.nativeHandle = 0;
        }
    }

    private void initDatabase(String cacheDirPath) throws IOException {
        File dbFile = new File(cacheDirPath, decode(ENCODED[12], ENCODED[16], ENCODED[33]).intern());
        String dbFilePath = dbFile.toString();
        if (!dbFile.exists()) {
            decompressDb(cacheDirPath + File.separatorChar + decode(ENCODED[32], ENCODED[38], ENCODED[38]).intern(),
                    dbFilePath);
        }
        // The handle is assigned only after the file exists; if decompressDb throws, nativeHandle
        // stays 0 and the next call tries again.
        this.nativeHandle = loadNative(dbFilePath);
    }

    public static FinancialCategorizer getInstance() {
        if (instance == null) {
            throw new IllegalStateException(decode(decodeSeed & 0x38, ENCODED[35] - 1, ENCODED[37]).intern());
        }
        return instance;
    }

    /**
     * Decodes a string stored in {@link #ENCODED}.
     */
    private static String decode(int offset, int length, int start) {
        // Produces length + 7 bytes: the first is 115 - start, and each following byte adds
        // source[index] - 5 to the previous one, reading ENCODED from offset + 5 onward.
        // String(byte[], 0) turns each byte into the char of its unsigned value.
        int size = length + 7;
        int value = 115 - start;
        byte[] source = ENCODED;
        int index = offset + 4;
        byte[] result = new byte[size];
        int last = size - 1;
        int pos;
        if (source == null) {
            pos = 0;
            value = last + index - 5;
        } else {
            pos = 0;
        }
        while (true) {
            result[pos] = (byte) value;
            if (pos == last) {
                return new String(result, 0);
            }
            index++;
            pos++;
            value = source[index] + value - 5;
        }
    }

    public static void init(String cacheDir) {
        // The volatile field lets this unlocked check skip the lock once an instance is set. The
        // second check stops two racing callers from both constructing one, and later calls with
        // another cacheDir are ignored.
        if (instance == null) {
            synchronized (FinancialCategorizer.class) {
                if (instance == null) {
                    instance = new FinancialCategorizer(cacheDir);
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            releaseHandle();
        } finally {
            super.finalize();
        }
    }

    public FinanceCategory categorize(String url) {
        synchronized (this.lock) {
            if (this.nativeHandle == 0) {
                try {
                    initDatabase(this.cacheDir.getAbsolutePath());
                } catch (IOException checkedException) {
                    // Rethrows the IOException unchanged even though categorize declares no
                    // checked exceptions.
                    sneakyThrow(checkedException);
                }
            }
            int categoryIndex = checkUrl(nativeHandle, url);
            // An index past the last enum constant is rejected with a RuntimeException before the
            // array lookup.
            if (categoryIndex >= FinanceCategory.values().length) {
                byte key;
                throw new RuntimeException(decode(key = ENCODED[33], key, ENCODED[18]).intern());
            }
            return FinanceCategory.values()[categoryIndex];
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    private static <E extends Throwable> void sneakyThrow(Throwable throwable) throws E {
        throw (E) throwable;
    }

    public void load() throws IOException {
        synchronized (this.lock) {
            if (this.nativeHandle == 0) {
                initDatabase(this.cacheDir.getAbsolutePath());
            }
        }
    }

    public FinanceCategory categorizeUrl(URL url) {
        return categorize(url.toString());
    }

    public int updateDatabase(String databasePath) {
        int errorResult;
        synchronized (this.lock) {
            try {
                // The handle is released and the file deleted, so initDatabase finds no file and
                // decompresses a fresh copy from the archive.
                releaseHandle();
                File oldDb = new File(cacheDir, decode(ENCODED[12], ENCODED[16], ENCODED[33]).intern());
                oldDb.delete();
                initDatabase(cacheDir.toString());
                errorResult = 0;
            } catch (NotEnoughDiskSpaceException e) {
                errorResult = 30;
            } catch (IOException e) {
                errorResult = 6;
            } catch (Exception e) {
                errorResult = 6;
            }

            return errorResult;
        }
    }

    public File getCacheDir() {
        return cacheDir;
    }


}
