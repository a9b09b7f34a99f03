/*
 * Checked exception for network failures that can carry an HTTP response code or a cause.
 */
package com.evdedex.mobile.android.networking;

public class LPNetworkException extends Exception{
    public LPNetworkException(String detailMessage) {
        super(detailMessage);
    }

    public LPNetworkException(String detailMessage, int responseCode) {
        super(detailMessage);
        this.responseCode = responseCode;
    }

    public LPNetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Stays 0 unless the constructor taking a response code is used.
     */
    public int responseCode;
}
