/*
 * HTTP DELETE request built on the entity-enclosing base so it can carry a body; the URI string is
 * parsed with URI.create.
 */
package com.renratro.android.util.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class DeleteRequest extends HttpEntityEnclosingRequestBase {

    public DeleteRequest(final String uri) {
        super();
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return "DELETE";
    }
}
