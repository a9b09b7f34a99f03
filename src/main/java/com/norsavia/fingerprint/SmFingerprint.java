/*
 * Public entry point that verifies the SDK license and then hands every request to one
 * FingerprintCollector built from the given Context.
 */
package com.norsavia.fingerprint;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.FingerprintCollector;
import com.norsavia.core.LicenseChecker;
import com.norsavia.license.SdkLicenseViolationException;

@PublicAPI
public final class SmFingerprint {
    private final FingerprintCollector collector;

    public SmFingerprint(Context context) throws SdkLicenseViolationException {
        // Runs before the collector is built, so a license failure throws
        // SdkLicenseViolationException and no collector is created.
        LicenseChecker.verifyLicense();
        this.collector = new FingerprintCollector(context);
    }

    public void cancelLocationRequest() {
        this.collector.cancelLocation();
    }

    public FingerprintNotPersistentProperties getNotPersistentProperties() {
        return this.collector.getNotPersistentProperties();
    }

    public FingerprintPersistentProperties getPersistentProperties() {
        return this.collector.getPersistentProperties();
    }

    public void requestLocation(LocationReceiver locationReceiver, LocationProviders providers) {
        this.collector.requestLocation(locationReceiver, providers);
    }
}
