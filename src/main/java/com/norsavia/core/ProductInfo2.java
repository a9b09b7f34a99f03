/*
 * Supplies device and product values to DeviceInfo callers. Some are fixed at construction: the
 * product name, flags, label, optional ABI and a data directory under the bases path. Others are
 * read on each call from singletons such as SdkContext, LicenseSettings, SdkEnvironment and
 * ValueHolder. Constant strings come from decodeString over encodedBytes. getAppVersion picks an
 * ABI-specific string from the ABI given to the constructor, or by matching Build.CPU_ABI when
 * none was given.
 */
package com.norsavia.core;

import android.os.Build;
import android.util.Log;

import com.norsavia.NorsaVia;
import com.norsavia.shared.Architecture.ARCH_ABI;

import java.io.File;
import java.util.Locale;

public final class ProductInfo2 implements DeviceInfo {
    private final File basesDir;
    private final String label;
    private final String productName;
    private final int priority;
    private final ARCH_ABI abi;

    public ProductInfo2(String userAgent, int flags, String locale) {
        // Passing a null ABI makes getAppVersion fall back to matching Build.CPU_ABI.
        this(userAgent, flags, locale, null);
    }

    public ProductInfo2(String str, int i, String str2, ARCH_ABI architecture) {
        this.productName = str;
        // The data directory is a fixed child of NorsaVia.getPathToBases, resolved once here and
        // not on later calls.
        this.basesDir = new File(NorsaVia.getPathToBases(), decodeString(109, encodedBytes[35], encodedBytes[8]));
        this.priority = i;
        this.label = str2;
        this.abi = architecture;
    }

    // Decodes an obfuscated string from the encodedBytes table
    private static String decodeString(int i, int i2, int i3) {
        // Builds i2 + 1 bytes starting at 117 - i3. Each later byte is the previous one minus the
        // table entry minus 1, reading from entry 115 - i. The result is interned.
        int index = 115 - i;
        int stringBase = 117 - i3;
        byte[] bArr = encodedBytes;
        int length = i2 + 1;
        byte[] stringArray = new byte[length];
        int j;

        if (bArr == null) {
            index++;
            stringBase = -length + stringBase - 1;
            j = 0;
        } else {
            j = 0;
        }

        while (true) {
            int next = j + 1;
            stringArray[j] = (byte) stringBase;
            if (next == length) {
                return new String(stringArray, 0).intern();
            }
            byte b = bArr[index];
            index++;
            stringBase = -b + stringBase - 1;
            j = next;
        }
    }

    @Override
    public String getAppVersion() {
        String str = null;
        // With an explicit ABI, Arm and Armv7 share one string and X86 gets another. Any other ABI
        // throws RuntimeException with the ABI's string value appended.
        if (this.abi != null) {
            if (this.abi == ARCH_ABI.Arm || this.abi == ARCH_ABI.Armv7) {
                str = decodeString(encodedBytes[1] - 1, encodedBytes[16], encodedBytes[75] - 1);
            } else {
                if (this.abi != ARCH_ABI.X86) {
                    throw new RuntimeException(decodeString(-encodedBytes[12], encodedBytes[0] - 1, (encodedBytes[0] - 1) - 3) + this.abi.getStringValue());
                }
                str = decodeString(-encodedBytes[3], encodedBytes[58], encodedBytes[33]);
            }
        } else if (Build.CPU_ABI.contains(decodeString(encodedBytes[1] - 1, encodedBytes[16], encodedBytes[75] - 1).toLowerCase(Locale.ENGLISH))) {
            str = decodeString(encodedBytes[1] - 1, encodedBytes[16], encodedBytes[75] - 1);
        } else if (Build.CPU_ABI.contains(decodeString(encodedBytes[60], encodedBytes[29], encodedBytes[29] | 60))) {
            str = decodeString(-encodedBytes[3], encodedBytes[58], encodedBytes[33]);
        } else if (Build.CPU_ABI.contains(decodeString(encodedBytes[58], encodedBytes[58], -encodedBytes[3]).toLowerCase(Locale.ENGLISH))) {
            str = decodeString(encodedBytes[58], encodedBytes[58], -encodedBytes[3]);
        } else {
            Log.e(decodeString(encodedBytes[60] - 1, encodedBytes[79], encodedBytes[73]), decodeString(100, 19, 32));
        }
        return str;
    }

