/*
 * Groups fixed integer resource identifiers by kind: colors, strings and styleables.
 */
package com.renratro.android.util;

/**
 * Represents a class that has id's for certain resources
 *
 */
public final class ResourceIds {

    /**
     * Color resources
     */
    public static final class ColorIds {
        /**
         * These are compile-time int constants, so the compiler copies their values into calling
         * code. Callers must be recompiled when a value changes.
         */
        public static final int view_pager_navigator_arrow_active_color = 2131558667;
        public static final int view_pager_navigator_arrow_idle_color = 2131558668;
    }

    /**
     * String resources
     */
    public static final class StringIds {
        public static final int none = 2131166039;
        public static final int app_name = 2131165345;
        public static final int wednesday = 2131166642;
        public static final int monday = 2131165968;
        public static final int saturday = 2131166240;
        public static final int yesterday = 2131166665;
        public static final int daysago = 2131165567;
        public static final int sunday = 2131166396;
        public static final int friday = 2131165680;
        public static final int tomorrow = 2131166598;
        public static final int tuesday = 2131166606;
        public static final int thursday = 2131166556;
        public static final int indays = 2131165777;
        public static final int today = 2131166597;
    }

    /**
     * Styleable resources
     */
    public static final class StyleableIds {
        /**
         * Index of the customTypeface attribute within the ExtendedTextView array below.
         */
        public static final int ExtendedTextView_customTypeface = 0;
        /**
         * Holds one attribute id, at position 0, matching ExtendedTextView_customTypeface.
         */
        public static final int[] ExtendedTextView = { 0x7f0100b7 };
    }
}
