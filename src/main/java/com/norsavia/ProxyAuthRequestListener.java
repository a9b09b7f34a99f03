package com.norsavia;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Set by the host application to be asked for proxy credentials. The SDK only holds it
 * (ProxyAuthHolder); the requests come from native code.
 */
@PublicAPI
public interface ProxyAuthRequestListener {
}
