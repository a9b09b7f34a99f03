/*
 * Holds a proxy login and password, both empty until setCredentials replaces them together;
 * volatile fields let other threads see the newest values.
 */
package com.norsavia.core;

public class ConnectionInfo
{
    private volatile String login;
    private volatile String password;
    
    public ConnectionInfo() {
        this.login = "";
        this.password = "";
    }
    
    public void setCredentials(final String login, final String password) {
        this.login = login;
        this.password = password;
    }
}
