/*
 * Turns a JSON object response into a map of each top-level key to its string value.
 */
package com.renratro.android.pss.featureflags;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureFlagsResponseParser
{
  public FeatureFlagsResponseParser()
  {

  }

  public Map<String, String> parse(String featureFlagsResponse)
      throws JSONException, NullPointerException
  {
    // Null or empty text throws NullPointerException before parsing. Malformed JSON throws
    // JSONException from the constructor.
    if (StringUtils.isEmpty(featureFlagsResponse))
      throw new NullPointerException("responseText cannot be empty");

    // Keys that differ only in case, such as "Flag" and "flag", share one entry, and lookups
    // ignore case.
    Map<String, String> loadedFeatureFlags =
            new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    JSONObject jsonObject = new JSONObject(featureFlagsResponse);
    Iterator<String> featureFlagKeys = jsonObject.keys();

    if (featureFlagKeys != null)
    {
      while (featureFlagKeys.hasNext())
      {
        String key = String.valueOf(featureFlagKeys.next());
        String value = jsonObject.getString(key);

        if (value == null)
          continue;

        loadedFeatureFlags.put(key, value);
      }
    }

    return loadedFeatureFlags;
  }
}
