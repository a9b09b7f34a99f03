/*
 * Response handler base that parses nothing and turns every failed status into an exception. A
 * subclass overrides only parseResponse and inherits this failure path, so handleFailure never
 * returns normally.
 */
package com.renratro.android.util.rest;

import com.renratro.android.util.exception.ServerUnavailableException;

import java.io.IOException;
import java.io.InputStream;

public class ErrorResponseHandler<T> implements ResponseHandler<T> {
    @Override
    public T parseResponse(int p_statusCode, HeaderSet p_headers, InputStream p_inputStream) throws IOException {
        return null;
    }

    @Override
    public T handleFailure(int p_statusCode, HeaderSet p_headerSet, InputStream p_inputStream) throws IOException {
        // A retry-worthy status yields a ServerUnavailableException; otherwise a null result falls
        // through to the generic status exception below.
        ServerUnavailableException serverUnavailableException = ServerUnavailableException.createIfDeviceShouldRetry(p_statusCode, p_headerSet);

        if (serverUnavailableException != null) {
            throw serverUnavailableException;
        }

        throw new HttpStatusException(p_statusCode);
    }
}
