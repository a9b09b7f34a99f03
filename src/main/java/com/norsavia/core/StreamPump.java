/*
 * Copies one direction of a connection until end of stream or any exception, which is swallowed;
 * neither stream is closed or flushed here.
 */
package com.norsavia.core;

import java.io.InputStream;
import java.io.OutputStream;

class StreamPump implements Runnable {
    private final byte[] buffer;
    private final InputStream input;
    private final OutputStream output;

    StreamPump(InputStream input, OutputStream output) {
        if (input == null || output == null) {
            throw new IllegalArgumentException();
        }
        // Each pump owns its buffer, so two pumps can run at once.
        this.buffer = new byte[8192];
        this.input = input;
        this.output = output;
    }

    @Override
    public void run() {
        try {
            int bytesRead;
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (Exception ignored) {
        }
    }
}
