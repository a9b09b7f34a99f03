/*
 * Movement method for the secure edit field. All touch events are passed to a GestureDetector, and
 * horizontal scroll gestures shift the mask renderer's view of the text. Lifting the finger moves
 * the selection to the character under the touch. Key and trackball events are left unhandled so
 * the default handling applies, and arbitrary selection is not allowed.
 */
package com.norsavia.core;

import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.norsavia.secureinput.widget.SafeEditText;

public class SafeEditTextMovementMethod extends GestureDetector.SimpleOnGestureListener implements MovementMethod {
    final SafeEditText editText;
    private GestureDetector gestureDetector;

    private SafeEditTextMovementMethod(SafeEditText safeEditText) {
        this.editText = safeEditText;
        this.gestureDetector = new GestureDetector(this.editText.getContext(), this);
    }

    public SafeEditTextMovementMethod(SafeEditText safeEditText, SafeEditTextLongClickListener safeEditTextLongClickListener) {
        this(safeEditText);
    }

    public boolean canSelectArbitrarily() {
        return false;
    }

    public void initialize(TextView textView, Spannable spannable) {
    }

    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    public boolean onGenericMotionEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        return false;
    }

    public boolean onKeyDown(TextView textView, Spannable spannable, int keyCode, KeyEvent keyEvent) {
        return false;
    }

    public boolean onKeyOther(TextView textView, Spannable spannable, KeyEvent keyEvent) {
        return false;
    }

    public boolean onKeyUp(TextView textView, Spannable spannable, int keyCode, KeyEvent keyEvent) {
        return false;
    }

    /**
     * Only distanceX is used, so the field scrolls only horizontally. The renderer is flagged
     * before invalidate() so the redraw that follows sees the flag.
     */
    public boolean onScroll(MotionEvent firstEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
        SafeEditText.getMaskRenderer(this.editText).scrollBy(distanceX);
        SafeEditText.getMaskRenderer(this.editText).skipNextLayout = true;
        this.editText.invalidate();
        return true;
    }

    public void onTakeFocus(TextView textView, Spannable spannable, int direction) {
    }

    /**
     * Every event goes to the gesture detector first, so scrolls are detected even though this
     * method itself only acts on one action type. It always returns true, consuming all touches.
     */
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        this.gestureDetector.onTouchEvent(motionEvent);
        switch (motionEvent.getActionMasked()) {
            // Action 1 is ACTION_UP. The x coordinate of the release is mapped to a character
            // index, but only when the secure text is not empty.
            case 1:
                if (!TextUtils.isEmpty(SafeEditText.getSecureText(this.editText))) {
                    SafeEditText.updateSelectionIndex(this.editText, SafeEditText.getMaskRenderer(this.editText).findCharIndex(motionEvent.getX()));
                    break;
                }
                break;
        }
        return true;
    }

    public boolean onTrackballEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        return false;
    }
}
