package com.dorrarex.components.updater;

import java.io.IOException;

/**
 * Thrown when the update server can't be reached or a download fails.
 */
public class UpdaterConnectionException extends IOException {

    private static final long serialVersionUID = 1L;

    public UpdaterConnectionException(String message, IOException cause) {
        super(message, cause);
    }
}
