package com.renratro.android.common.features;

import java.util.HashMap;
import java.util.Map;

public class FeatureRegistry implements FeatureLookup {

    private Map<String, Feature> features = new HashMap<String, Feature>();

    @Override
    public Feature getFeature(String name) {
        return features.get(name.toLowerCase());
    }

    public void register(Feature feature) {
        features.put(feature.getConfigurationName().toLowerCase(), feature);
    }
}
