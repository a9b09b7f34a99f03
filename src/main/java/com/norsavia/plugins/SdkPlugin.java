package com.norsavia.plugins;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * A plugin loaded by the SDK from a dex file.
 */
@NotObfuscated
public interface SdkPlugin {

    void load(SdkDataProvider sdkDataProvider, SdkPluginEventListener eventListener);

    void unload();

    void run();
}
