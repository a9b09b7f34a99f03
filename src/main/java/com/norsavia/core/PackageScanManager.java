/*
 * Handles package broadcast intents by running a trust check on one background executor. When the
 * antivirus isn't initialized yet, it saves the package for later instead. onPackageEvent either
 * submits an AppTrustChecker directly or, for two specific actions only, appends the package to a
 * PersistentJsonList in a private cache directory. submitCachedScans later resubmits every saved
 * entry through AppTrustChecker once both the SDK context and the antivirus are initialized. One
 * lazily created single-thread executor serves both paths.
 */
package com.norsavia.core;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PackageScanManager {
    private static final byte[] vals = {114, 79, -60, 7, 6, -21, 21, -20, 12, -5, -11, 7, -9, -1, -17, 66, -57, 0,
            -22, -16, 7, -17, 0, 3, 2, 51, -62, -8, -9, 12, -12, -9, 67, -54, -5, -20, 8, -9, -2, 61, -37, 12, -5, -11,
            7, -9, -1, -29, 10, 10, -14, 1, 8, -5, -5, -2, -48, -9, 8, -16, 10, -12, -6, -1, 80, -76, -13, 80, -81, -4,
            -8, 81, -76, -8, 2, -14, 8, 5, -14, 0, -20, 18, -2, -16, 7, -17, 0, 3, 2, 51, -62, -8, -9, 12, -12, -9, 67,
            -54, -5, -20, 8, -9, -2, 61, -37, 12, -5, -11, 7, -9, -1, -29, 27, -6, -3, -4, -2, -24, 20, -8, 0, -22, 16};
    private static int seed = 25;
    private static final String TAG = PackageScanManager.class.getSimpleName();

    private static volatile PackageScanManager instance = null;

    private ExecutorService executor;

    private PackageScanManager() {
    }

    /**
     * Synchronized at method level, so the inner double check adds nothing beyond the one-time
     * construction.
     */
    public static synchronized PackageScanManager getInstance() {
        if (instance == null) {
            synchronized (PackageScanManager.class) {
                if (instance == null) {
                    instance = new PackageScanManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any failure while loading, adding or saving is swallowed, so broadcast handling never throws
     * here, but that package is then not saved.
     */
    private void scanCachedPackage(Context context, String encodedPath) {
        try {
            PersistentJsonList<String> cached = new PersistentJsonList<String>(
                    getCacheDir(context), 30, PersistentJsonList.stringConverter);
            cached.add(encodedPath);
            cached.save();
        } catch (Exception ignored) {}
    }

    /**
     * A two-level path under the app-private directory from getDir(""). Both names come from
     * decode, so getCacheDir and its callers always agree on the location.
     */
    static File getCacheDir(Context context) {
        final File dir = context.getDir("", Context.MODE_PRIVATE);
        int length = seed | 6;
        return new File(new File(dir, decode(length, length + 1, vals[17])), decode(-vals[18], 45, vals[0] - 1));
    }

    void submitCachedScans(Context context) {
        final SdkContext sdkContext = SdkContext.getInstance();
        // Both the SDK context and the antivirus must be initialized before replay; otherwise this
        // throws IllegalStateException.
        if (!sdkContext.isInitialized() || !AntivirusInstanceImpl.getInstance().isInitialized()) {
            throw new IllegalStateException(decode(vals[48], vals[17], vals[39]));
        }

        // Created lazily so no thread exists until there is work.
        if (null == executor) {
            executor = Executors.newSingleThreadExecutor();
        }

        try {
            PersistentJsonList<String> cached = new PersistentJsonList<String>(
                    getCacheDir(context), 30, PersistentJsonList.stringConverter);
            // Every saved entry is submitted with the same action string and a true flag. The list
            // is not cleared here, so entries stay saved after replay.
            for (String encodedPath : cached.getItems()) {
                executor.submit(new AppTrustChecker(context, encodedPath,
                        decode(vals[23], 32, 34), true));
            }
        } catch (Exception ignored) {}
    }

    public void onPackageEvent(Context context, Intent intent) {

        // Throws if the intent carries no data URI. For a URI such as package:example.app, the
        // scheme-specific part is the package name.
        final String encodedPath = intent.getData().getEncodedSchemeSpecificPart();
        final String action = intent.getAction();

        if (!AntivirusInstanceImpl.getInstance().isInitialized()) {
            // Before initialization only the two matching actions are saved; every other action is
            // dropped.
            if (!decode(vals[23], 32, 34).equals(action)
                    && !decode(vals[17], vals[17] | 0x20, vals[17] | 0x20 | 0x42).equals(action)) {
                return;
            }

            scanCachedPackage(context, encodedPath);
        } else {
            if (null == executor) {
                executor = Executors.newSingleThreadExecutor();
            }

            // When initialized, each event is checked with its own action and a false flag, in
            // arrival order on the single thread.
            executor.submit(new AppTrustChecker(context, encodedPath, action, false));
        }
    }

    /**
     * Builds a string of 38-length bytes from vals. The first byte is key+65, and each following
     * byte is the previous value minus a table byte minus 3, reading forward from index 117-start.
     * The result is interned.
     */
    private static String decode(int length, int key, int start) {
        byte[] data = vals;
        int index = 117 - start;
        int value = key + 65;
        int size = 38 - length;
        byte[] retData = new byte[size];
        int last = size - 1;
        int i;
        if (data == null) {
            i = 0;
            value = -index + last - 3;
            index++;
        } else {
            i = 0;
        }
        while (true) {
            retData[i] = (byte) value;
            if (i == last) {
                return new String(retData, 0).intern();
            }
            i++;
            value = -data[index] + value - 3;
            index++;
        }
    }
}
