/*
 * Carries the relay session id, plus an expiry in epoch milliseconds, a trust flag and device
 * identifiers that RemoteAccessRequestValidator checks.
 */
package com.renratro.android.pss.remote.access;

import java.io.Serializable;

public class RemoteAccessRequest implements Serializable {
    public String SessionId;
    public long ExpirationDate;
    public boolean Trusted;
    public String SerialNumber;
    public String Mac;
    public String AndroidId;
}
