package com.renratro.android.common.rest.model;

import java.io.Serializable;

/**
 * One device (endpoint) of the account, as listed by the devices request. Serializable so the list
 * can travel in an intent extra.
 */
public class Device implements Serializable {
    private String deviceId;
    private String displayName;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
