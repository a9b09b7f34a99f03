package com.renratro.android.pss.featureflags;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CachedFeatureFlagsEntity
{
  private Date lastUpdatedDate;
  private Map<String, String> featureFlags;

  public CachedFeatureFlagsEntity(Map<String , String> featureFlags, Date lastUpdated)
  {
    this.lastUpdatedDate = lastUpdated;
    this.featureFlags = new HashMap<>();

    for(Map.Entry<String , String> featureFlagEntry : featureFlags.entrySet())
    {
      // Keys are stored lowercased with the English locale. Keys that differ only in case collapse
      // into one entry, and the last one iterated wins.
      this.featureFlags.put(featureFlagEntry.getKey().toLowerCase(Locale.ENGLISH), featureFlagEntry.getValue());
    }
  }

  public Date getLastUpdatedDate()
  {
    return lastUpdatedDate;
  }

  public Map<String, String> getFeatureFlags()
  {
    return featureFlags;
  }
}
