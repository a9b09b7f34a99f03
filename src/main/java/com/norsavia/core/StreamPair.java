/*
 * Holds the input and output of one side of a connection together; both must be non-null.
 */
package com.norsavia.core;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamPair {
    private final OutputStream output;
    private final InputStream input;

    public StreamPair(InputStream input, OutputStream output) {
        if (input == null || output == null) {
            throw new NullPointerException();
        }
        this.input = input;
        this.output = output;
    }

    public OutputStream getOutput() {
        return output;
    }

    public InputStream getInput() {
        return input;
    }
}
