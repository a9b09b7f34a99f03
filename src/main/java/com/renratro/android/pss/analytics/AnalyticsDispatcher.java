/*
 * Sends named analytics events through a writer. Each call wraps its extra values in a fresh
 * AnalyticsContext linked to the dispatcher's own settings, so the event inherits their scope,
 * shared extra data and filters. Scoped dispatchers stack a child context on the same settings
 * object and reuse the same writer, so fields or filters added to a parent later still reach
 * events from its children.
 */
package com.renratro.android.pss.analytics;

import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.general.Extra;

import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Provides hierarchical/cumulative/prototype analytic settings context. Very useful in open/close
 * screen context, where the core settings are created when new view is created and enriched
 * while it is active.
 *
 */
public final class AnalyticsDispatcher implements IAnalyticsDispatcher {
    private static final Logger logger = LoggerFactory.getLogger(AnalyticsDispatcher.class);

    private AnalyticsContext mSettings;
    private IAnalyticsWriter mWriter;

    public AnalyticsDispatcher(AnalyticsContext settings, IAnalyticsWriter writer) {
        mSettings = settings;
        mWriter = writer;
    }

    public IAnalyticsDispatcher createScopedDispatcher(String scope) {
        AnalyticsContext analyticsContext = new AnalyticsContext(scope);
        analyticsContext.linkTo(mSettings);
        return new AnalyticsDispatcher(analyticsContext, mWriter);
    }

    public void dispatch(String name) {
        dispatch(name, new AnalyticsContext());
    }

    public void dispatch(String name, Extra... extraParams) {
        AnalyticsContext analyticsContext = new AnalyticsContext();

        for (Extra<?> extra : extraParams) {
            // Null and empty-string values are dropped, so such keys never appear on the event.
            if (extra.right != null && !"".equals(extra.right)) {
                analyticsContext.ExtraData.put(extra.left, extra.right);
            }
        }

        dispatch(name, analyticsContext);
    }

    public void dispatch(String name, Map<String, Object> extraParams) {
        AnalyticsContext analyticsContext = new AnalyticsContext();

        for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
            if (entry.getValue() != null && !"".equals(entry.getValue())) {
                analyticsContext.ExtraData.put(entry.getKey(), entry.getValue());
            }
        }

        dispatch(name, analyticsContext);
    }

    public void dispatch(String name, AnalyticsContext analyticsContext) {
        // Nothing is built or written unless the EnableAndroidAnalytics configuration value is
        // true; it defaults to false.
        if (ConfigurationManager.getInstance().get("EnableAndroidAnalytics", Boolean.class, false)) {
            AnalyticsEventEntity entity;
            // A passed context is linked to mSettings and so must not already be linked; a null
            // context falls back to the dispatcher's own settings.
            if (analyticsContext != null) {
                analyticsContext.linkTo(mSettings);
                entity = analyticsContext.createEventEntity(name);
            } else {
                entity = mSettings.createEventEntity(name);
            }

            // Events whose feature flag resolves to off are dropped here and never reach the
            // writer.
            if (AnalyticsHelper.isEventEnabled(entity)) {
                logger.a(String.format("Dispatching event scope[%s] name[%s] type[%s]",
                        entity.Scope, entity.Name, AnalyticsHelper.getFeatureFlagValue(entity)));
                mWriter.Write(entity);
            }
        }
    }

    /**
     * These change the shared settings, so they affect all later events from this dispatcher and
     * from any scoped children.
     */
    public void putExtraField(String key, Object value) {
        mSettings.ExtraData.put(key, value);
    }

    public void putFilter(String key, IAnalyticsFilter filter) {
        mSettings.Filters.put(key, filter);
    }
}
