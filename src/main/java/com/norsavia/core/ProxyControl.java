package com.norsavia.core;

import java.net.InetSocketAddress;

/**
 * Gives access to the proxy configuration.
 */
interface ProxyControl extends RequestHandler {
	/**
	 * Gets the port of the proxy settings.
	 *
	 * @return The assigned port.
	 */
	public int getPort();

	/**
	 * Gets the callback given to the constructor.
	 *
	 * @return An instance of {@link StatusCallback} or null.
	 */
	public StatusCallback getConfig();

	/**
	 * ProxyController forwards this value from its ProxySettings.
	 */
	InetSocketAddress getProxyAddress();
}
