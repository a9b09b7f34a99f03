package com.norsavia.secureinput.widget;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * A keyboard layout of the secure keyboard: the XML keyboard resource and, if any (else 0), its
 * shifted variant.
 */
@PublicAPI
public final class KeyboardLayout {
    private final int keyboardId;
    private final int shiftedKeyboardId;

    public KeyboardLayout(int keyboardId, int shiftedKeyboardId) {
        this.keyboardId = keyboardId;
        this.shiftedKeyboardId = shiftedKeyboardId;
    }

    public int getKeyboardId() {
        return keyboardId;
    }

    public int getShiftedKeyboardId() {
        return shiftedKeyboardId;
    }
}
