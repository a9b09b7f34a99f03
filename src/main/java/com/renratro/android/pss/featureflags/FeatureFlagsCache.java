/*
 * Adds a staleness check and change notification to CachedFeatureFlagsProvider. The cache counts
 * as stale when it is empty, or when the last update time plus a refresh interval taken from the
 * flags themselves has passed. Saving stores the new flags, then hands the old and new entities to
 * the change detector.
 */
package com.renratro.android.pss.featureflags;

import com.renratro.android.pss.featureflags.onupdate.FeatureFlagsChangeDetector;
import com.renratro.android.util.date.DateUtils;

import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class FeatureFlagsCache
{
  private static final Logger logger = LoggerFactory.a(FeatureFlagsCache.class);

  private CachedFeatureFlagsProvider mCachedFeatureFlagsProvider;
  private FeatureFlagsChangeDetector featureFlagChangeDetector;

  public FeatureFlagsCache(CachedFeatureFlagsProvider cachedFeatureFlagsProvider,
                           FeatureFlagsChangeDetector featureFlagChangeDetector)
  {
    this.mCachedFeatureFlagsProvider = cachedFeatureFlagsProvider;
    this.featureFlagChangeDetector = featureFlagChangeDetector;
  }

  public synchronized Map<String, String> get()
  {

    CachedFeatureFlagsEntity cachedFeatureFlagsEntity = mCachedFeatureFlagsProvider.get();
    return cachedFeatureFlagsEntity == null?
            null :
            cachedFeatureFlagsEntity.getFeatureFlags();
  }

  public boolean isCacheEmpty()
  {
    CachedFeatureFlagsEntity cachedFeatureFlagsEntity = mCachedFeatureFlagsProvider.get();
    Map<String, String> featureFlags = cachedFeatureFlagsEntity == null?
            null :
            cachedFeatureFlagsEntity.getFeatureFlags();

    return featureFlags == null || featureFlags.isEmpty();
  }

  /**
   * Example: flags updated at time T with no interval flag give T + 86,400,000 ms, so a check one
   * millisecond after that returns true.
   */
  public boolean doesCacheNeedRefresh()
  {
    if (isCacheEmpty())
      return true;

    long nextUpdateTime = mCachedFeatureFlagsProvider.get().getLastUpdatedDate().getTime() +
        getServerRefreshIntervalIfNeeded();
    return DateUtils.now().getTime() > nextUpdateTime;
  }

  /**
   * The flag name is lowercase to match the entity's stored keys. "3600000" gives one hour. A
   * missing flag, "0", a negative number or "abc" (a logged NumberFormatException) gives
   * 86,400,000 ms.
   */
  private long getServerRefreshIntervalIfNeeded()
  {
    long nextInSeconds = 24l * 60l * 60l * 1000l;

    CachedFeatureFlagsEntity cachedFeatureFlagsEntity = mCachedFeatureFlagsProvider.get();
    if(cachedFeatureFlagsEntity == null)
    {
      return nextInSeconds;
    }
    try
    {
      String nextRefreshInterval =
          cachedFeatureFlagsEntity.getFeatureFlags().get("featureflagsrefreshintervalinms");
      if (nextRefreshInterval == null)
      {
        return nextInSeconds;
      }

      long num = Long.parseLong(nextRefreshInterval);
      return num > 0 ? num : nextInSeconds;
    }
    catch (Exception e)
    {
      logger.d("Failed to update feature flags refresh interval", e);
    }

    return nextInSeconds;
  }

  public void saveToCacheAndPrefs(Map<String, String> loadedFeatureFlags)
  {
    // The old entity is read before set replaces it, so the detector can compare old with new. It
    // is null when prefs held no flags.
    CachedFeatureFlagsEntity oldCachedFeatureFlags = mCachedFeatureFlagsProvider.get();
    mCachedFeatureFlagsProvider.set(loadedFeatureFlags);

    // A null detector only skips the notification; the flags are still saved.
    if(featureFlagChangeDetector != null)
    {
      CachedFeatureFlagsEntity newCachedFeatureFlagsEntity = mCachedFeatureFlagsProvider.get();
      logger.a("Activate FeatureFlags update");
      featureFlagChangeDetector.featureFlagsUpdated(oldCachedFeatureFlags,
              newCachedFeatureFlagsEntity);
    }

  }
}
