package com.norsavia.secureconnection;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * How a secure connection picks the address it connects to among the checked ones.
 */
@PublicAPI
public enum ConnectionMode {
    /** The first checked address, without trying it. */
    FirstIpOnly,
    /** The first checked address that accepts a connection. */
    FirstConnectableIp
}
