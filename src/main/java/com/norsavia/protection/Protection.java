package com.norsavia.protection;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.LicenseChecker;
import com.norsavia.core.SignatureVerifier2;
import com.norsavia.license.SdkLicenseViolationException;

import java.security.cert.X509Certificate;

/**
 * Entry point for checking the app signature; nothing here works around the license check.
 */
@PublicAPI
public final class Protection {
    /**
     * Creates a new instance of the {@link Protection}.
     *
     * @param context application context.
     *
     * @throws SdkLicenseViolationException
     * <br>&emsp;&emsp;If license used improperly
     */
    public Protection(Context context) throws SdkLicenseViolationException {
        // The license check runs first, so a violation throws before any SignatureVerifier2 is
        // built and no instance is returned.
        LicenseChecker.verifyLicense();
        this.verifier = new SignatureVerifier2(context);
    }

    /**
     * Verifies the signature of the application.
     *
     * @param certificate X.509 certificate for verification.
     *
     * @return the verification result code.
     */
    public int verifyAppSignature(X509Certificate certificate) {
        // Returns the verifier's code unchanged; this class adds no mapping or checks of its own.
        return verifier.verifyCertificate(certificate);
    }

    private final SignatureVerifier2 verifier;
}
