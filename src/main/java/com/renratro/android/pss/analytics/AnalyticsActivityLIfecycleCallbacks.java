package com.renratro.android.pss.analytics;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This class listen to the lifecycle callbacks and dispatch the open/close activity
 * actions from the appropriate activity
 *
 */
@TargetApi(14)
public class AnalyticsActivityLIfecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	/**
	 * Trackers are kept here from onActivityCreated until onActivityDestroyed, keyed by the
	 * activity's hashCode.
	 */
	private final ConcurrentHashMap<Integer, UITracker> mLiveActivitiesTrackers = new ConcurrentHashMap<Integer, UITracker>();

	private UITracker getActivityTracker(Activity activity) {
		return mLiveActivitiesTrackers.get(activity.hashCode());
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		try {
			UITracker tracker = UITrackerRepository.Instance.getTracker(activity);
			// The tracker is stored before onCreated runs, so the later callbacks still find it
			// even if onCreated throws.
			mLiveActivitiesTrackers.put(activity.hashCode(), tracker);
			tracker.onCreated();
		} catch (Exception e) {
			// Tracking must never crash the host code.
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		try {
			UITracker activityTracker = getActivityTracker(activity);
			// No tracker means onActivityCreated never stored one for this activity, either
			// because it was not seen or because getTracker failed; such activities are skipped.
			if (activityTracker != null) {
				activityTracker.onDestroyed();
				mLiveActivitiesTrackers.remove(activity.hashCode());
			}
		} catch (Exception e) {
			// Tracking must never crash the host code.
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		try {
			// Start and stop only report; they never add or remove map entries.
			UITracker activityTracker = getActivityTracker(activity);
			if (activityTracker != null) {
				activityTracker.onStarted();
			}
		} catch (Exception e) {
			// Tracking must never crash the host code.
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		try {
			UITracker activityTracker = getActivityTracker(activity);
			if (activityTracker != null) {
				activityTracker.onStopped();
			}
		} catch (Exception e) {
			// Tracking must never crash the host code.
		}
	}
}
