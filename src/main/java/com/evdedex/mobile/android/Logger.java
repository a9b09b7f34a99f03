/*
 * Writes SDK messages to Android logcat under one fixed tag. info and error always log, while
 * debug output is gated on a nullable flag that counts as off until a caller sets it to true.
 */
package com.evdedex.mobile.android;

import android.util.Log;

/**
 * Class responsible for logging
 * <p/>
 */
public class Logger {
    public static Boolean debugEnabled = null;
    private static final String LPTag = "Evdedex";

    public static void info(String message) {
        Log.i(LPTag, message);
    }

    public static void debug(String message) {
        if (isDebugEnabled()) {
            Log.d(LPTag, message);
        }
    }

    public static void error(String message) {
        Log.e(LPTag, message);
    }

    public static void logException(Throwable smartPulseException) {
        Log.e(LPTag, "ERROR", smartPulseException);
    }

    /**
     * Unlike debug, this writes at debug level without consulting isDebugEnabled.
     */
    public static void debugException(Throwable smartPulseException) {
        Log.d(LPTag, "ERROR", smartPulseException);
    }

    public static boolean isDebugEnabled() {
        // A null flag is read as false, so debug logging stays off until some code assigns
        // debugEnabled.
        return (debugEnabled != null) ? debugEnabled : false;
    }

}
