package com.renratro.android.pss.analytics;

import android.app.Activity;

/**
 * Gives each screen a tracker whose events are scoped by the screen's class name.
 */
public enum UITrackerRepository {
	Instance;

	public UITracker getTracker(Activity activity) {
		return new AnalyticsUITracker(Analytics.Instance.createDispatcher(activity.getClass().getSimpleName()));
	}
}
