/*
 * Checked exception that carries two texts: the message passed to Exception and a separate
 * displayMessage, which is read back through getDisplayMessage.
 */
package com.renratro.android.util.exception;

public class AirplaneModeException extends Exception {

    private static final long serialVersionUID = 4511673226926500526L;

    /**
     * Set once by either constructor; a null value is stored as given.
     */
    private final String displayMessage;

    public AirplaneModeException(String message, String displayMessage) {
        super(message);
        this.displayMessage = displayMessage;
    }

    public AirplaneModeException(String message, String displayMessage, Throwable throwable) {
        super(message, throwable);
        this.displayMessage = displayMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

}
