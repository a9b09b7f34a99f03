package com.norsavia.core;

import android.util.Log;

/**
 * The SDK's debug log.
 */
public final class LogUtil {

    private static final String TAG = "SDK";

    private LogUtil() {
    }

    public static void logException(Throwable e) {
        Log.w(TAG, e);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logDebugFormatted(String tag, String message) {
        Log.d(tag, message);
    }
}
