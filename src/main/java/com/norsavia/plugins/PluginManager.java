package com.norsavia.plugins;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.util.List;

/**
 * Gives access to the plugins the SDK has loaded.
 */
@PublicAPI
public interface PluginManager {

    List<Plugin> getPlugins();
}
