package com.norsavia.core;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;


/**
 * Apache's SSL socket factory over the default TLS context, with every supported protocol enabled
 * on its sockets.
 */
public class WrappingSslSocketFactory extends SSLSocketFactory {
    private final javax.net.ssl.SSLSocketFactory delegate;

    public WrappingSslSocketFactory() throws GeneralSecurityException {
        super((KeyStore) null);
        delegate = new CustomSslSocketFactory();
    }

    @Override
    public Socket createSocket() throws IOException {
        return CustomSslSocketFactory.enableProtocols(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(socket, host, port, autoClose);
    }
}
