/*
 * Converts between byte counts and short text sizes in steps of 1024.
 */
package com.renratro.android.util.util;

public class SizeUtils {

    public static String formatBytes(float bytes, String header, int decimal) {
        String unitSuffix = "B";
        // Each step divides by 1024 at most once, up to TB; values of 1024 TB or more stay in TB.
        if (bytes >= 1024.0f) {
            bytes = bytes / 1024.0f;
            unitSuffix = header == null ? "KB" : header + "KB";
        }
        if (bytes >= 1024.0f) {
            bytes = bytes / 1024.0f;
            unitSuffix = header == null ? "MB" : header + "MB";
        }
        if (bytes >= 1024.0f) {
            bytes = bytes / 1024.0f;
            unitSuffix = header == null ? "GB" : header + "GB";
        }
        if (bytes >= 1024.0f) {
            bytes = bytes / 1024.0f;
            unitSuffix = header == null ? "TB" : header + "TB";
        }

        // decimal is a scale, not a digit count: 1536 bytes with decimal 10 becomes round(15) / 10
        // = 1.5, printed 1.5KB; header is put before the unit, so " " yields 1.5 KB. With decimal
        // 1 or a whole result no fraction prints, so 1024 bytes gives 1KB.
        float modifiedSize = Math.round(bytes * decimal) / (float) decimal;
        if (decimal == 1 || modifiedSize == (int) modifiedSize) {
            return (int) modifiedSize + unitSuffix;
        } else {
            return modifiedSize + unitSuffix;
        }
    }

    // Parses values such as 4 GB
    public static long parseBytes(String text) {
        // The first run of digits is the count; with none the result is 0.
        if (RegexUtil.extractGroup(text, "([0-9]+)", 1) != null) {
            long total = Long.parseLong(RegexUtil.extractGroup(text, "([0-9]+)", 1));
            // The unit must follow a number with a nonzero first digit and one whitespace
            // character; TB or any other unit falls through to 0.
            if (RegexUtil.extractGroup(text, "[1-9][0-9]*\\s(.?B)", 1) != null) {
                String unit = RegexUtil.extractGroup(text, "[1-9][0-9]*\\s(.?B)", 1);
                if (unit.toLowerCase().matches("(?i)^B$")) {
                    return total;
                } else if (unit.toLowerCase().matches("(?i)^KB$")) {
                    return total * 1024;
                } else if (unit.toLowerCase().matches("(?i)^MB$")) {
                    return total * 1024 * 1024;
                } else if (unit.toLowerCase().matches("(?i)^GB$")) {
                    // total is a long, so 4 GB gives 4294967296 without overflow.
                    return total * 1024 * 1024 * 1024;
                }
            }
        }
        return 0;
    }

}
