/*
 * Helpers for Android accessibility: joining an event's text pieces, starting an activity for an
 * intent whose action is decoded at runtime, checking whether a named service is listed in a
 * secure setting, and a URL heuristic. Every string constant used here (the intent action, both
 * setting keys and the regex) comes from decodeString reading encodedBytes, so the table and the
 * arguments passed to decodeString must change together.
 */
package com.norsavia.core;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.URLUtil;

import java.util.Locale;
import java.util.regex.Pattern;

public final class AccessibilityUtils {

    /**
     * decodeString reads runs of this table as deltas, and several entries are also passed to it
     * directly as arguments, so editing one byte can change more than one decoded string.
     */
    private static final byte[] encodedBytes = {117, -84, 65, 62, -9, 14, -10, 7, 10, 9, 58, -65, 18, -11, 4, 15, -1, 11, -8, 73, -15, 2, 4, 2, -10, 4, 14, 11, -3, 1, 7, -7, -1, -2, 16, 18, -11, 4, 15, -1, 11, -8, -5, 17, 3, -6, 11, 5, 9, 2, 2, 4, 2, -10, 4, 14, 11, -3, 1, 7, -7, -1, 30, -16, 18, -9, 0, 17, 10, 2, -10, 8, 6, -48, 50, -42, -23, 0, 77, 10, -77, 37, -19, 77, 5, 2, 4, 2, -10, 4, 14, 11, -3, 1, 7, -7, -1, 30, -2, -5, 17, 3, -6, 11, 5};
    /**
     * Only read, through seed & 0x1f1; with 95 that gives 81 (0x5F & 0x1F1 = 0x51).
     */
    private static int seed = 95;
    private static final String TAG = AccessibilityUtils.class.getSimpleName();
    /**
     * Static fields initialize in textual order, so this must stay below encodedBytes; reading
     * encodedBytes[66] before the array exists would throw during class loading.
     */
    private static final Pattern URL_PATTERN = Pattern.compile(decodeString(encodedBytes[66], encodedBytes[5], 55).intern());

    private AccessibilityUtils() {
    }

    /**
     * Get event text;
     *
     * @param event AccessibilityEvent
     * @return String content event text
     */
    public static String getEventText(AccessibilityEvent event) {
        // Pieces are joined with no separator; an event with no text gives "".
        StringBuilder sb = new StringBuilder();
        for (CharSequence s : event.getText()) {
            sb.append(s);
        }
        return sb.toString();
    }

    public static void openAccessibilitySettings(Context context) {
        Intent i = new Intent(decodeString(encodedBytes[71], seed & 0x1f1, encodedBytes[14]).intern());
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context without this flag throws.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Checks is accessibility service enabled.
     *
     * @param context     the context
     * @param serviceName the service name
     * @return true if service enabled or false otherwise
     */
    public static boolean isAccessibilityServiceEnabled(Context context, String serviceName) {
        boolean accessibilityEnabled = false;
        try {
            // The flag must read exactly 1; a missing setting throws SettingNotFoundException,
            // which is caught and leaves the result false.
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    decodeString(encodedBytes[21], encodedBytes[66], encodedBytes[14]).intern()) == 1;
        } catch (Settings.SettingNotFoundException ignored) {
        }

        // The services setting is a colon-separated list, so each entry is compared whole against
        // serviceName, ignoring case only.
        TextUtils.SimpleStringSplitter stringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled) {
            String accessibilityServices = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), decodeString(encodedBytes[47], 43, encodedBytes[66]).intern());
            // The setting can be unset, in which case the method falls through to false.
            if (accessibilityServices != null) {
                stringColonSplitter.setString(accessibilityServices);
                while (stringColonSplitter.hasNext()) {
                    String s = stringColonSplitter.next();
                    if(s.equalsIgnoreCase(serviceName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks whether the text looks like a URL.
     *
     * @param text the text
     * @return true if the text is a network URL or matches the URL pattern
     */
    public static boolean isUrl(String text) {
        // A null text throws here. Because find() is used, the pattern may match anywhere in the
        // text; texts of three characters or fewer are always rejected.
        String lower = text.toLowerCase(Locale.getDefault());
        return lower.length() > 3 && (URLUtil.isNetworkUrl(lower) || URL_PATTERN.matcher(lower).find());
    }

    // Decodes a string from the delta-encoded byte table.
    private static String decodeString(int lengthBase, int offset, int charBase) {
        // Starts reading deltas at 85 - offset. The length is lengthBase * 3 + 15, so lengthBase 2
        // gives 21 characters, and the first character is 101 - charBase.
        int index = 85 - offset;
        int length = lengthBase * 3 + 15;
        byte[] table = encodedBytes;
        int value = 101 - charBase;
        byte[] chars = new byte[length];
        int last = length - 1;
        int pos;
        int next;
        if (table == null) {
            pos = 0;
            next = index;
            next++;
            value = -last + index + 4;
        } else {
            pos = 0;
            next = index;
        }
        // Each step stores the current value and then derives the next as previous - delta + 4.
        // The loop stops after length characters, so the table must hold length - 1 entries from
        // the start index. A lengthBase of -5 or less gives a length of zero or less and throws.
        while (true) {
            chars[pos] = (byte) value;
            if (pos == last) {
                // The hibyte constructor zeroes each char's high byte, so every character is the
                // low byte of its value.
                return new String(chars, 0);
            }
            pos++;
            byte delta = table[next];
            next++;
            value = -delta + value + 4;
        }
    }
}
