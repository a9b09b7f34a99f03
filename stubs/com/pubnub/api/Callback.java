/*
 * Stand-in for the PubNub client library's Callback (the message bus service is outside): the
 * members PubnubMessageBus calls, under the names it uses.
 */
package com.pubnub.api;

public abstract class Callback {
    public void successCallback(String channel, Object message) {
    }

    public void errorCallback(String channel, PubnubError error) {
    }
}
