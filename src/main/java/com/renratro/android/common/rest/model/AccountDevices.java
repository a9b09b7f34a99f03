/*
 * Holds the list of Device entries for an account; the endpoint-array accessors read and replace
 * the public devices field directly, so every caller shares the same list object.
 */
package com.renratro.android.common.rest.model;

import java.util.List;

public class AccountDevices {
    public List<Device> devices;

    public List<Device> getEndpointArray() {
        return devices;
    }

    public void setEndpointArray(List<Device> devices) {
        this.devices = devices;
    }
}
