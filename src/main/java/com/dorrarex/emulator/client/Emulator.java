/*
 * Loads an implementation class from a file in a given directory through a DexClassLoader, then
 * drives it by reflection. The constructor runs loadImplementation, which creates an instance of
 * the class and calls its three-argument setup method. Two lookup helpers then cache a method
 * taking one String and a method taking no arguments on that instance. configure, isAvailable and
 * tryRun use only those cached handles, so a failure at any of these steps leaves them null and
 * makes later calls return false instead of throwing. Separately, a static initializer builds a
 * platform key from the OS version and manufacturer, and all file, class and method names come
 * from decodeString reading one shared byte table.
 */
package com.dorrarex.emulator.client;

import android.content.Context;
import android.os.Build;

import com.norsavia.core.ScannerClassLoader;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

public class Emulator {

    /**
     * Shared table read by every decodeString call; it is declared before the static block below,
     * so it is already filled when that block decodes from it.
     */
    private static final byte[] encodedBytes = {
            (byte) 0x75, (byte) 0xAC, (byte) 0x41, (byte) 0x3E, (byte) 0x01, (byte) 0x06, (byte) 0x03, (byte) 0x41, (byte) 0xF1, (byte) 0x0F, (byte) 0x09, (byte) 0x05, (byte) 0xFC, (byte) 0xFC, (byte) 0xCA, (byte) 0x48,
            (byte) 0xFF, (byte) 0xFD, (byte) 0x48, (byte) 0xFF, (byte) 0x0F, (byte) 0x01, (byte) 0xC4, (byte) 0x40, (byte) 0xF9, (byte) 0x15, (byte) 0x00, (byte) 0xF8, (byte) 0x10, (byte) 0x04, (byte) 0xFB, (byte) 0x11,
            (byte) 0xB8, (byte) 0x3A, (byte) 0x0B, (byte) 0x0B, (byte) 0xFA, (byte) 0xF8, (byte) 0x16, (byte) 0xFE, (byte) 0x06, (byte) 0xBF, (byte) 0x38, (byte) 0x0C, (byte) 0x00, (byte) 0xFF, (byte) 0x0C, (byte) 0x09,
            (byte) 0xBD, (byte) 0x1B, (byte) 0x1E, (byte) 0x05, (byte) 0x14, (byte) 0xFE, (byte) 0x06, (byte) 0x0A, (byte) 0xF8, (byte) 0x04, (byte) 0x16, (byte) 0xFF, (byte) 0x45, (byte) 0xF1, (byte) 0x0F, (byte) 0x09,
            (byte) 0x05, (byte) 0xFC, (byte) 0xFC, (byte) 0xCA, (byte) 0x48, (byte) 0xFF, (byte) 0xFC, (byte) 0x48, (byte) 0xFF, (byte) 0xF1, (byte) 0x0F, (byte) 0x09, (byte) 0x05, (byte) 0xFC, (byte) 0xFC, (byte) 0x06,
            (byte) 0xFC, (byte) 0xD6, (byte) 0x32, (byte) 0x03, (byte) 0xFF, (byte) 0x00, (byte) 0xFD, (byte) 0x01, (byte) 0x16, (byte) 0xF8, (byte) 0x09, (byte) 0x02, (byte) 0x06, (byte) 0xF5, (byte) 0x06, (byte) 0x00,
            (byte) 0xFC, (byte) 0x11, (byte) 0xF7, (byte) 0x0C, (byte) 0xF7, (byte) 0x0C, (byte) 0xC4, (byte) 0x3F, (byte) 0xFA, (byte) 0x14, (byte) 0xFF, (byte) 0x00, (byte) 0x48, (byte) 0xFF
    };
    private static int unusedSize = 152;
    private static final ClassLoader parentLoader = new ScannerClassLoader(ClassLoader.getSystemClassLoader());
    /**
     * Set once during class initialization; the value depends on Build.VERSION.SDK_INT and, from
     * API 21 up, on whether Build.MANUFACTURER equals a decoded string.
     */
    private static final String platformKey;
    static {
        String value;
        if (Build.VERSION.SDK_INT > 21) {
            String s = Build.MANUFACTURER;
            byte first = encodedBytes[26];
            byte second = encodedBytes[50];
            String us = decodeString(first, second, second + 3);
            // String.equals, so the manufacturer must match exactly, including case.
            if (s.equals(us)) {
                value = decodeString(encodedBytes[3], 25, 47);
            } else {
                byte firstSecond = encodedBytes[3];
                value = decodeString(firstSecond, (firstSecond & 0xE0), encodedBytes[26]);
            }
        }
        else if (Build.VERSION.SDK_INT == 21) {
            String s = Build.MANUFACTURER;
            byte first = encodedBytes[26];
            byte second = encodedBytes[50];
            String us = decodeString(first, second, second + 3);
            if (s.equals(us)) {
                byte firstSecond = encodedBytes[3];
                value = decodeString(firstSecond, (firstSecond & 0x5B), 99);
            } else {
                value = decodeString(encodedBytes[3], 33, 36);
            }
        }
        else {
            byte firstSecond = encodedBytes[103];
            value = decodeString(firstSecond, (firstSecond & 0xE1), 89);
        }
        int firstSecond = -encodedBytes[24];
        // A prefix decoded from the same table is prepended to whichever value the version
        // branches chose.
        value = decodeString(firstSecond, firstSecond | 0x18, encodedBytes[34]) + value;
        platformKey = value;
    }

