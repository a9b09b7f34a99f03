package com.norsavia.fingerprint;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Device properties that stay the same, and the fingerprint hash made of them.
 */
@PublicAPI
public final class FingerprintPersistentProperties {
    private final String deviceId;
    private final String appId;
    private final String deviceModel;
    private final int dpi;
    private final int screenPixelCount;
    private final String fingerprintHash;

    public FingerprintPersistentProperties(String deviceId, String appId, String deviceModel, int dpi,
            int screenPixelCount, String fingerprintHash) {
        this.deviceId = deviceId;
        this.appId = appId;
        this.deviceModel = deviceModel;
        this.dpi = dpi;
        this.screenPixelCount = screenPixelCount;
        this.fingerprintHash = fingerprintHash;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getDpi() {
        return dpi;
    }

    public int getScreenPixelCount() {
        return screenPixelCount;
    }

    public String getFingerprintHash() {
        return fingerprintHash;
    }
}
