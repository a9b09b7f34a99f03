/*
 * Fetches feature flags over HTTP with a doubling wait between attempts. A call checks the wait
 * window, builds the request address from encoded query values through StringStore, fetches text
 * with TextFetcher and parses it. Success resets the wait to 5,000 ms, a failure keeps the doubled
 * wait, and a forced call skips the wait check.
 */
package com.renratro.android.pss.featureflags;

import android.net.Uri;

import com.renratro.android.util.date.DateUtils;
import com.renratro.android.util.web.TextFetcher;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.store.StringStore;

import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class FeatureFlagsServerDownloader
{
  private static final Logger logger = LoggerFactory.a(FeatureFlagsServerDownloader.class);

  private static final String FEATURE_FLAGS_ACTION_URI
          = "api/v1/featureflags?anonymousId=%1$s&carrierName=%2$s&hardwareId=%3$s";
  private static final String FEATURE_FLAGS_REQUEST_TYPE = "configuration";
  public static final long INITIAL_INTERVAL_BETWEEN_ATTEMPTS = (5 * 1000);

  /**
   * Zero until the first attempt, so the first call is allowed.
   */
  private long timeOfLastAttempt;
  private long timeToNextAttempt = INITIAL_INTERVAL_BETWEEN_ATTEMPTS;

  private final StringStore solutoUriCreator;
  private final TextFetcher httpRequestSender;
  private FeatureFlagsResponseParser featureFlagsResponseParser;

  public FeatureFlagsServerDownloader()
  {
    InstanceRegistry instanceRegistry = InstanceRegistry.getInstance();
    this.solutoUriCreator = instanceRegistry.get(StringStore.class);
    this.httpRequestSender = TextFetcher.getInstance();
    this.featureFlagsResponseParser = new FeatureFlagsResponseParser();
  }

  /**
   * Returns null when the wait window blocks the attempt. Any failure is rethrown wrapped, with
   * the original as its cause.
   */
  public Map<String, String> getFeatureFlagsFromServer(String anonymousId, String carrierName,
    String hardwareId, boolean forceRefresh) throws Exception
  {
    Map<String, String> loadedFeatureFlags = null;
    if(canAttemptConnection(forceRefresh))
    {
      try
      {
        loadedFeatureFlags = sendFeatureFlagsRequest(anonymousId, carrierName, hardwareId);
        resetAttemptInterval();
      }
      catch (Exception ex)
      {
        throw new Exception("Failed updating FeatureFlags from server.", ex);
      }
    }

    return loadedFeatureFlags;
  }

  public Map<String, String> getFeatureFlagsFromServer(String anonymousId, String carrierName,
                  String hardwareId) throws Exception
  {
    return getFeatureFlagsFromServer(anonymousId, carrierName, hardwareId, false);
  }

  private Map<String, String> sendFeatureFlagsRequest(String anonymousId,
                                       String carrierName, String hardwareId) throws Exception
  {
    // Null values become empty strings, and the others are URI-encoded so characters such as
    // spaces or '&' cannot break the query.
    anonymousId = anonymousId == null ? "" : Uri.encode(anonymousId);
    carrierName = carrierName == null ? "" : Uri.encode(carrierName);
    hardwareId = hardwareId == null ? "" : Uri.encode(hardwareId);

    String uri = solutoUriCreator.getValueOrDefault(
            String.format(FEATURE_FLAGS_ACTION_URI, anonymousId, carrierName,hardwareId),
            FEATURE_FLAGS_REQUEST_TYPE);

    logger.a("Sending Request for featureFlags");
    String featureFlagsResponse = httpRequestSender.fetchText(uri);
    logger.a("Got Response for featureFlags");

    if (featureFlagsResponse == null)
      throw new Exception("Feature flags response is null");


    Map<String, String> loadedFeatureFlags = featureFlagsResponseParser.parse(featureFlagsResponse);

    // An empty map counts as a failure, so callers never get empty flags and the wait is not
    // reset.
    if(loadedFeatureFlags.isEmpty())
    {
      throw new Exception("Fetched feature flags are empty");
    }

    return loadedFeatureFlags;
  }

  private boolean canAttemptConnection(boolean forceRefresh)
  {
    boolean canDownloadFeatureFlags = false;

    long now = DateUtils.now().getTime();
    // The wait doubles before the request is sent. Starting from 5,000 ms, a failed attempt at t =
    // 0 blocks calls until t = 10,000, and the next failure makes the wait 20,000, up to 3,600,000
    // ms. A forced call still records the time and doubles the wait.
    if (forceRefresh || now >= (timeOfLastAttempt + timeToNextAttempt))
    {
      timeOfLastAttempt = now;
      timeToNextAttempt = Math.min(timeToNextAttempt * 2l,
          (long) (60 * 60 * 1000)); // upper limit for interval = 1 hour
      canDownloadFeatureFlags = true;
    }

    return canDownloadFeatureFlags;
  }

  private void resetAttemptInterval()
  {
    timeToNextAttempt = INITIAL_INTERVAL_BETWEEN_ATTEMPTS;
  }
}
