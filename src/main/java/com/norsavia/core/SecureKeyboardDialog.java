/*
 * Shows a KeyboardView in a dialog window anchored to the bottom of the screen at full width. The
 * constructor configures the window and builds the view. show() then sizes the window to the
 * keyboard's height before displaying it. The keyboard and the action listener go straight to the
 * view, and each window focus change resets the DispatcherState the caller supplied.
 */
package com.norsavia.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.norsavia.secureinput.widget.KeyboardView;
import com.norsavia.secureinput.widget.SecureInputMethodSettings;

class SecureKeyboardDialog extends Dialog {

    private static final byte[] encryptedStrings = {99, 31, 42, 42, -38, -3, -6, 0, 38, -25, -16, 11, -8, 10};
    private static int seed = 146;
    private KeyboardView keyboardView;
    private final KeyEvent.DispatcherState dispatcherState;

    public SecureKeyboardDialog(Context context, int themeResId, KeyEvent.DispatcherState dispatcherState) {
        super(context, themeResId);
        this.dispatcherState = dispatcherState;
        configureWindow(context);
    }

    /**
     * Produces 11 - 2 * lengthKey bytes. The first is valueKey * 3 + 73, and each next byte is the
     * previous minus the next table entry minus 1, reading from index offsetKey + 5.
     */
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        int pos = offsetKey + 4;
        byte[] data = encryptedStrings;
        int value = valueKey * 3 + 73;
        int length = 11 - lengthKey * 2;
        byte[] out = new byte[length];
        int last = length - 1;
        int index;
        if (data == null) {
            value = -last + pos - 1;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            pos++;
            out[index] = (byte) value;
            int next = index + 1;
            if (index == last) {
                return new String(out, 0);
            }
            value = -data[pos] + value - 1;
            index = next;
        }
    }

    private void configureWindow(Context ctx) {
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        byte key = encryptedStrings[7];
        wlp.setTitle(decodeString(key, key - 1, encryptedStrings[7]).intern());
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wlp);
        // setFlags(flags, mask) sets layout-in-screen and not-focusable. Dim-behind is in the mask
        // but not in the flags, so it is cleared. Not-focusable keeps the dialog from taking key
        // input focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        keyboardView = new KeyboardView(ctx, null);
        keyboardView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        // Background and padding are read from SecureInputMethodSettings only here, so later
        // settings changes do not reach an existing dialog.
        keyboardView.setBackgroundColor(SecureInputMethodSettings.getKeyboardViewBgColor());
        keyboardView.setPadding(SecureInputMethodSettings.getKeyboardViewPaddingLeft(), SecureInputMethodSettings.getKeyboardViewPaddingTop(), SecureInputMethodSettings.getKeyboardViewPaddingRight(), SecureInputMethodSettings.getKeyboardViewPaddingBottom());
        keyboardView.setShifted(SecureInputMethodSettings.isShuffleKeysEnabled());
        setContentView(keyboardView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Clears key tracking in the shared dispatcher state, so a key press begun before the
        // focus change is not completed after it.
        dispatcherState.reset();
    }

    @Override
    public void show() {
        // The height is computed on every show from the view's current keyboard, so the keyboard
        // passed to setKeyboardListener should be set before show is called.
        int keyboardViewHeight = getKeyboardHeight();
        setDialogSize(keyboardViewHeight);
        super.show();
    }

    int getKeyboardHeight() {
        // Example: a 600-pixel keyboard with top padding 10 and bottom padding 20 gives 630.
        int keyboardViewHeight = keyboardView.getKeyboard().getHeight() + keyboardView.getPaddingTop() + keyboardView.getPaddingBottom();
        return keyboardViewHeight;
    }

    KeyboardView getKeyboardView() {
        return keyboardView;
    }

    public void setDialogSize(int dialogSize) {
        WindowManager.LayoutParams wlp = getWindow().getAttributes();

        // Gravity is compared exactly. BOTTOM, as set in configureWindow, takes this branch, but a
        // combined value such as BOTTOM | CENTER_HORIZONTAL would size the width instead.
        if(wlp.gravity == Gravity.TOP || wlp.gravity == Gravity.BOTTOM) {
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = dialogSize;
        }
        else {
            wlp.width = dialogSize;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        getWindow().setAttributes(wlp);
    }

    public void setKeyboardListener(Keyboard listener) {
        keyboardView.setKeyboard(listener);
    }

    public void setLayoutListener(KeyboardCallback listener) {
        keyboardView.setActionListener(listener);
    }
}
