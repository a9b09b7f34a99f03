/*
 * Keeps the host and port copied from an Android ProxyInfo at construction; later reads never
 * consult the ProxyInfo again.
 */
package com.norsavia.core;

import android.net.ProxyInfo;

public final class ProxyConfig
{
    private final String host;
    private final int port;

    public int getPort()
    {
        return port;
    }

    public String getHost()
    {
        return host;
    }

    ProxyConfig(ProxyInfo proxyInfo)
    {
        super();
        this.host = proxyInfo.getHost();
        this.port = proxyInfo.getPort();
    }

    private ProxyConfig(String host, int port)
    {
        super();
        this.host = host;
        this.port = port;
    }
}
