package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * The SDK licence: its state, expiry and activation.
 */
@PublicAPI
public interface SdkLicense {

    boolean isValid();

    /**
     * @return the expiry date of the licence key, in seconds since the epoch
     */
    long getLicenseKeyExpireDate();

    /**
     * Activates the licence with the given activation code on the licence server.
     *
     * @throws SdkLicenseNetworkException if the server can't be reached
     * @throws SdkLicenseException if the licence is refused
     */
    void activate(String activationCode) throws SdkLicenseException;
}
