/*
 * Tests bit flags in an int status.
 */
package com.renratro.android.util.util;

public class FlagUtils {

    public static boolean hasFlag(int status, int flag) {
        // Status 6 with flag 2 passes; zero or negative status never does.
        return (status > 0) && (flag == (status & flag));
    }
}
