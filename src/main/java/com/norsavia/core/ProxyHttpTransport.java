/*
 * HttpTransport whose connections are HttpContentSource instances opened through the given proxy;
 * a null proxy gives a direct connection.
 */
package com.norsavia.core;

import com.norsavia.updater.HttpTransport;

import java.io.IOException;
import java.net.Proxy;

public class ProxyHttpTransport extends HttpTransport {
	private final Proxy proxy;

	public ProxyHttpTransport(Proxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public CallbackListener openConnection(String urlString) throws IOException {
		return new HttpContentSource(urlString, proxy);
	}
}
