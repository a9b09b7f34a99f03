/*
 * Contract for writing a typed request body to a stream and naming its content type.
 */
package com.renratro.android.util.rest;

import java.io.IOException;
import java.io.OutputStream;

public interface BodySerializer<T> {
    public void writeTo(T p_body, OutputStream p_out) throws IOException;

    public String getContentType();
}
