/*
 * Receives EndpointInfoTask's outcome: true when the endpoint copy request returned normally,
 * false when it raised RequestFailedException.
 */
package com.renratro.android.common.rest.callback;

public interface BooleanCallback {
    void onBooleanReceived(Boolean value);
}
