package com.norsavia.plugins;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * Data the SDK shares with its plugins, kept per plugin class.
 */
@NotObfuscated
public interface SdkDataProvider {

    Object getSdkData(String className, String dataKey);

    void setSdkData(String className, String dataKey, Object dataValue);
}
