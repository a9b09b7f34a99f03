package com.renratro.android.pss.analytics;

/**
 * Takes a built event on its way to the analytics endpoint.
 */
public interface IAnalyticsWriter {
	void Write(AnalyticsEventEntity event);
}
