/*
 * Callback contract that delivers either a text message or a duration.
 */
package com.evdedex.mobile.android.networking;

public interface CallEventListener {
    void onMessageReceived(String message);
    void onDurationReceived(long time);
}
