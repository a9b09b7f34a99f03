package com.norsavia.fingerprint;

import android.location.Location;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Receives the result of SmFingerprint.requestLocation.
 */
@PublicAPI
public interface LocationReceiver {
    void onSuccess(Location location);

    /** @param errorCode a negative code: the requested providers are not available. */
    void onError(int errorCode);
}
