/*
 * Reports soft keyboard visibility by comparing the height of the root view with the height of the
 * watched view on every global layout pass. A gap larger than an integer resource threshold counts
 * as visible. The listener must be added to a ViewTreeObserver to receive calls, and it is told
 * the current state on every pass, not only when the state changes.
 */
package com.renratro.android.common.ui.orientation;

import android.view.View;
import android.view.ViewTreeObserver;

import com.renratro.android.common.ui.ResourceIds.IntegerIds;

/**
 * Listens for global soft keyboard visibility change events.
 *
 */
public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View view;
    private final KeyboardListener listener;

    public KeyboardVisibilityListener(View view, KeyboardListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        if (listener != null) {
            // For example, a root of 1920 and a view of 1200 give 720; with a threshold of 200
            // that reports visible.
            int heightDiff = view.getRootView().getHeight()
                    - view.getHeight();

            int minHeightDiff = view.getResources().getInteger(IntegerIds.minimun_keyboard_detection_heigth);
            listener.onKeyboardVisibilityChanged((heightDiff > minHeightDiff));
        }
    }
}
