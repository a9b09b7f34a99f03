package com.dorrarex.components.wifireputation;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * Reputation of a Wi-Fi network, by the index native code returns.
 */
@NotObfuscated
public enum Verdict {
    NotFound,
    Protected
}
