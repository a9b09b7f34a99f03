/*
 * Callback contract that receives the previous and the current cached feature-flag snapshots so an
 * implementation can react to what differs.
 */
package com.renratro.android.pss.featureflags.onupdate;

import com.renratro.android.pss.featureflags.CachedFeatureFlagsEntity;

public interface FeatureFlagsChangeDetector {
    void featureFlagsUpdated(CachedFeatureFlagsEntity cachedFeatureFlags, CachedFeatureFlagsEntity newFeatureFlags);
}
