/*
 * Keeps one process-wide analytics dispatcher in a single enum constant; until init runs,
 * getMainDispatcher and createDispatcher return stub dispatchers whose methods do nothing.
 */
package com.renratro.android.pss.analytics;

import android.content.Context;

/**
 * Singleton holding the main analytics dispatcher.
 *
 */
public enum Analytics {
	Instance;

	private IAnalyticsDispatcher mInstance;

	public synchronized void init(Context context, AnalyticsContext settings, IAnalyticsWriter writer) {
		// Each call replaces the previous dispatcher; the context argument is not used.
		mInstance = new AnalyticsDispatcher(settings, writer);
	}

	public IAnalyticsDispatcher getMainDispatcher() {
		return mInstance != null ? mInstance : AnalyticsHelper.createStubAnalyticsDispatcher();
	}

	public IAnalyticsDispatcher createDispatcher(String scope) {
		return mInstance != null ? mInstance.createScopedDispatcher(scope) : AnalyticsHelper.createStubAnalyticsDispatcher();
	}
}
