package com.dorrarex.components.certificatechecker;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * Verdict of a certificate check, by the index native code returns.
 */
@NotObfuscated
public enum Verdict {
    Trusted,
    Untrusted,
    Unknown
}
