package com.renratro.android.pss.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;

import com.renratro.android.util.general.Extra;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of UITracker interface
 *
 */
public class AnalyticsUITracker implements UITracker {
	private IAnalyticsDispatcher mAnalyticsDispatcher;

	public AnalyticsUITracker(IAnalyticsDispatcher analyticsDispatcher) {
		mAnalyticsDispatcher = analyticsDispatcher;
	}

	/**
	 * Start time in elapsedRealtime milliseconds, which keeps counting during sleep and ignores
	 * wall-clock changes.
	 */
	private long startTime;

	@Override
	public void onCreated() {

	}

	/**
	 * An event with a name 'View' will be logged to indicate that the tracked activity has been opened
	 */
	@Override
	public void onStarted() {
		startTime = SystemClock.elapsedRealtime();
		mAnalyticsDispatcher.dispatch("View");
	}

	/**
	 * An event with a name 'Closed' will be logged to indicate that the tracked activity has been closed
	 */
	@Override
	public void onStopped() {
		// Example: started at 10000 ms and stopped at 13500 ms gives a ViewDuration of 3500.
		long duration = SystemClock.elapsedRealtime() - startTime;
		startTime = 0;

		Map<String, Object> extraDetails = new HashMap<String, Object>();

		extraDetails.put("ViewDuration", duration);

		mAnalyticsDispatcher.dispatch("Closed", extraDetails);
	}

	@Override
	public void onDestroyed() {
		// After destroy, every dispatching method throws NullPointerException, so the tracker must
		// not be used again.
		mAnalyticsDispatcher = null;
	}

	/**
	 * Will dispatch an event with a given name and extra parameters.
	 */
	@Override
	public void onAction(String analyticsEventName, Extra... extraData) {
		onAction(analyticsEventName, null, extraData);
	}

	/**
	 * Filters could be passed as arguments
	 *
	 * @param filters
	 *            Map of named filters aimed at dynamically tuning the OnAction event.
	 */
	@Override
	public void onAction(String analyticsEventName, Map<String, IAnalyticsFilter> filters, Extra... extraData) {
		// Actions and clicks go through a new child dispatcher with no scope of its own, so the
		// filters passed in apply to this one event only.
		createScopedDispatcher(null, filters).dispatch(analyticsEventName, extraData);
	}

	/**
	 * Will dispatch 'Click' event aimed at tracking the basic user interface navigation conditions.
	 */
	@Override
	public void onClick(String name, Extra... extraData) {
		onClick(name, null, extraData);
	}

	@Override
	public void onClick(String name, Map<String, IAnalyticsFilter> filters, Extra... extraData) {
		createScopedDispatcher(null, filters).dispatch("Click_" + name, extraData);
	}

	@Override
	public void onClick(View view, Extra... extraData) {
		onClick(view, null, extraData);
	}

	/**
	 * Will dispatch 'Click' analytics event aimed at tracking the basic user interface navigation conditions.
	 *
	 * @param filters
	 *            Named filters aimed at tuning the event parameters dynamically.
	 * @param extraData
	 *            Custom extra data passed to the dispatched event. Extra.left represents the key and Extra.right represents the value
	 */
	@Override
	public void onClick(View view, Map<String, IAnalyticsFilter> filters, Extra... extraData) {
		onClick(getNameForAnalytics(view), filters, extraData);
	}

	@Override
	public void onClick(MenuItem view, Context context, Extra... extraData) {
		CharSequence menuItemName = getNameForAnalytics(view, context);
		// Menu clicks and focus events use the tracker's dispatcher directly, so they get only the
		// tracker's own filters.
		mAnalyticsDispatcher.dispatch("Click_MenuItem_" + menuItemName, extraData);
	}

	@Override
	public void onFocus(View view, Extra... extraArgs) {
		String viewName = getNameForAnalytics(view);
		mAnalyticsDispatcher.dispatch("Focus_" + viewName, extraArgs);
	}

	@Override
	public UITracker setFilter(String filterName, IAnalyticsFilter filter) {
		// Filters set here stay on the tracker's dispatcher and apply to every later event.
		mAnalyticsDispatcher.putFilter(filterName, filter);
		return this;
	}

	private String getNameForAnalytics(View view) {
		// The view must have a resource id; getResourceEntryName throws for a view without one.
		return view.getResources().getResourceEntryName(view.getId());
	}

	private CharSequence getNameForAnalytics(MenuItem menuItem, Context context) {
		return context.getResources().getResourceEntryName(menuItem.getItemId());
	}

	private IAnalyticsDispatcher createScopedDispatcher(String scope, Map<String, IAnalyticsFilter> filters) {
		IAnalyticsDispatcher dispatcher = mAnalyticsDispatcher.createScopedDispatcher(scope);

		if (filters != null) {
			for (Map.Entry<String, IAnalyticsFilter> entry : filters.entrySet()) {
				dispatcher.putFilter(entry.getKey(), entry.getValue());
			}
		}
		return dispatcher;
	}
}
