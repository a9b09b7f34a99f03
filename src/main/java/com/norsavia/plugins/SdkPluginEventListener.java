package com.norsavia.plugins;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * Receives the events a plugin sends (see the EVENT_ constants of BaseSdkPlugin).
 */
@NotObfuscated
public interface SdkPluginEventListener {

    void onEvent(SdkPlugin plugin, int eventType, Object data);
}
