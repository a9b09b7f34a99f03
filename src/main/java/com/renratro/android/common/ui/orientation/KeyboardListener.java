package com.renratro.android.common.ui.orientation;

/**
 * May receive the same value repeatedly, once per layout pass.
 */
public interface KeyboardListener {

    /**
     * Called when the visibility of the keyboard changes
     * @param visible true if the keyboard is visible, false otherwise
     */
    void onKeyboardVisibilityChanged(boolean visible);
}
