package com.norsavia.core;

import com.norsavia.secureconnection.SecureHttpClient;

import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

import java.util.Map;

import javax.net.ssl.SSLException;

/**
 * Verifies the certificate of a connection SecureHttpClient made to a checked address against the
 * host name that address was resolved from.
 */
public class ClientHostnameVerifier extends AbstractVerifier {
    private final SecureHttpClient client;
    private final BrowserCompatHostnameVerifier verifier = new BrowserCompatHostnameVerifier();

    public ClientHostnameVerifier(SecureHttpClient client) {
        this.client = client;
    }

    @Override
    public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
        Map<?, ?> hosts = SecureHttpClient.getHostMap(client);
        Object original = hosts.get(host);
        verifier.verify(original != null ? original.toString() : host, cns, subjectAlts);
    }
}
