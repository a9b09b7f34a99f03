package com.renratro.android.common.ui.dialog;

/**
 * Empty marker interface.
 */
public interface DialogMarker {
}
