package com.norsavia.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

/**
 * Reads the device's HTTP proxy: the one the system reports for the active network, or the one
 * the http.proxyHost and http.proxyPort properties name.
 */
final class ProxyConfigLoader {

    private ProxyConfigLoader() {
    }

    static ProxyConfig loadSystem(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ProxyInfo info = cm == null ? null : cm.getDefaultProxy();
        return info == null || info.getHost() == null ? null : new ProxyConfig(info);
    }

    static ProxyConfig loadDefault(Context context) {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.length() == 0) {
            return null;
        }
        int port;
        try {
            port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        } catch (NumberFormatException e) {
            port = 80;
        }
        return new ProxyConfig(ProxyInfo.buildDirectProxy(host, port));
    }
}
