/*
 * Declares the dispatcher contract: add shared extra fields and filters, dispatch named events
 * with optional extras or a context, and derive scoped child dispatchers.
 */
package com.renratro.android.pss.analytics;

import com.renratro.android.util.general.Extra;

import java.util.Map;

/**
 * Basic Android analytics interface
 *
 */
public interface IAnalyticsDispatcher {

    void putExtraField(String key, Object value);

    void putFilter(String key, IAnalyticsFilter filter);

    void dispatch(String name, AnalyticsContext analyticsContext);

    void dispatch(String name, Map<String, Object> extraParams);

    void dispatch(String name, Extra... extraParams);

    void dispatch(String name);

    IAnalyticsDispatcher createScopedDispatcher(String scope);
}
