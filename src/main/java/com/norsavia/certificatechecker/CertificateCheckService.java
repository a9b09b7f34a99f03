package com.norsavia.certificatechecker;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.CertificateVerifier;
import com.norsavia.core.LicenseChecker;
import com.norsavia.license.SdkLicenseViolationException;

import java.io.IOException;
import java.net.URL;
import java.security.cert.CertificateException;

/**
 * Services for certificate checks.
 */
@PublicAPI
public final class CertificateCheckService {

    private final CertificateVerifier impl;

    /**
     * The verifier is built before the license check. If verifyLicense throws, construction fails
     * and no service is returned.
     */
    public CertificateCheckService() throws SdkLicenseViolationException {
        impl = new CertificateVerifier();

        LicenseChecker.verifyLicense();
    }

    /**
     * Checks certificate.
     *
     * @param certUrl - Certificate URI.
     * @return A result container for the checker service.
     * @throws IOException          - An I/O exception of an unspecified nature.
     * @throws CertificateException - The certificate cannot be checked.
     * @see CertificateCheckResult
     */
    public CertificateCheckResult checkCertificate(String certUrl) throws IOException, CertificateException {
        // Delegates to the verifier, and its IOException or CertificateException reaches the
        // caller unchanged.
        return impl.checkCertificate(certUrl);
    }

    /**
     * Checks certificate.
     *
     * @param requestUrl - Certificate URL.
     * @return A result container for the checker service.
     * @throws IOException          - An I/O exception of an unspecified nature.
     * @throws CertificateException - The certificate cannot be checked.
     * @see CertificateCheckResult
     */
    public CertificateCheckResult checkCertificate(URL requestUrl) throws IOException, CertificateException {
        // Same as the string overload but takes an already parsed URL.
        return impl.checkCertificate(requestUrl);
    }

}
