/*
 * Declares how a provider supplies the analytics endpoint URL, initialises itself from application
 * properties, and builds the root AnalyticsContext for dispatchers.
 */
package com.renratro.android.pss.analytics;

import android.content.Context;

import java.util.Properties;

/**
 * Interface for analytics configuration provider.
 *
 */
public interface AnalyticsConfigurationProvider {
	String getAnalyticsUrl();

	void init(Context context, Properties applicationProperties);

	AnalyticsContext createContext(Context context);
}
