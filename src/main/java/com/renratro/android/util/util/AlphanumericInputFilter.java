/*
 * An InputFilter that rejects any edit whose inserted text contains a character outside ASCII A-Z,
 * a-z and 0-9.
 */
package com.renratro.android.util.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filter to allow only alphanumeric characters in edit text fields
 */
public final class AlphanumericInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence cs, int start, int end, Spanned spanned, int dStart, int dEnd) {
        for (int i = start; i < end; i++) {
            if ((cs.charAt(i) < 'A' || cs.charAt(i) > 'Z')
                    && (cs.charAt(i) < 'a' || cs.charAt(i) > 'z')
                    && (cs.charAt(i) < '0' || cs.charAt(i) > '9')) {
                // Returning "" drops the whole inserted range, not just the bad character, so
                // pasting "ab-c" inserts nothing. Deletions have start equal to end and pass
                // untouched.
                return "";
            }
        }
        return null;
    }

}
