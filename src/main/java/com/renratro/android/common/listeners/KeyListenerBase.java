package com.renratro.android.common.listeners;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener whose subclasses see every key in processKey; the base processKey asks consumeKey
 * only about the Enter key, so typed characters still reach the view.
 */
public abstract class KeyListenerBase implements View.OnKeyListener {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return processKey(v, keyCode, event);
    }

    protected boolean processKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return consumeKey(v, keyCode, event);
        }
        return false;
    }

    protected abstract boolean consumeKey(View v, int keyCode, KeyEvent event);
}
