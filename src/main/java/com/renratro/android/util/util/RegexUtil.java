/*
 * Returns the text of one capturing group from the first match of a pattern in the input, or null.
 */
package com.renratro.android.util.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
    public static String extractGroup(String input, Pattern patternObj, int groupIndex) {
        if (input != null) {
            Matcher m = patternObj.matcher(input);
            // Returns null when input is null, nothing matches, the pattern has no groups, or the
            // group matched empty text. For example, "id=(\d*)" gives null on "id=" and "42" on
            // "id=42".
            if (m.find() && m.groupCount() > 0) {
                String group = m.group(groupIndex);
                return group.length() > 0 ? group : null;
            }
        }
        return null;
    }

    public static String extractGroup(String input, String patternString, int groupIndex) {
        return extractGroup(input, Pattern.compile(patternString), groupIndex);
    }
}
