package com.renratro.android.util.util;

/**
 * Fixes for the SecureRandom seeding fault of Android 4.1 to 4.3.
 */
public final class PRNGFixes {

    /**
     * Applies the fixes. The app's minimum is API 21, whose SecureRandom is sound, so there is
     * nothing to apply.
     */
    public static void apply() {
    }
}
