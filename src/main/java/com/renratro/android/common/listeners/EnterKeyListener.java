/*
 * Key listener that sends only Enter presses to two overridable hooks, one for key-down and one
 * for key-up; any other key or action returns false, so the event is not consumed.
 */
package com.renratro.android.common.listeners;

import android.view.KeyEvent;
import android.view.View;

public class EnterKeyListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return onEnterKeyUp(v, keyCode, event);
            }
            else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return onEnterKeyDown(v, keyCode, event);
            }
        }

        return false;
    }

    /**
     * Both default hooks return false, leaving Enter to normal handling until a subclass overrides
     * one.
     */
    protected boolean onEnterKeyDown(View v, int keyCode, KeyEvent event) {
        return false;
    }

    protected boolean onEnterKeyUp(View v, int keyCode, KeyEvent event) {
        return false;
    }

}
