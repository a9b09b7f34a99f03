package com.renratro.android.pss.analytics;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import com.renratro.android.util.general.Extra;

import java.util.Map;

/**
 * Tracks what happens on one screen: its lifecycle, actions, clicks and focus.
 */
public interface UITracker {
	void onCreated();

	void onStarted();

	void onStopped();

	void onDestroyed();

	void onAction(String analyticsEventName, Extra... extraData);

	void onAction(String analyticsEventName, Map<String, IAnalyticsFilter> filters, Extra... extraData);

	void onClick(String name, Extra... extraData);

	void onClick(String name, Map<String, IAnalyticsFilter> filters, Extra... extraData);

	void onClick(View view, Extra... extraData);

	void onClick(View view, Map<String, IAnalyticsFilter> filters, Extra... extraData);

	void onClick(MenuItem view, Context context, Extra... extraData);

	void onFocus(View view, Extra... extraArgs);

	UITracker setFilter(String filterName, IAnalyticsFilter filter);
}
