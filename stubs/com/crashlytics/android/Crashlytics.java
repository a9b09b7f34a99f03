// Stand-in for the Crashlytics crash-reporting service: keeps the keys it is given and writes the
// reported exceptions, with those keys, to android.util.Log instead of sending them.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Crashlytics {

    private static final Map<String, String> VALUES = new ConcurrentHashMap<String, String>();
    private static volatile boolean started;

    public static void start(Context context) {
        started = true;
    }

    public static void setString(String key, String value) {
        VALUES.put(key, String.valueOf(value));
    }

    public static void logException(Throwable t) {
        if (started) {
            Log.w("Crashlytics", "Reported " + VALUES, t);
        }
    }
}
