package com.renratro.android.pss.analytics;

/**
 * Adjusts an event while it is built, e.g. adds extra data or identities.
 */
public interface IAnalyticsFilter {
	void filter(AnalyticsEventEntity analyticsEventEntity);
}
