/*
 * Checked exception whose only constructor requires both a message and the underlying cause.
 */
package com.renratro.android.util.exception;

public class DataAccessException extends Exception {
    private static final long serialVersionUID = -2460846631713802116L;

    public DataAccessException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
