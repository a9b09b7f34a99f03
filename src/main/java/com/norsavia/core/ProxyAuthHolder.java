/*
 * Owns the single ConnectionInfo that it hands out as proxy credentials, plus an auth listener.
 * setCredentials stores the login and password, then wakes one thread waiting on this holder's
 * monitor.
 */
package com.norsavia.core;

import com.norsavia.ProxyAuthRequestListener;

public class ProxyAuthHolder implements ConnectionInfoProvider
{
    private ProxyAuthRequestListener authListener;
    private final ConnectionInfo connectionInfo;
    
    public ProxyAuthHolder() {
        this.connectionInfo = new ConnectionInfo();
    }
    
    @Override
    public ConnectionInfo getConnectionInfo() {
        return this.connectionInfo;
    }
    
    public void setAuthListener(final ProxyAuthRequestListener authListener) {
        this.authListener = authListener;
    }
    
    public void setCredentials(final String login, final String password) {
        this.connectionInfo.setCredentials(login, password);
        // Wake up a thread waiting for credentials.
        synchronized (this) {
            // notify must hold this object's lock, hence the block; it wakes at most one waiter,
            // after the credentials are written.
            notify();
        }
    }
}
