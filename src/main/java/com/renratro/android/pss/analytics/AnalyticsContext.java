/*
 * Builds analytics event entities from a chain of contexts, where each context may be linked once
 * to a base context. createEntity walks the chain from the root outward, first joining scopes and
 * merging extra data, then running each context's filters on the finished entity, so nearer
 * contexts override base values and filters see the merged result.
 */
package com.renratro.android.pss.analytics;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsContext {
	private String mScope;
	private AnalyticsContext mBaseSettings;

	public final Map<String, Object> ExtraData = new ConcurrentHashMap<String, Object>();
	public final Map<String, IAnalyticsFilter> Filters = new ConcurrentHashMap<String, IAnalyticsFilter>();

	public AnalyticsContext() {
	}

	public AnalyticsContext(String scope) {
		mScope = scope;
	}

	/**
	 * A context can be linked only once, so passing the same context to a dispatcher's dispatch a
	 * second time throws here.
	 */
	public void linkTo(AnalyticsContext analyticsContext) {
		if (mBaseSettings != null) {
			throw new IllegalStateException("AnalyticsContext instance is already linked to another instance");
		}

		mBaseSettings = analyticsContext;
	}

	private void copySettingsToEntity(AnalyticsEventEntity analyticsEventEntity, AnalyticsContext analyticsContext) {
		if (analyticsContext.mBaseSettings != null) {
			copySettingsToEntity(analyticsEventEntity, analyticsContext.mBaseSettings);
		}

		if (!TextUtils.isEmpty(analyticsContext.mScope)) {
			if (TextUtils.isEmpty(analyticsEventEntity.Scope)) {
				analyticsEventEntity.Scope = analyticsContext.mScope;
			} else {
				// Scopes join with an underscore from base to leaf, so a base scope "Main" and a
				// child scope "Login" yield "Main_Login".
				analyticsEventEntity.Scope = String.format("%s_%s", analyticsEventEntity.Scope, analyticsContext.mScope);
			}
		}

		// Because this runs after the recursion into the base, the nearer context's values win on
		// duplicate keys.
		analyticsEventEntity.ExtraData.putAll(analyticsContext.ExtraData);
	}

	private void runFilters(AnalyticsEventEntity analyticsEventEntity, AnalyticsContext analyticsContext) {
		if (analyticsContext.mBaseSettings != null) {
			runFilters(analyticsEventEntity, analyticsContext.mBaseSettings);
		}

		// Filters within one context run in map iteration order, which is unspecified.
		for (Map.Entry<String, IAnalyticsFilter> entry : analyticsContext.Filters.entrySet()) {
			entry.getValue().filter(analyticsEventEntity);
		}
	}

	public AnalyticsEventEntity createEntity(String name, AnalyticsContext analyticsContext) {
		AnalyticsEventEntity result = new AnalyticsEventEntity();
		result.Name = name;

		copySettingsToEntity(result, analyticsContext);
		runFilters(result, analyticsContext);

		return result;
	}

	public AnalyticsEventEntity createEventEntity(String name) {
		return createEntity(name, this);
	}
}
