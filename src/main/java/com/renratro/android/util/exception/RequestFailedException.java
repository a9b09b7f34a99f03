/*
 * Checked exception for a failed HTTP request that can carry the response status code in the
 * public StatusCode field.
 */
package com.renratro.android.util.exception;

public class RequestFailedException extends Exception {
    private static final long serialVersionUID = -4570146600814638902L;
    /**
     * Stays 0 unless the status constructor or setStatusCode sets it; HttpHelper.execute fills it
     * for non-200 responses.
     */
    public int StatusCode;

    public RequestFailedException(String message) {
        super(message);
    }

    public RequestFailedException(String message, int statusCode) {
        super(message);
        StatusCode = statusCode;
    }

    public RequestFailedException(String message, Throwable e) {
        super(message, e);
    }

    public RequestFailedException setStatusCode(int statusCode) {
        StatusCode = statusCode;
        return this;
    }
}
