/*
 * Toggles the edit field's cursor line each time it runs, then posts a separate task to redraw the
 * field on the view's handler. When the view has no handler, the visibility flag still flips but
 * no redraw is posted.
 */
package com.norsavia.core;

import android.os.Handler;

import com.norsavia.secureinput.widget.SafeEditText;

public class CursorBlinkRunner implements Runnable {
    final SafeEditText editText;
    private final Runnable invalidateTask;

    private CursorBlinkRunner(SafeEditText safeEditText) {
        this.editText = safeEditText;
        this.invalidateTask = new InvalidateTask(this);
    }

    public CursorBlinkRunner(SafeEditText safeEditText, SafeEditTextLongClickListener safeEditTextLongClickListener) {
        this(safeEditText);
    }

    public void run() {
        SafeEditText.setCursorLineVisible(this.editText, !SafeEditText.isCursorLineVisible(this.editText));
        Handler handler = this.editText.getHandler();
        if (handler != null) {
            handler.post(this.invalidateTask);
        }
    }
}
