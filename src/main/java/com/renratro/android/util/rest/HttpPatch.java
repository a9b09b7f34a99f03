/*
 * HTTP request type for the PATCH method, built on Apache's entity-enclosing base so it can carry
 * a body.
 */
package com.renratro.android.util.rest;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpPatch extends HttpEntityEnclosingRequestBase {
    public HttpPatch() {
        super();
    }

    public HttpPatch(final URI p_uri) {
        super();
        setURI(p_uri);
    }

    /**
     * @throws IllegalArgumentException if the uri is invalid.
     */
    public HttpPatch(final String p_uri) {
        super();
        // URI.create turns a malformed string into IllegalArgumentException rather than a checked
        // exception.
        setURI(URI.create(p_uri));
    }

    @Override
    public String getMethod() { return "PATCH"; }
}
