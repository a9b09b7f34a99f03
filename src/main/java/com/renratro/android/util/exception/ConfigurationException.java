/*
 * Checked exception that always pairs a message with an underlying cause.
 */
package com.renratro.android.util.exception;

public class ConfigurationException extends Exception {

    private static final long serialVersionUID = -3763266790330494856L;

    public ConfigurationException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
