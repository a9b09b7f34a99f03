package com.norsavia.dnschecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Verdict of a DNS check.
 */
@PublicAPI
public enum DnsCheckVerdict {
    Unknown,
    Untrusted,
    Trusted,
    Partial,
    CloudUnreachable
}
