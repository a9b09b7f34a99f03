/*
 * Handles clicks on the secure edit field.
 */
package com.norsavia.core;

import android.view.View;

import com.norsavia.secureinput.widget.SafeEditText;

public class SafeEditTextClickListener implements View.OnClickListener {
    final SafeEditText editText;

    public SafeEditTextClickListener(SafeEditText safeEditText) {
        this.editText = safeEditText;
    }

    /**
     * Opens the secure keyboard when the field is focused and the keyboard is not already showing,
     * then passes the click to the app's own listener if one is set.
     */
    public void onClick(View view) {
        if (this.editText.hasFocus() && !SafeEditText.getSecureKeyboard(this.editText).isShowing()) {
            this.editText.showSecureKeyboard();
        }
        if (SafeEditText.getUserClickListener(this.editText) != null) {
            SafeEditText.getUserClickListener(this.editText).onClick(view);
        }
    }
}
