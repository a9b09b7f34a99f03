/*
 * Supplies the username and password RestClient posts to obtain auth tokens.
 */
package com.renratro.android.util.rest;

public interface Credentials {

    public abstract String getUsername();

    public abstract String getPassword();

}
