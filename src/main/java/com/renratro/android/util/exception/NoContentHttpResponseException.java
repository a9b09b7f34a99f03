/*
 * Checked exception that HttpHelper.execute throws for a 204 response; it can carry a message, a
 * cause, or nothing.
 */
package com.renratro.android.util.exception;

public class NoContentHttpResponseException extends Exception {
    private static final long serialVersionUID = -3659748483958904647L;

    public NoContentHttpResponseException(String message) {
        super(message);
    }

    public NoContentHttpResponseException(String message, Throwable e) {
        super(message, e);
    }

    public NoContentHttpResponseException() {}
}
