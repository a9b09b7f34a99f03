/*
 * Resolves per-event feature flags from ConfigurationManager and supplies a no-op dispatcher. An
 * event's flag name is AnalyticEvent_ followed by its scope and name. The flag's value decides
 * whether the event is sent at all (off) and whether it goes out immediately (realtime) or is
 * batched.
 */
package com.renratro.android.pss.analytics;

import android.text.TextUtils;

import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.general.Extra;

import java.util.Map;

public class AnalyticsHelper {
	public static IAnalyticsDispatcher createStubAnalyticsDispatcher() {
		// Every method does nothing and scoped dispatchers are again stubs, so callers need no
		// null checks.
		return new IAnalyticsDispatcher() {
			@Override
			public void putExtraField(String key, Object value) {
			}

			@Override
			public void putFilter(String key, IAnalyticsFilter filter) {
			}

			@Override
			public void dispatch(String name, AnalyticsContext analyticsContext) {
			}

			@Override
			public void dispatch(String name, Map<String, Object> extraParams) {
			}

			@Override
			public void dispatch(String name, Extra... extraParams) {
			}

			@Override
			public void dispatch(String name) {
			}

			@Override
			public IAnalyticsDispatcher createScopedDispatcher(String scope) {
				return AnalyticsHelper.createStubAnalyticsDispatcher();
			}
		};
	}

	public static String getFeatureFlagName(AnalyticsEventEntity analyticsEventEntity) {
		return getFeatureFlagName(analyticsEventEntity.Scope, analyticsEventEntity.Name);
	}

	public static String getFeatureFlagName(String scope, String name) {
		// Scope "Main" and name "View" give "AnalyticEvent_Main_View"; an empty or null scope
		// gives "AnalyticEvent_View".
		return "AnalyticEvent_" + (!TextUtils.isEmpty(scope) ? String.format("%s_%s", scope, name) : name);
	}

	public static String getFeatureFlagValue(AnalyticsEventEntity analyticsEventEntity) {
		return getFeatureFlagValue(getFeatureFlagName(analyticsEventEntity), null);
	}

	/**
	 * Lookup order is the event's own flag, then AnalyticEventDefault, then the caller's default,
	 * and last realtime or batch depending on shouldSendReportsAfterCollecting, which defaults to
	 * true.
	 */
	public static String getFeatureFlagValue(String featureFlagName, String defaultFeatureFlagValue) {
		String value = ConfigurationManager.getInstance().get(featureFlagName, String.class, null);

		if (value == null) {
			value = ConfigurationManager.getInstance().get("AnalyticEventDefault", String.class, null);
			if (value == null) {
				if (defaultFeatureFlagValue != null) {
					value = defaultFeatureFlagValue;
				} else if (ConfigurationManager.getInstance().get("shouldSendReportsAfterCollecting", Boolean.class, true)) {
					value = "realtime";
				} else {
					value = "batch";
				}
			}
		}
		return value;
	}

	public static boolean isEventEnabled(AnalyticsEventEntity analyticsEventEntity) {
		// The comparison ignores case, and any value other than off, including unknown ones,
		// counts as enabled.
		return !"off".equalsIgnoreCase(getFeatureFlagValue(analyticsEventEntity));
	}

	public static boolean isEventEnabled(String scope, String name, String defaultFeatureFlagValue) {
		return !"off".equalsIgnoreCase(getFeatureFlagValue(getFeatureFlagName(scope, name), defaultFeatureFlagValue));
	}

	public static boolean isEventRealtime(AnalyticsEventEntity analyticsEventEntity) {
		return "realtime".equalsIgnoreCase(getFeatureFlagValue(analyticsEventEntity));
	}
}
