/*
 * Forwards key events on the secure edit field to the app's own key listener, if one is set.
 */
package com.norsavia.core;

import android.view.KeyEvent;
import android.view.View;

import com.norsavia.secureinput.widget.SafeEditText;

public class SafeEditTextKeyListener implements View.OnKeyListener {
    final SafeEditText editText;

    public SafeEditTextKeyListener(SafeEditText safeEditText) {
        this.editText = safeEditText;
    }

    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Without such a listener it returns false, so the event is reported as not consumed and
        // default handling continues.
        return SafeEditText.getUserKeyListener(this.editText) != null ? SafeEditText.getUserKeyListener(this.editText).onKey(view, keyCode, keyEvent) : false;
    }
}
