/*
 * Exposes the SDK through static methods that mostly hand off to the SdkContext singleton, with
 * LicenseLoader supplying the license. The init and initSafe overloads run SdkContext.initialize
 * once, guarded by the volatile initialized flag, which isInitialized reads without taking a lock.
 * The deprecated init wraps an IOException in a RuntimeException whose message decodeString builds
 * from encodedBytes. initSafe instead lets the IOException reach the caller.
 */
package com.norsavia;

import android.content.Context;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.accessibility.Accessibility;
import com.norsavia.core.LicenseLoader;
import com.norsavia.core.SdkContext;
import com.norsavia.license.SdkLicense;
import com.norsavia.plugins.PluginManager;
import com.norsavia.sdkstatus.SdkLocalStatus;
import com.norsavia.sdkstatus.SdkStatus;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.File;
import java.io.IOException;

/**
 * Static entry point to the SDK. Every accessor goes straight to the SdkContext singleton or
 * LicenseLoader, and none of them checks isInitialized first.
 */
@PublicAPI
public final class NorsaVia {
    /**
     * Set only after SdkContext.initialize returns normally. A failed initialization leaves it
     * false, so a later init or initSafe call tries again.
     */
    private static volatile boolean initialized;

    /**
     * Private because the class is used only through its static methods.
     */
    private NorsaVia() {

    }

    public static Accessibility getAccessibility() {
        return SdkContext.getInstance().getAccessibility();
    }

    public static String getHashOfHardwareId() {
        return SdkContext.getInstance().getVersionString();
    }

    public static String getInstallationId() {
        return SdkContext.getInstance().getAppPackageName();
    }

    public static SdkLicense getLicense() {
        return LicenseLoader.getInstance();
    }

    public static SdkLocalStatus getLocalSdkStatus() {
        return SdkContext.getInstance().getComponentRegistry();
    }

    public static File getPathToBases() {
        return SdkContext.getInstance().getDataDir();
    }

    public static PluginManager getPluginManager() {
        return SdkContext.getInstance().getPluginManager();
    }

    public static String getSdkName() {
        // Both name and version come from static SdkContext methods, so they do not need the
        // SdkContext instance.
        return SdkContext.getKeyName();
    }

    public static String getSdkVersion() {
        return SdkContext.getLicenseKey();
    }

    @Deprecated
    public static void init(Context context, File databaseDirectory, ServiceStateStorage serviceStateStorage,
                            int reserved) {
        // Delegates with null registration data.
        init(context, databaseDirectory, serviceStateStorage, reserved, null);
    }

    @Deprecated
    synchronized public static void init(Context context, File databaseDirectory, ServiceStateStorage serviceStateStorage,
                            int reserved, String registrationData) {
        // init and initSafe are both static synchronized on this class, so this check and the flag
        // update run as one step. No two callers run SdkContext.initialize at once, and after it
        // succeeds it is not run again.
        if (!initialized) {
            try {
                SdkContext.getInstance().initialize(context, databaseDirectory, serviceStateStorage, reserved, registrationData);
            } catch (IOException e) {
                int key;
                // key is encodedBytes[8] minus one and is passed as all three decodeString
                // arguments. The IOException is kept as the cause.
                throw new RuntimeException(decodeString(key = encodedBytes[8] - 1, key, key).intern(), e);
            }
            initialized = true;
        }
    }

    public static void initSafe(Context context, File databaseDirectory, ServiceStateStorage serviceStateStorage,
                            int reserved) throws IOException {
        initSafe(context, databaseDirectory, serviceStateStorage, reserved, null);
    }

    synchronized public static void initSafe(Context context, File databaseDirectory, ServiceStateStorage serviceStateStorage,
                            int reserved, String registrationData) throws IOException {
        if (!initialized) {
            // Unlike init, an IOException propagates unwrapped here and initialized stays false.
            SdkContext.getInstance().initialize(context, databaseDirectory, serviceStateStorage, reserved, registrationData);
            initialized = true;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static SdkStatus requestSdkStatus() {
        return SdkContext.getInstance().getSdkStatus();
    }


    public static void setProxyAuthCredentials(String user, String password) {
        SdkContext.getInstance().setCredentials(user, password);
    }

    public static void setProxyAuthListener(ProxyAuthRequestListener listener) {
        SdkContext.getInstance().setAuthListener(listener);
    }

    @NotObfuscated
    private static void setSdkAutoRestartEnabled(boolean resurrection) {
        // Forwards the flag unchanged to SdkContext.setProtectionEnabled.
        SdkContext.getInstance().setProtectionEnabled(resurrection);
    }

    private final static byte[] encodedBytes = {68,80,99,(byte)101,(byte)229,(byte)248,(byte)253,7,1,68,(byte)172,5,79,(byte)187,(byte)237,4,2,17,(byte)254,(byte)239,84,(byte)190,
            1,(byte)238,14,(byte)242};
    private static int sdkSeed = 216;
    /**
     * Builds the string one byte at a time. The first byte is 70 - 4 * deobfAdd, and each later
     * byte is the previous value minus encodedBytes[index], where index starts at 4 - 2 *
     * deobfMinAdd and rises by one per byte. The length is 23 + 2 * deobfIndex, for example 25
     * when deobfIndex is 1. The table must therefore hold at least length - 1 entries from the
     * starting index, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private static String decodeString(int deobfAdd, int deobfMinAdd, int deobfIndex){
        int value = 70 - deobfAdd * 4;
        byte[] array = encodedBytes;
        int size = (23 + deobfIndex * 2);
        int currentIndex = 0;
        int index = 4 - deobfMinAdd * 2;
        byte[] string = new byte[size];
        if (array == null){
            index = index + 1;
            value = value - size;
        }
        while (true){
            // The cast keeps only the low 8 bits, so value may fall below zero and still yield a
            // byte.
            string[currentIndex++] =((byte)value);
            if (currentIndex == size){
                // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte b to the
                // char b & 0xFF.
                return new String(string, 0);
            }
            else{
                value = value - array[index];
                index = index +1;
            }
        }
    }
}
