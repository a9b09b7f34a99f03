/*
 * Public wrapper that checks the SDK license and delegates firmware checks to the core checker.
 */
package com.norsavia.firmware;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.LicenseChecker;
import com.norsavia.license.SdkLicenseViolationException;

import java.io.IOException;

@PublicAPI
public final class FirmwareChecker {
    /**
     * Field initializers run before the constructor body, so this core checker is created even
     * when verifyLicense then throws.
     */
    private final com.norsavia.core.FirmwareChecker checker = new com.norsavia.core.FirmwareChecker();

    public FirmwareChecker() throws SdkLicenseViolationException {
        LicenseChecker.verifyLicense();
    }

    public FirmwareCheckResult checkFirmware() throws IOException {
        return this.checker.checkFirmware();
    }
}
