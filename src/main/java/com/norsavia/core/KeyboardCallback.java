/*
 * Callbacks a keyboard implementation sends for shift, clear, done, cancel, key codes and text
 * input.
 */
package com.norsavia.core;

public interface KeyboardCallback {
    void onShift();

    void onClear();

    void onKeyPress(int keyCode);

    void onDone();

    void onCodeInput(int code);

    void onCodesInput(int primaryCode, int[] codes);

    void onText(CharSequence text);

    void onCancel();
}
