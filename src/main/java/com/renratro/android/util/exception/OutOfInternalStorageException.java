package com.renratro.android.util.exception;

import java.io.IOException;

/**
 * An {@link IOException} that indicates that Internal Storage has run out of space.
 */
public class OutOfInternalStorageException extends IOException {
    private static final long serialVersionUID = 1L;

    /**
     * Keeps the original IOException as the cause. Per IOException(Throwable), the message becomes
     * cause.toString().
     */
    public OutOfInternalStorageException(IOException cause) {
        super(cause);
    }
}
