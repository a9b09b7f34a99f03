package com.dorrarex.components.statistics.popularity;

/**
 * How the trust verdict of a popularity (WLIP) report was reached.
 */
public enum WlipTrustScenario {
    Undefined,
    AntivirusUnknownOrUntrusted,
    CloudTrustedOrUntrusted,
    LocalTrustedInherited,
    CertificateTrustedOrUnknown
}
