package com.renratro.android.exception;

/**
 * This is a data access layer API layer wrapper exception. 
 * The other modules rest of the code need not know what the data access 
 * implementation is, hence this class wraps the underlying string based
 * messages.
 */
public class DataAccessException extends Exception {
    private static final long serialVersionUID = -2460846631713802116L;

    /**
     * Message and cause go to Exception unchanged. There is no message-only constructor, so
     * callers always pass a cause, which may be null.
     */
    public DataAccessException(final String pMessage, final Throwable cause) {
        super(pMessage, cause);
    }
}
