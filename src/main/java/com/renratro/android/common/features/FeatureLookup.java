package com.renratro.android.common.features;

/**
 * Finds a feature by configuration name; callers treat null as no match.
 */
public interface FeatureLookup {
    Feature<?> getFeature(String name);
}
