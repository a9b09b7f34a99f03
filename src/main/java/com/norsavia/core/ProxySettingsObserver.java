/*
 * Handles content changes on the provider proxy URI. For changes not caused by itself, and only
 * while the monitor holds the permission, it refreshes network info and re-reads the provider
 * proxy. On a mobile network it then pushes the provider values, ignoring any error.
 */
package com.norsavia.core;

import android.database.ContentObserver;
import android.net.ConnectivityManager;

final class ProxySettingsObserver extends ContentObserver {

	final ProxyMonitor proxy;
	
	ProxySettingsObserver(ProxyMonitor proxy) {
		super(null);
		this.proxy = proxy;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (!selfChange) {
			if (proxy.hasPermission) {
				proxy.activeNetworkInfo = proxy.connectivityManager.getActiveNetworkInfo();
				proxy.readProviderSettings(proxy.context.getContentResolver());
				if(proxy.activeNetworkInfo != null) {
					if (proxy.activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						try {
							proxy.pushProxy(proxy.providerHost, proxy.providerPort);
						}
						catch(Throwable ignored) {
						}
					}
				}
			}
		}
	}
}
