package com.norsavia.fingerprint;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * The location providers a location request may use.
 */
@PublicAPI
public enum LocationProviders {
    All,
    Gps,
    Network
}
