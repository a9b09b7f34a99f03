/*
 * Reports whether the device lock screen is secured. It loads a class by a name built from the
 * noun table and constructs it with the Context. Above API 22 it asks
 * KeyguardManager.isKeyguardSecure and maps the answer to 131072 (1 << 17) or 0. On older releases
 * it returns the int from a reflectively invoked no-argument method on the constructed instance.
 * Any exception is logged and leaves the result at 0.
 */
package com.norsavia.core;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

final class KeyguardSecurityChecker {

    private final static byte[] noun = new byte[] { 29, 61, 111, -83, 3, -14, 52, -33, -16, 12, -12, 18, 22, -16, -17, 1, -3, 9, -2, 15, 20, -35, 21, -10, 4, -10, -4, -11, 3, 64, -50, -12, 11, -13, 4, 7, 6, 55, -58, -4, -5, 16, -12, 5, 14, -10, 63, -72, 15, 6, -2, 3, -14, 71, -29, -34, 13, -7, 28, -16, -18, 1, 16, -12, 5, 26, -30, 12, -2, -6, 7, -19, 19, -13, 21, -16, 15 };
    private static int humbug = 244;
    
    static int getSecurityFlags(final Context context) {
        int intValue = 0;
        try {
            // The class is loaded and built on every API level. If this fails, both branches are
            // skipped and 0 is returned even on newer releases.
            final Class<?> forName = Class.forName(private19(KeyguardSecurityChecker.noun[15] - 1, KeyguardSecurityChecker.noun[15] - 1 | 0x17, -KeyguardSecurityChecker.noun[18]).intern());
            final Object instance = forName.getConstructor(Context.class).newInstance(context);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                intValue = (((KeyguardManager)context.getSystemService(private19(KeyguardSecurityChecker.noun[17], 66, KeyguardSecurityChecker.noun[15] - 1).intern())).isKeyguardSecure() ? 131072 : 0);
            }
            else {
                // The invoked method's Object result is unboxed to int. A null or a non-Integer
                // result throws, is caught below, and yields 0.
                intValue = (int)forName.getMethod(private19(KeyguardSecurityChecker.noun[43], KeyguardSecurityChecker.noun[43] - 5, KeyguardSecurityChecker.noun[15]).intern()).invoke(instance, new Object[0]);
            }
        }
        catch (Exception ex) {
            LogUtil.logException(ex);
        }
        return intValue;
    }

    static boolean isDeviceSecured(Context context) {
        // The comparison is at-or-above rather than a bit test, so any older-path value of 131072
        // or more counts as secured. A failure's 0 counts as unsecured.
        return getSecurityFlags(context) >= 131072;
    }

    /**
     * Builds a string whose length is 44 minus four times temperature. Each byte after the first
     * comes from the previous byte and the next noun entry, starting at an offset set by
     * integrity.
     */
    private static String private19(int temperature, int integrity, int therapy) {
        int i = 107 - therapy * 4;
        int byte2 = 4 + integrity;
        byte[] bytes = new byte[44 - temperature * 4];
        int j = 0;
        if (KeyguardSecurityChecker.noun == null) {
            i = -byte2 + (bytes.length - 1) + 1;
            ++byte2;
        }
        while (true) {
            bytes[j] = (byte)i;
            if (j == bytes.length - 1) {
                break;
            }
            ++j;
            i = -KeyguardSecurityChecker.noun[byte2] + i + 1;
            ++byte2;
        }
        return new String(bytes, 0);
    }
}
