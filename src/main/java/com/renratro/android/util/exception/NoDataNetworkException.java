/*
 * Checked exception that carries two texts: the message passed to Exception and a separate
 * displayMessage, which is read back through getDisplayMessage.
 */
package com.renratro.android.util.exception;

public class NoDataNetworkException extends Exception {

    private static final long serialVersionUID = -3824268692408837314L;

    /**
     * Set once by either constructor; a null value is stored as given.
     */
    private final String displayMessage;

    public NoDataNetworkException(String message, String displayMessage) {
        super(message);
        this.displayMessage = displayMessage;
    }

    public NoDataNetworkException(String message, String displayMessage, Throwable throwable) {
        super(message, throwable);
        this.displayMessage = displayMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

}
