/*
 * Keeps features in a map keyed by the lowercased configuration name, so lookups ignore case;
 * registering the same name again replaces the earlier feature.
 */
package com.renratro.android.common.features;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FeatureRegistry implements FeatureLookup {

    private Map<String, Feature> features = new HashMap<String, Feature>();

    @Override
    public Feature getFeature(String name) {
        return features.get(name.toLowerCase(Locale.ENGLISH));
    }

    public void register(Feature feature) {
        features.put(feature.getConfigurationName().toLowerCase(Locale.ENGLISH), feature);
    }
}
