/*
 * Combines three device checks into one verdict. Two of them read integer settings whose names are
 * built from the self table, from Settings.Global on API 17 and later or Settings.Secure before
 * that. The third asks KeyguardSecurityChecker whether the lock screen is secured. Each finding
 * sets its own bit. The verdict is Safe only when no bit is set, and the bitmask travels with the
 * verdict in the result.
 */
package com.norsavia.core;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.norsavia.antivirus.systemsecurity.SystemSecurityCheckResult;
import com.norsavia.antivirus.systemsecurity.SystemSecurityVerdict;

public class SystemSecurityChecker
{
    private final Context context;
    private final static byte[] self = new byte[] { (byte) 48, (byte) 119, (byte) 68, (byte) 73, (byte) 249, (byte) 249, (byte) 253, (byte) 17, (byte) 243, (byte) 254, (byte) 11, (byte) 239, (byte) 253, (byte) 255, (byte) 13, (byte) 240, (byte) 10, (byte) 237, (byte) 5, (byte) 4, (byte) 239, (byte) 19, (byte) 252, (byte) 239, (byte) 254, (byte) 251, (byte) 251, (byte) 0, (byte) 1, (byte) 248, (byte) 245, (byte) 11, (byte) 253, (byte) 244, (byte) 5, (byte) 255 };
    private static int denotation = 193;

    /**
     * Builds a string from the self table. Its length is 23 minus twelve times waltz, the first
     * byte comes from amble, and each later byte is derived from the previous byte and a table
     * entry starting at an offset set by yolk.
     */
    private static String buildingbricks(int amble, int yolk, int waltz) {
        int i = amble * 8 + 97;
        int byte2 = 26 - yolk * 22;
        byte[] bytes = new byte[23 - waltz * 12];
        int last = bytes.length - 1;
        int j = -1;
        if (SystemSecurityChecker.self == null) {
            i = -last + byte2 - 2;
            ++byte2;
        }
        while (true) {
            ++j;
            bytes[j] = (byte)i;
            if (j == last) {
                break;
            }
            i = -SystemSecurityChecker.self[byte2] + i - 2;
            ++byte2;
        }
        return new String(bytes, 0);
    }

    @SuppressLint("InlinedApi")
    private boolean isAlternateSettingEnabled() {
        boolean b = true;
        int n;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Both branches read the same setting name and default to 0 when the setting is
            // absent.
            n = Settings.Global.getInt(this.context.getContentResolver(), buildingbricks(SystemSecurityChecker.self[27], SystemSecurityChecker.self[27], SystemSecurityChecker.self[28]).intern(), 0);
        }
        else {
            n = Settings.Secure.getInt(this.context.getContentResolver(), buildingbricks(SystemSecurityChecker.self[27], SystemSecurityChecker.self[27], SystemSecurityChecker.self[28]).intern(), 0);
        }
        // Only a stored value of exactly 1 counts as enabled; anything else, including an absent
        // setting, gives false.
        if (n != 1) {
            b = false;
        }
        return b;
    }

    @SuppressLint("InlinedApi")
    private boolean isPrimarySettingEnabled() {
        boolean b = true;
        int n;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The builder is called with the two table entries swapped, so this reads a different
            // setting name than the alternate check.
            n = Settings.Global.getInt(this.context.getContentResolver(), buildingbricks(SystemSecurityChecker.self[28], SystemSecurityChecker.self[28], SystemSecurityChecker.self[27]).intern(), 0);
        }
        else {
            n = Settings.Secure.getInt(this.context.getContentResolver(), buildingbricks(SystemSecurityChecker.self[28], SystemSecurityChecker.self[28], SystemSecurityChecker.self[27]).intern(), 0);
        }
        if (n != 1) {
            b = false;
        }
        return b;
    }

    public SystemSecurityChecker(final Context context) {
        this.context = context;
    }

    public SystemSecurityCheckResult checkSystemSecurity() {
        // Bit 1 marks the alternate setting on, bit 2 the primary setting on, and bit 4 an
        // unsecured lock screen. For example, primary on with no secure lock gives n = 2 | 4 = 6,
        // reported as UnSafe with 6.
        int n = 0;
        if (this.isAlternateSettingEnabled()) {
            n = 1;
        }
        if (this.isPrimarySettingEnabled()) {
            n |= 0x2;
        }
        // Because any failure inside KeyguardSecurityChecker yields 0, such a failure also sets
        // this bit.
        if (!KeyguardSecurityChecker.isDeviceSecured(this.context)) {
            n |= 0x4;
        }
        return new SystemSecurityCheckResult((n == 0) ? SystemSecurityVerdict.Safe : SystemSecurityVerdict.UnSafe, n);
    }
}
