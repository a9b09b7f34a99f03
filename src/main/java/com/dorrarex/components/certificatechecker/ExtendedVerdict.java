package com.dorrarex.components.certificatechecker;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * Detail of a certificate check, by the index native code returns.
 */
@NotObfuscated
public enum ExtendedVerdict {
    Unspecified,
    CertificateRevoked,
    FakeCertificate,
    InvalidChain,
    DomainNotMatch,
    InvalidPurpose,
    InvalidTime,
    InvalidStructure
}
