package com.norsavia.taskreputation;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Reputation of an installed package.
 */
@PublicAPI
public enum Verdict {
    Trusted,
    System,
    Unknown,
    Untrusted
}
