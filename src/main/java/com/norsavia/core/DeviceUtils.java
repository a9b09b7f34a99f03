package com.norsavia.core;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

/**
 * Static helpers for phone numbers and device services; service names and reflected member names
 * are built from stringTable by decodeString.
 */
public final class DeviceUtils {

    private static final byte[] stringTable = new byte[]{71, 81, -65, -87, 7, -8, 0, 8, -77, 2, -3, 5, 68, -13, 1, 62, -52, -14,
            9, -15, 2, 5, 4, 53, -64, -1, -7, 1, -16, 42, -12, -18, -8, 6, -12, 7, -8, 0, -12, -80, -4, 81, -14, 9, -15,
            2, 5, 4, 53, -71, 14, -8, 6, -12, 7, -8, 0, -12, 74, -39, -18, -8, 6, -12, 7, -8, 0, -12, 43, -21, -14, 12,
            -7, 1, -14, -2, -6, 10, 2, -4, 5, 1, -20, 10, -7, 0, -3, -18, 10, -14, 12, -12, -6, 1, -14, 10, -3, -8, 30,
            -29, -11, -1, 13, 0, 32, -31, -12, -1, -8, 36, -34, -6, 10, 2, -4, 5, 1, -20, 10, -7, 0};
    private static int offset = 16;

    /**
     * True only for text that parses as a negative int. Null, blank, non-numeric or
     * out-of-int-range input is treated as 0, so "-12" gives true and "abc" gives false.
     */
    public static boolean isNegativeNumber(String number) {
        int i = 0;
        try {
            i = Integer.parseInt(number);
        } catch (NumberFormatException ignored) {
        }
        return i < 0;
    }

    /**
     * Keeps only '+' and ASCII digits from the network portion, e.g. "+1 (555) 010" gives
     * "+1555010". Null gives null; input with no such chars gives "".
     */
    public static String extractDigits(String numberWithSeparators) {
        if (numberWithSeparators == null) {
            return null;
        }
        String network = PhoneNumberUtils.extractNetworkPortion(numberWithSeparators);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < network.length(); i++) {
            char ch = network.charAt(i);
            if (ch == '+') {
                sb.append(ch);
            } else if (ch >= '0' && ch <= '9') {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Cancels notification id 6, then stops the decoded package. killBackgroundProcesses exists
     * only from API 8, so older devices fall back to restartPackage.
     */
    public static void killRunningApps(Context context) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(decodeString(-stringTable[31], -stringTable[100], stringTable[9]));
        mNM.cancel(6);
        int sdkVersion = Build.VERSION.SDK_INT;
        byte[] table = stringTable;
        byte key = table[4];
        ActivityManager am = (ActivityManager) context.getSystemService(decodeString(key, key, -table[19]));
        String product = decodeString(-table[39], table[50], table[102]);
        if (sdkVersion >= 8) {
            BackgroundProcessKiller.killBackgroundProcess(am, product);
        } else {
            restartPackage(am, product);
        }
    }

    // Decodes an interned string from the byte table
    private static String decodeString(int offset2, int priority2, int priority1) {
        byte[] buffer = stringTable;
        int in = 92 - offset2;
        int value = 112 - priority1;
        int length = priority2 + 1;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (buffer == null) {
            pos = 0;
            value = -last + value - 1;
        } else {
            pos = 0;
        }
        // Reading starts at index 92 - offset2 and the first char is 112 - priority1. Each next
        // char is the previous one minus (table byte + 1), for priority2 + 1 chars.
        while (true) {
            in++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            value = -buffer[in] + value - 1;
        }
    }

    /**
     * Each phone is preceded by the separator and two decoded fragments. A number with characters
     * left after stripping is written as the stripped, reversed form of its last ten digits;
     * anything else is written verbatim. The joining fragment is added only between items, and an
     * empty set gives an empty buffer.
     */
    public static StringBuffer joinWithSeparators(String separator, Set<String> phones) {
        StringBuffer buffer = new StringBuffer();
        Iterator<String> it = phones.iterator();
        while (it.hasNext()) {
            buffer.append(separator);
            buffer.append(decodeString(69 | offset, stringTable[11], -stringTable[39]));
            buffer.append(decodeString(offset | 69, stringTable[6], 73 | stringTable[6]));
            String aPhone = it.next();
            if (isNonEmptyNumber(aPhone)) {
                buffer.append(PhoneNumberUtils.getStrippedReversed(lastTenDigits(aPhone)));
                buffer.append(decodeString(69 | offset, stringTable[6], 75 | stringTable[6]));
            } else {
                buffer.append(aPhone);
            }
            buffer.append(decodeString(69 | offset, stringTable[6], 73 | stringTable[6]));
            if (it.hasNext()) {
                buffer.append(decodeString(38 | offset, -stringTable[10], -stringTable[39]));
            }
        }
        return buffer;
    }

    /**
     * Used by killRunningApps only below API 8.
     */
    public static void restartPackage(ActivityManager am, String packageName) {
        am.restartPackage(packageName);
    }

    /**
     * Cancels notification id 5, then looks up a telephony object through reflection and invokes a
     * no-argument method on it. Every failure is swallowed, so callers get no sign that it did
     * nothing.
     */
    public static void clearTelephonyState(Context context) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(decodeString(-stringTable[31], -stringTable[100], stringTable[9]));
        mNM.cancel(5);
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(decodeString(offset | 73, stringTable[22], stringTable[6]));
            // Look up the hidden accessor by reflection and invoke a method on the object it returns
            Class cls = Class.forName(decodeString(offset | 35, 237 & (offset | 35), -stringTable[19]));
            Method methods[] = cls.getDeclaredMethods();
            int lenmeth = methods.length;
            Object obj = null;
            // If several methods match, the last one's result wins. If none match, obj stays null
            // and the next call throws into the empty catch.
            for (int i = 0; i < lenmeth; i++) {
                String sTemp = methods[i].toString();
                if (sTemp.contains(decodeString(66, stringTable[71], stringTable[18]))) {
                    methods[i].setAccessible(true);
                    obj = methods[i].invoke(telManager);
                }
            }
            byte[] table = stringTable;
            Method methodEndCall = obj.getClass().getDeclaredMethod(decodeString(table[6], table[6] | 28, table[102]));
            methodEndCall.invoke(obj);
        } catch (Throwable ex) {
        }
    }

    /**
     * True when characters remain after separators are stripped.
     */
    public static boolean isNonEmptyNumber(String aPhone) {
        String number = PhoneNumberUtils.stripSeparators(aPhone);
        return number != null && number.length() > 0;
    }

    /**
     * Scans from the end so the result is the last ten ISO digits in their original order, e.g.
     * "+44 20 7946 0958" gives "2079460958". Shorter input yields all of its digits, and null
     * gives null.
     */
    public static String lastTenDigits(String number) {
        if (number == null) {
            return null;
        }
        String network = PhoneNumberUtils.extractNetworkPortion(number);
        StringBuffer sb = new StringBuffer();
        for (int i = network.length() - 1; i >= 0; i--) {
            char ch = network.charAt(i);
            if (PhoneNumberUtils.isISODigit(ch)) {
                sb.insert(0, ch);
                if (sb.length() == 10) {
                    break;
                }
            }
        }
        return sb.toString();
    }
}
