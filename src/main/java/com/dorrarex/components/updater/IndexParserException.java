package com.dorrarex.components.updater;

/**
 * Thrown when an update index can't be parsed.
 */
public class IndexParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public IndexParserException(String message) {
        super(message);
    }

    public IndexParserException(Throwable cause) {
        super(cause);
    }
}
