/*
 * Stand-in for the PubNub client library's exception (the message bus service is outside).
 */
package com.pubnub.api;

public class PubnubException extends Exception {
    public PubnubException(String message) {
        super(message);
    }
}