    @Override
    public File getDataDir() {
        return this.basesDir;
    }

    @Override
    public String getLocale() {
        return this.label;
    }

    @Override
    public String getHardwareId() {
        return SdkContext.getInstance().getAppPackageName();
    }

    @Override
    public String getDeviceId() {
        String deviceId = ValueHolder.getValue();
        // When ValueHolder holds no value, a fixed fallback string is returned instead of null.
        return deviceId == null ? decodeString(encodedBytes[0] + 1, 16, encodedBytes[73]) : deviceId;
    }

    @Override
    public String getMacAddress() {
        int i = LicenseSettings.getInstance().getPriority();
        // Every occurrence of a placeholder in a fixed template is replaced by the license
        // priority with the same delimiter on both sides. With priority 3, each placeholder
        // becomes delimiter + "3" + delimiter.
        return decodeString(encodedBytes[24] - 1, encodedBytes[20], 16 + 49).replace(decodeString(encodedBytes[79], encodedBytes[16], encodedBytes[16] | 0x45), decodeString(-encodedBytes[12], encodedBytes[8], encodedBytes[8] | 0x47) + String.valueOf(i) + decodeString(-encodedBytes[12], encodedBytes[8], encodedBytes[8] | 0x47));
    }

    @Override
    public int getUserId() {
        return SdkEnvironment.getLicenseType();
    }

    @Override
    public int getFlags() {
        return this.priority;
    }

    @Override
    public String getBuildNumber() {
        // A fixed string, the same on every call.
        return decodeString(encodedBytes[8], encodedBytes[94], encodedBytes[75] - 1);
    }

    @Override
    public String getOsVersion() {
        // The hash is rendered as decimal text, so a negative hash keeps its minus sign.
        return Long.toString(UpdateInfo.computeHash());
    }

    @Override
    public short getPlatform() {
        // Read from the HealthcareInfoFactory singleton on each call rather than stored.
        return HealthcareInfoFactory.getInstance().getLevel();
    }

    @Override
    public String getLicenseKey() {
        return SdkEnvironment.getBasesPath();
    }

    @Override
    public String getUserAgent() {
        return this.productName;
    }

    @Override
    public String getProductName() {
        // A fixed string, independent of the productName field that getUserAgent returns.
        return decodeString(-encodedBytes[85], encodedBytes[20], encodedBytes[8]);
    }

    /**
     * Every decodeString call reads this table. Entries are also used as call arguments, so
     * editing one can change several strings.
     */
    private static final byte[] encodedBytes = { 36, 112, -78, -40, -50, 4, 4, 11, 0, -4, -2, 56, -75, 10, 0, -26, 2, -4, -2, -9, 8, 77, -66, -18, 14, -6, -2, -12, 14, 1, -18, -2, 2, 12, 1, 9, -22, 2, 14, -8, -26, -6, -3, 4, -1, 0, -4, -3, 14, 0, 67, -81, -3, 2, 11, -3, -15, -1, 3, -4, 81, -66, -18, 14, -6, -2, -12, 14, 1, -18, -2, 2, 12, 42, 25, 53, -6, 1, -9, 5, -1, -7, 14, -8, 42, -21, 5, -12, 10, -3, 1, -5, -2, -5, 6, 9, -2, -2, -4, -6, 8, 0, 5, -12, 10, -3, 1, -5, -2, -5, -3, 1, -29, -8, -4, -46, 9, -15, 2, 5, 4 };
    private static int unusedCount = 196;
}
