package com.norsavia.certificatechecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Verdict of a certificate check, as CertificateCheckService reports it.
 */
@PublicAPI
public enum CertificateCheckVerdict {
    Trusted,
    Untrusted,
    Unknown
}
