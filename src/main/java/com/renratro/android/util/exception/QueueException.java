/*
 * Checked exception whose only constructor wraps a message with its cause.
 */
package com.renratro.android.util.exception;

public class QueueException extends Exception {
    private static final long serialVersionUID = -8341069608199519055L;

    public QueueException(String message, Throwable t) {
        super(message, t);
    }
}
