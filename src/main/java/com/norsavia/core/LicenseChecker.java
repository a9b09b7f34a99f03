/*
 * Throws when the current license is absent, has an invalid client ID, or is not valid; otherwise
 * it returns quietly.
 */
package com.norsavia.core;

import com.norsavia.license.SdkLicenseClientIdException;
import com.norsavia.license.SdkLicenseViolationException;

public final class LicenseChecker {
    public static void verifyLicense() throws SdkLicenseViolationException {
        // LicenseLoader.getInstance throws IllegalStateException if LicenseLoader.init has not run
        // yet.
        final AbstractSdkLicense agreedLicense = LicenseLoader.getInstance();
        if (agreedLicense == null) {
            throw new SdkLicenseViolationException();
        } else if (agreedLicense.isClientIdInvalid()) {
            throw new SdkLicenseClientIdException();
        } else {
            if (!agreedLicense.isValid()) {
                throw new SdkLicenseViolationException();
            }
        }
    }
}
