package com.norsavia.core;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * A connection made to a checked address verifies the certificate against the host the address
 * stands for.
 */
public class AliasHostnameVerifier implements HostnameVerifier {
    private final String address;
    private final String host;

    public AliasHostnameVerifier(String address, String host) {
        this.address = address;
        this.host = host;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        String name = address.equals(hostname) ? host : hostname;
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(name, session);
    }
}
