/*
 * Checked exception created either with a message alone or with a message plus its cause.
 */
package com.renratro.android.util.exception;

public class LocationException extends Exception {

    private static final long serialVersionUID = 9005802296831991641L;

    public LocationException(String message) {
        super(message);
    }

    public LocationException(String message, Throwable cause) {
        super(message, cause);
    }

}
