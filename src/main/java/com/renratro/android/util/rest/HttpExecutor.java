/*
 * Runs a single HTTP request on a newly created client and passes the status, headers and body
 * stream to a ResponseHandler. Statuses from 200 to 299 go to parseResponse, and every other
 * status goes to handleFailure. The entity and the client are closed once the handler returns or
 * throws, so a handler must finish reading the stream before it returns.
 */
package com.renratro.android.util.rest;

import com.renratro.android.util.http.ConfiguredHttpClient;
import com.renratro.android.util.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * A simple HTTP executor
 */
public class HttpExecutor {

    private static Logger log = LoggerFactory.a(HttpExecutor.class);

    public <T> T execute(HttpRequestBase request, ResponseHandler<T> responseHandler)
            throws IOException {
        HttpClient client = null;
        HttpEntity entity = null;
        InputStream in = null;
        int statusCode;

        if (request == null) {
            throw new IllegalArgumentException("HttpRequestBase cannot be null");
        }

        // the query is left out of the log since it may carry the auth token
        String uri = String.valueOf(request.getURI());
        int queryStart = uri.indexOf('?');
        log.a(request.getMethod() + " " + (queryStart < 0 ? uri : uri.substring(0, queryStart)));

        try {
            client = createHttpClient();
            HttpResponse response = client.execute(request);

            entity = response.getEntity();
            statusCode = response.getStatusLine().getStatusCode();

            HeaderSet headers = new HeaderSet(response.getAllHeaders());

            // A response with no entity passes a null stream to the handler.
            if (entity != null) {
                in = entity.getContent();
            }

            if (responseHandler == null) {
                responseHandler = new ErrorResponseHandler<>();
            }

            // SC_OK is 200 and SC_MULTIPLE_CHOICES is 300, so 204 goes to parseResponse and 301
            // goes to handleFailure.
            if (statusCode >= HttpStatus.SC_OK && statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
                return responseHandler.parseResponse(statusCode, headers, in);
            }
            else {
                return responseHandler.handleFailure(statusCode, headers, in);
            }
        }
        finally {
            IoUtils.closeQuietly(entity);
            IoUtils.closeQuietly(client);
        }
    }

    /**
     * Each call to execute creates its own client through this method, and execute closes it
     * afterwards.
     */
    protected HttpClient createHttpClient() {
        return new ConfiguredHttpClient();
    }

}
