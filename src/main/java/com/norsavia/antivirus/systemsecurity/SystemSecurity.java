/*
 * Runs a check of system security settings behind a license gate: the constructor verifies the SDK
 * license, then builds the checker that each checkSystemSettings call delegates to.
 */
package com.norsavia.antivirus.systemsecurity;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.LicenseChecker;
import com.norsavia.core.SystemSecurityChecker;
import com.norsavia.license.SdkLicenseViolationException;

@PublicAPI
public class SystemSecurity {

    private final SystemSecurityChecker checker;

    public SystemSecurity(Context context) throws SdkLicenseViolationException {
        // This runs before the checker is created, so a license failure throws from the
        // constructor and no instance is ever returned.
        LicenseChecker.verifyLicense();
        checker = new SystemSecurityChecker(context);
    }

    public SystemSecurityCheckResult checkSystemSettings() {
        return checker.checkSystemSecurity();
    }
}
