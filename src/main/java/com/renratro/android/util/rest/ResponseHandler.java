/*
 * Contract for turning a response into a value: one path for success, one for failure.
 */
package com.renratro.android.util.rest;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseHandler<T> {
    public T parseResponse(int p_statusCode, HeaderSet p_headers, InputStream p_inputStream) throws IOException;

    public T handleFailure(int p_statusCode, HeaderSet p_headerSet, InputStream p_errorStream) throws IOException;
}
