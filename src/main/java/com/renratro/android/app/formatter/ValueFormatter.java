package com.renratro.android.app.formatter;

/**
 * Formats a boolean value as a string.
 */
public interface ValueFormatter {
    /**
     * Turns a boolean into display text; the wording is left to each implementation.
     */
    String format(boolean value);
}
