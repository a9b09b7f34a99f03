package com.norsavia.fingerprint;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * The location providers a location request may use.
 */
@PublicAPI
public enum LocationProviders {
    All(3),
    Gps(1),
    Network(2);

    /** Bit 1 asks GPS, bit 2 the network provider. */
    private final int value;

    LocationProviders(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
