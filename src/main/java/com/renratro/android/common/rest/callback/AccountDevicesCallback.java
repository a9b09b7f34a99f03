/*
 * Receives the device list that AccountDevicesTask loads; the value is null when the request
 * failed.
 */
package com.renratro.android.common.rest.callback;

import com.renratro.android.common.rest.model.AccountDevices;

public interface AccountDevicesCallback {
    void onAccountDevicesReceived(AccountDevices accountDevices);
}
