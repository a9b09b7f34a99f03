/*
 * Turns two cached feature-flag snapshots into per-flag change events. featureFlagsUpdated
 * compares the new map with the old one. For each flag that was added, changed or removed, it logs
 * the action and dispatches a FEATURE_FLAG_CHANGE trigger carrying the flag name and its new
 * value. The trigger goes through the TriggerListener given at construction, and removed flags are
 * dispatched with a null value.
 */
package com.renratro.android.pss.featureflags.onupdate;

import com.renratro.android.common.features.Trigger;
import com.renratro.android.common.features.TriggerListener;
import com.renratro.android.pss.featureflags.CachedFeatureFlagsEntity;

import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class DefaultFeatureFlagsChangeDetector implements FeatureFlagsChangeDetector {
    private static final Logger logger = LoggerFactory.a(DefaultFeatureFlagsChangeDetector.class);
    /**
     * Receives every dispatched change; it is set only in the constructor.
     */
    private TriggerListener refreshFeatureConfiguration;

    public DefaultFeatureFlagsChangeDetector(TriggerListener refreshFeatureConfiguration) {
        this.refreshFeatureConfiguration = refreshFeatureConfiguration;
    }

    /**
     * Compares newFlags with the cachedFlags and triggers a refresh for every inserted, updated or deleted flag.
     */
    @Override
    public void featureFlagsUpdated(CachedFeatureFlagsEntity oldEntity, CachedFeatureFlagsEntity newEntity) {
        // A null new snapshot leaves nothing to compare, so no trigger fires, even if the old
        // snapshot held flags.
        if (newEntity == null) {
            logger.a("No FeatureFlags to update");
            return;
        }

        Map<String, String> newFlags = newEntity.getFeatureFlags();
        // With no previous snapshot, each flag in the new map is reported as an insert.
        if (oldEntity == null) {
            for (String flagName : newFlags.keySet()) {
                logFeatureFlagRefresh(flagName, "Insert");
                refreshFeatureConfiguration.dispatchTrigger(flagName, newFlags.get(flagName), Trigger.FEATURE_FLAG_CHANGE);
            }
            return;
        }
        Map<String, String> cachedFlags = oldEntity.getFeatureFlags();

        for (String flagName : newFlags.keySet()) {
            // Values are compared by calling equals on the new value, so a key absent from the
            // cache (get returns null) is reported as Update, not Insert. Example: old {a=1, d=5}
            // and new {a=1, b=2} give Update for b, then Delete for d in the loop below.
            if (!newFlags.get(flagName).equals(cachedFlags.get(flagName))) {
                logFeatureFlagRefresh(flagName, "Update");
                refreshFeatureConfiguration.dispatchTrigger(flagName, newFlags.get(flagName), Trigger.FEATURE_FLAG_CHANGE);
            }
        }

        for (String flagName : cachedFlags.keySet()) {
            if (!newFlags.containsKey(flagName)) {
                logFeatureFlagRefresh(flagName, "Delete");
                refreshFeatureConfiguration.dispatchTrigger(flagName, null, Trigger.FEATURE_FLAG_CHANGE);
            }
        }
    }

    private void logFeatureFlagRefresh(String flagName, String action) {
        logger.a(String.format("Call to refresh [Name: %s], [Action: %s]", flagName, action));
    }
}
