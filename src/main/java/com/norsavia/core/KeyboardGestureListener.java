package com.norsavia.core;

import android.view.GestureDetector;

import com.norsavia.secureinput.widget.KeyboardView;

/**
 * Gestures on the KeyboardView. The secure keyboard has no swipe actions, so no gesture is taken
 * from the key handling.
 */
public class KeyboardGestureListener extends GestureDetector.SimpleOnGestureListener {
    final KeyboardView view;

    public KeyboardGestureListener(KeyboardView view) {
        this.view = view;
    }
}
