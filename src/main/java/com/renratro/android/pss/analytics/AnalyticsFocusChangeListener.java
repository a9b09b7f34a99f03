package com.renratro.android.pss.analytics;

import android.view.View;

/**
 * Event listener operating on {@link UITracker} instance. OnFocus event will be tracked when the
 * view, this listener is attached to, gets focused
 *
 */
public class AnalyticsFocusChangeListener implements View.OnFocusChangeListener {

	private UITracker mAnalyticsTracker;

	public AnalyticsFocusChangeListener(UITracker analyticsTracker) {
		mAnalyticsTracker = analyticsTracker;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus is reported; losing focus sends nothing.
		if (hasFocus) {
			mAnalyticsTracker.onFocus(v);
		}
	}
}
