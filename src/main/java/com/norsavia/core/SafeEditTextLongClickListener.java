/*
 * Forwards long presses on the secure edit field to the app's own listener.
 */
package com.norsavia.core;

import android.view.View;

import com.norsavia.secureinput.widget.SafeEditText;

public class SafeEditTextLongClickListener implements View.OnLongClickListener {
    final SafeEditText editText;

    public SafeEditTextLongClickListener(SafeEditText safeEditText) {
        this.editText = safeEditText;
    }

    public boolean onLongClick(View view) {
        if (SafeEditText.getUserLongClickListener(this.editText) != null) {
            SafeEditText.getUserLongClickListener(this.editText).onLongClick(view);
        }
        // Always returns true, whatever that listener returns, so the long press counts as
        // consumed and the view's default long-press handling does not run.
        return true;
    }
}
