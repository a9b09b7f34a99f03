/*
 * Holds the proxy endpoint a subclass works with, plus the active flag and a settings store built
 * from the context. A null host with port 0 selects direct mode, where getHost and getPort read
 * ProxyData.LOCAL instead of proxyData.
 */
package com.norsavia.core;

import android.content.Context;

import com.dorrarex.components.webfilter.ProxySettings;

import java.net.InetSocketAddress;

public abstract class BaseProxy {
	protected Context context;
	/**
	 * Volatile so isActive can be read from other threads without locking.
	 */
	protected volatile boolean active = false;
	protected ProxySettingsStorage store;
	protected InetSocketAddress proxyAddress;
	protected ProxySettings.ProxyData proxyData;
	protected boolean isDirect;

	public BaseProxy(Context context, String host, int port) {
		this.context = context;
		store = new ProxySettingsStorage(context);

		setProxy(host, port);
	}

	public int getPort() {
		return currentProxyData().getPort();
	}

	public InetSocketAddress getProxyAddress() {
		return proxyAddress;
	}

	protected ProxySettings.ProxyData currentProxyData() {
		return isDirect ? ProxySettings.ProxyData.LOCAL : proxyData;
	}

	public void setProxy(String host, int port) {
		isDirect = host == null && port == 0;

		if (isDirect) {
			proxyData = null;
		} else {
			proxyData = new ProxySettings.ProxyData(host, port);
		}
	}

	public boolean isActive() {
		return active;
	}

	public String getHost() {
		return currentProxyData().getHost();
	}
}
