package com.norsavia.fingerprint;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Device properties that may change over time.
 */
@PublicAPI
public final class FingerprintNotPersistentProperties {
    private final String locale;
    private final int sdkVersion;
    private final String ipAddress;
    private final String simSerialNumber;
    private final String secureSetting;
    private final CellIdentity cellIdentity;

    public FingerprintNotPersistentProperties(String locale, int sdkVersion, String ipAddress, String simSerialNumber,
            String secureSetting, CellIdentity cellIdentity) {
        this.locale = locale;
        this.sdkVersion = sdkVersion;
        this.ipAddress = ipAddress;
        this.simSerialNumber = simSerialNumber;
        this.secureSetting = secureSetting;
        this.cellIdentity = cellIdentity;
    }

    public String getLocale() {
        return locale;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getSimSerialNumber() {
        return simSerialNumber;
    }

    public String getSecureSetting() {
        return secureSetting;
    }

    public CellIdentity getCellIdentity() {
        return cellIdentity;
    }
}
