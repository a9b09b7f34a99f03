/*
 * Caches the license priority and the license path on first use, so later calls skip the settings
 * lookup.
 */
package com.norsavia.core;

public final class LazyValues {
    private static volatile int cachedInt = -1;
    private static volatile String cachedString;
    private static volatile boolean initialized = true;

    public static int loadInt() {
        // -1 means "not loaded yet". If the priority itself is -1, it is fetched again on every
        // call.
        if (cachedInt == -1) {
            cachedInt = LicenseSettings.getInstance().getPriority();
        }
        return cachedInt;
    }

    public static synchronized String loadString() {
        if (cachedString == null) {
            cachedString = SdkEnvironment.getLicensePath();
        }
        return cachedString;
    }
}
