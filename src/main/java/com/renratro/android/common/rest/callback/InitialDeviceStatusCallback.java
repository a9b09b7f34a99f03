/*
 * Receives the registration status that DeviceRegistrationStateTask fetches, or null when the HTTP
 * request threw an IOException.
 */
package com.renratro.android.common.rest.callback;

import com.renratro.android.common.rest.model.InitialDeviceStatus;

public interface InitialDeviceStatusCallback {
    void onInitialDeviceStatusReceived(InitialDeviceStatus status);
}
