/*
 * Forwards accessibility events to OverlapDetector: when a focus loss was put off while the
 * foreground watcher ran, the next event runs that overlap check once and clears it.
 */
package com.norsavia.core;

import android.view.accessibility.AccessibilityEvent;

class AccessibilityHandler implements AccessibilityListener {
    final OverlapDetector detector;

    AccessibilityHandler(OverlapDetector detector) {
        this.detector = detector;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event)
    {
        if (detector.pendingActivity != null) {
            detector.checkOverlap(detector.pendingActivity);
            detector.pendingActivity = null;
        }
    }
}
