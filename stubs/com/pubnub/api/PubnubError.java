/*
 * Stand-in for the PubNub client library's error value (the message bus service is outside).
 */
package com.pubnub.api;

public class PubnubError {
    public final int errorCode;
    public final String errorString;

    public PubnubError(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    @Override
    public String toString() {
        return "PubnubError " + errorCode + ": " + errorString;
    }
}
