package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Kind of a detected threat.
 */
@PublicAPI
public enum ThreatType {
    None,
    Malware,
    Riskware,
    Adware,
    TrojanBanker,
    UdsMalware,
    UdsPhishing
}
