package com.norsavia.antivirus.systemsecurity;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Verdict of a system settings check, with the bitmask of the settings found unsafe.
 */
@PublicAPI
public final class SystemSecurityCheckResult {
    private final SystemSecurityVerdict verdict;
    private final int flags;

    public SystemSecurityCheckResult(SystemSecurityVerdict verdict, int flags) {
        this.verdict = verdict;
        this.flags = flags;
    }

    public SystemSecurityVerdict getVerdict() {
        return verdict;
    }

    public int getFlags() {
        return flags;
    }
}
