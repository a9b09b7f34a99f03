package com.renratro.android.util.util;

/**
 * Marker interface for additional options passed when showing a dialog.
 */
public interface DialogOptions {
}
