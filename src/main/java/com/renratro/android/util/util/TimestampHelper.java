package com.renratro.android.util.util;

/**
 * Holds the timestamp that names the current sync transaction; a new one starts on refresh or,
 * after reset, on the next read.
 */
public final class TimestampHelper {

    private static final TimestampHelper INSTANCE = new TimestampHelper();

    private String timestamp;

    public static TimestampHelper getInstance() {
        return INSTANCE;
    }

    public synchronized String getTimestamp() {
        if (timestamp == null) {
            refresh();
        }
        return timestamp;
    }

    public synchronized void refresh() {
        timestamp = String.valueOf(System.currentTimeMillis());
    }

    public synchronized void reset() {
        timestamp = null;
    }
}
