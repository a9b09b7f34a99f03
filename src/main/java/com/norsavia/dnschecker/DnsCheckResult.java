package com.norsavia.dnschecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.util.List;

/**
 * Result of DnsChecker.checkURL: the verdict and the addresses found allowed.
 */
@PublicAPI
public final class DnsCheckResult {
    private final DnsCheckVerdict verdict;
    private final List<String> allowedAddresses;

    public DnsCheckResult(DnsCheckVerdict verdict, List<String> allowedAddresses) {
        this.verdict = verdict;
        this.allowedAddresses = allowedAddresses;
    }

    public DnsCheckVerdict getVerdict() {
        return verdict;
    }

    public List<String> getAllowedAddresses() {
        return allowedAddresses;
    }
}
