/*
 * Turns a successful response body into a String, and leaves failures to ErrorResponseHandler.
 * parseResponse delegates to readBody, so a subclass can change how the body is read.
 */
package com.renratro.android.util.rest;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class StringResponseHandler extends ErrorResponseHandler<String> {
    @Override
    public String parseResponse(int statusCode, HeaderSet headers, InputStream body)
            throws IOException {
        return readBody(statusCode, headers, body);
    }

    public String readBody(int statusCode, HeaderSet headers, InputStream body)
            throws IOException {
        return IOUtils.toString(body);
    }
}
