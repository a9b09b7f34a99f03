/*
 * Holds feature flags in memory and mirrors them to ExperimentPrefs. get loads the prefs copy on
 * first use and keeps it. set replaces the in-memory entity, stamped with the current time, and
 * writes its lowercased flags and timestamp back to prefs.
 */
package com.renratro.android.pss.featureflags;

import com.renratro.android.app.prefs.ExperimentPrefs;
import com.renratro.android.util.date.DateUtils;

import java.util.Date;
import java.util.Map;

public class CachedFeatureFlagsProvider
{
  private CachedFeatureFlagsEntity mInMemoryCachedFeatureFlagsEntity;
  private ExperimentPrefs mFeatureFlagsPrefs;

  public CachedFeatureFlagsProvider(ExperimentPrefs featureFlagsPrefs)
  {
    mFeatureFlagsPrefs = featureFlagsPrefs;
  }

  public CachedFeatureFlagsEntity get()
  {
    if(mInMemoryCachedFeatureFlagsEntity == null)
    {
      Map<String, String> prefsFeatureFlags = mFeatureFlagsPrefs.getExperiments();
      Date lastUpdateDate = mFeatureFlagsPrefs.getLastUpdated();

      // Null or empty prefs leave the field null, so prefs are read again on every get until some
      // flags exist.
      if(prefsFeatureFlags != null && prefsFeatureFlags.size() > 0)
      {
        mInMemoryCachedFeatureFlagsEntity =
            new CachedFeatureFlagsEntity(prefsFeatureFlags, lastUpdateDate);
      }
    }

    return mInMemoryCachedFeatureFlagsEntity;
  }

  public void set(Map<String , String> featureFlags)
  {
    mInMemoryCachedFeatureFlagsEntity =
        new CachedFeatureFlagsEntity(featureFlags, DateUtils.now());
    mFeatureFlagsPrefs.putAllValues(mInMemoryCachedFeatureFlagsEntity.getFeatureFlags());
    mFeatureFlagsPrefs.setLastUpdated(mInMemoryCachedFeatureFlagsEntity.getLastUpdatedDate());
  }
}
