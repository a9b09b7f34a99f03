/*
 * Answers feature-flag lookups from a FeatureFlagsCache and refreshes that cache from the server
 * through FeatureFlagsServerDownloader. A lookup first asks the cache whether it is stale; if so,
 * it starts a background fetch and then reads what the cache holds at that moment, so fetched
 * values reach only later lookups. Each fetch sends the security session id, a carrier name and an
 * MD5 hash of the hardware id, and saves a non-null result.
 */
package com.renratro.android.pss.featureflags;

import android.content.Context;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.ExperimentPrefs;
import com.renratro.android.app.prefs.PermanentAppPrefs;
import com.renratro.android.pss.featureflags.onupdate.FeatureFlagsChangeDetector;
import com.renratro.android.pss.utils.CryptographyHelper;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.locator.InstanceRegistry;

import java.util.Locale;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ExperimentRepository
{
  private static final Logger logger = LoggerFactory.a(ExperimentRepository.class);

  private AppPrefs appPrefs;
  private PermanentAppPrefs installationPrefs;

  private ExperimentPrefs featureFlagsPrefs;
  private final FeatureFlagsServerDownloader featureFlagsRetriever;
  private FeatureFlagsCache featureFlagsCache;

  /**
   * Builds its own collaborators. The change detector comes from InstanceRegistry and is passed
   * into the cache.
   */
  public ExperimentRepository(Context context)
  {
    this.appPrefs = AppPrefs.getInstance(context);
    this.installationPrefs = PermanentAppPrefs.getInstance(context);

    this.featureFlagsPrefs = ExperimentPrefs.getInstance(context);
    this.featureFlagsRetriever = new FeatureFlagsServerDownloader();

    CachedFeatureFlagsProvider mCachedFeatureFlagsProvider =
        new CachedFeatureFlagsProvider(ExperimentPrefs.getInstance(context));
    FeatureFlagsChangeDetector featureFlagChangeDetector =
        InstanceRegistry.getInstance().get(FeatureFlagsChangeDetector.class);
    this.featureFlagsCache = new FeatureFlagsCache(mCachedFeatureFlagsProvider ,
        featureFlagChangeDetector);
  }

  public ExperimentRepository(FeatureFlagsCache featureFlagsCache,
      FeatureFlagsServerDownloader featureFlagsRetriever,
      AppPrefs appPrefs, PermanentAppPrefs installationPrefs, ExperimentPrefs featureFlagsPrefs)
  {
    this.featureFlagsCache = featureFlagsCache;
    this.featureFlagsRetriever = featureFlagsRetriever;
    this.appPrefs = appPrefs;
    this.installationPrefs = installationPrefs;
    this.featureFlagsPrefs = featureFlagsPrefs;
  }

  public String get(String name) throws Exception
  {
    refreshCacheIfNeeded();

    String valueFromCache = null;

    Map<String, String> featureFlags = featureFlagsCache.get();
    if(featureFlags != null)
    {
      // Cache keys are stored lowercased with the English locale, so "EnableX" is looked up as
      // "enablex". The exact-case lookup runs only when that misses. A null map or an absent key
      // gives null.
      valueFromCache = featureFlags.get(name.toLowerCase(Locale.ENGLISH));
      if(valueFromCache == null)
      {
        valueFromCache = featureFlags.get(name);
      }
    }

    return valueFromCache;
  }

  /**
   * Errors from the staleness check are logged and swallowed, so a refresh never makes get throw.
   */
  private void refreshCacheIfNeeded()
  {
    try
    {
      if (featureFlagsCache.doesCacheNeedRefresh())
      {
        logger.a("FeaturesFlags Cache needs refresh");
        loadFromServerAsync();
      }
    }
    catch (Exception ex)
    {
      logger.d("Error Refreshing FeatureFlags cache", ex);
    }
  }

  /**
   * join returns after at most 10,000 ms even if the fetch is still running, and the fetch thread
   * keeps running after that.
   */
  private void loadFromServerBlocking(final boolean forceRefresh) throws Exception
  {
    try
    {
      Thread retriever = new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          retrieveFromServerAndSave(forceRefresh);
        }
      });

      retriever.start();
      retriever.join(10 * 1000);
    }
    catch (Exception e)
    {
      throw new Exception("Error or timeout getting Feature Flags from server", e);
    }
  }

  /**
   * Returns at once. The new thread fetches and saves, and logs any error itself.
   */
  private void loadFromServerAsync()
  {
    Thread retriever = new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        retrieveFromServerAndSave(false);
      }
    });

    retriever.start();
  }

  private void retrieveFromServerAndSave(boolean forceRefresh)
  {
    try
    {
      logger.a(String.format("Loading FeatureFlags from server, [ForceRefresh:%s]", forceRefresh));

      String securityGuid = appPrefs.getSecuritySessionId();
      String carrierName = installationPrefs.getReferrerAnalyticsExtraData().get("CarrierName");
      String mobileTag = CryptographyHelper.MD5_Hash(installationPrefs.getHardwareId());
      logger.a("Getting FeatureFlags from server");
      Map<String, String> loadedExperiments = featureFlagsRetriever.getFeatureFlagsFromServer(securityGuid, carrierName, mobileTag, forceRefresh);

      // The downloader returns null when its backoff window blocks the attempt, and then the cache
      // is left as it is.
      if (loadedExperiments != null)
      {
        logger.a("Saving FeatureFlags in cache and prefs");
        featureFlagsCache.saveToCacheAndPrefs(loadedExperiments);
      }
    }
    catch (Exception ex)
    {
      // Downloader failures arrive wrapped, so the cause is inspected. A 404 returns without
      // logging, other request failures get their own log line, and any other exception reaches
      // the general log.
      if(ex.getCause() instanceof RequestFailedException)
      {
        RequestFailedException rfe = ((RequestFailedException) ex.getCause());
        if (rfe.StatusCode == 404)
          return;
        else
        {
          logger.d("Feature Flags request failed", ex);
          return;
        }
      }

      logger.d("Failed getting Feature Flags from server", ex);
    }
  }

  public void refresh()
  {
    loadFromServerAsync();
  }

  public void refreshSynchronously(boolean forceRefresh) {
      try{
          loadFromServerBlocking(forceRefresh);
      } catch (Exception ex)
      {
      }
  }

  /**
   * Defaults to a forced fetch, which skips the downloader's backoff wait.
   */
  public void refreshSynchronously() {
      refreshSynchronously( true) ;
  }


}
