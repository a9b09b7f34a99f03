/*
 * Reacts when a still-running activity loses window focus. It checks for an overlap at once, or,
 * while ForegroundAppDetector is watching, stores the activity so the next accessibility event
 * runs the check.
 */
package com.norsavia.core;

import android.app.Activity;

class FocusChangeHandler implements FocusListener {
    final OverlapDetector detector;

    FocusChangeHandler(OverlapDetector detector) {
        this.detector = detector;
    }

    @Override
    public void onFocusChanged(Activity activity, boolean focused)
    {
        if (!focused && !activity.isFinishing()) {
            if (!ForegroundAppDetector.isWatching())
                detector.checkOverlap(activity);
            else
                detector.pendingActivity = activity;
        }
    }
}