    // Decodes a string stored in the shared byte table.
    private static String decodeString(int keyFirstByte, int keyLenMany, int keyTwo) {
        byte[] key = encodedBytes;
        // i is the table position just before the first delta that is read, c is the first
        // character, and len is the output length, so keyLenMany of 30 would give 7 characters;
        // len must be at least 1, since with 0 the first store throws and a negative value fails
        // at allocation.
        int i = 105 - keyTwo;
        int c = 115 - keyFirstByte;
        int len = 37 - keyLenMany;
        byte[] resultBytes = new byte[len];
        int j = 0;
        if (key != null) {
            j = 0;
        } else {
            c = len + i - 3;
        }
        while (true) {
            resultBytes[j] = (byte) c;
            j++;
            if (j == len) {
                // The String constructor with high byte 0 maps each byte to the char of the same
                // unsigned value, and intern returns the canonical instance.
                return new String(resultBytes, 0).intern();
            }
            i++;
            // Each further character is the previous one plus key[i] minus 3, with i advanced
            // before the read; only the low 8 bits are kept when the value is stored.
            c = c + key[i] - 3;
        }
    }

    /**
     * Finds a public method, declared or inherited, that takes one String; any failure yields
     * null, which makes isAvailable false and configure return false.
     */
    private static Method findConfigureMethod(Object target) {
        try {
            byte byteStr11 = encodedBytes[4];
            return target.getClass().getMethod(decodeString(byteStr11, byteStr11 | 0x16, encodedBytes[49]), String.class);
        }
        catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Same pattern for a public method with no arguments; null makes tryRun return false.
     */
    private static Method findRunMethod(Object target) {
        try {
            return target.getClass().getMethod(decodeString(-encodedBytes[27], 33, 102));
        }
        catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns an instance that has been set up, or null. The file check comes first, so a missing
     * file returns before any class loader is built; after that, any Throwable from loading,
     * instantiation or setup also yields null.
     */
    private static Object loadImplementation(File directory, Context context, Scanner scanner) {
        File implementation = new File(directory, decodeString(encodedBytes[6], encodedBytes[50], encodedBytes[5]));
        if (!implementation.exists()) return null;
        try {
            // Optimized output goes to an app-private directory from getDir with mode 0, the
            // directory itself is the native library path, and the parent is the shared
            // ScannerClassLoader wrapping the system loader.
            DexClassLoader loader = new DexClassLoader(
                    implementation.getAbsolutePath(),
                    context.getDir(decodeString(encodedBytes[29], 33, encodedBytes[82]), 0).getAbsolutePath(),
                    directory.getAbsolutePath(),
                    parentLoader);
            byte byteStr31 = encodedBytes[26];
            byte byteStr32 = encodedBytes[28];
            Class<?> implementationClass = loader.loadClass(decodeString(byteStr32, byteStr31, byteStr31 | 0x56));
            // newInstance needs an accessible constructor with no arguments; anything it throws is
            // caught below.
            Object target = implementationClass.newInstance();
            byte byteStr0 = encodedBytes[24];
            byte byteStr22 = encodedBytes[9];
            // The setup method must take exactly (File, Context, Object); the scanner is passed as
            // that Object, and if setup throws, the whole load fails.
            Method setup = implementationClass.getMethod(decodeString(-byteStr0, 33, byteStr22 - 1), File.class, Context.class, Object.class);
            setup.invoke(target, directory, context, scanner);
            return target;
        }
        catch (Throwable e) {
            return null;
        }
    }

    public static String getPlatformKey() {
        return platformKey;
    }

    private final Object target;
    private final Method configureMethod;
    private final Method runMethod;

    public Emulator(File directory, Context context, Scanner scanner) {
        // The loaded object receives the application context, not the context the caller passed.
        target = loadImplementation(directory, context.getApplicationContext(), scanner);
        // Both handles are looked up once here; a null target leaves them null, and every public
        // method treats null as unavailable.
        if (target != null) {
            configureMethod = findConfigureMethod(target);
            runMethod = findRunMethod(target);
        } else {
            configureMethod = null;
            runMethod = null;
        }
    }

    /**
     * True only when the method with no arguments exists and returns normally; any exception it
     * throws arrives wrapped and is discarded.
     */
    public boolean tryRun() {
        boolean success = false;
        if (runMethod != null) {
            try {
                runMethod.invoke(target);
                success = true;
            }
            catch (Throwable ignore) {
            }
        }
        return success;
    }

    public boolean isAvailable() {
        // Only the configure handle is checked, so an instance with no run method still reports
        // available while tryRun returns false.
        return configureMethod != null;
    }

    public boolean configure(String configuration) {
        // Null is rejected before availability is checked, so even an unavailable instance throws
        // for null; otherwise false means the method is missing or threw.
        if (configuration == null) {
            throw new NullPointerException();
        }
        if (configureMethod != null) {
            try {
                configureMethod.invoke(target, configuration);
                return true;
            }
            catch (Throwable ignore) {
            }
        }
        return false;
    }
}
