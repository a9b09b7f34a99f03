/*
 * Sends HTTP requests through Apache HttpClient and routes every one through execute, which
 * accepts only status 200. A 204 raises NoContentHttpResponseException; any other code passes the
 * entity to closeQuietly and raises RequestFailedException with that code. The public helpers
 * upload a file with PUT, post a string or bytes, or read the body as text around that call.
 * Overloads without a client build a new one per call with createDefaultClient. postString and
 * both postBytes are static synchronized, so they share the class lock and run one at a time.
 */
package com.renratro.android.util.web;

import com.renratro.android.util.exception.NoContentHttpResponseException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;

public class HttpHelper {

    private static final Logger logger = LoggerFactory.a(HttpHelper.class);

    @SuppressWarnings("deprecation")
    public static void uploadToS3(String url, File archive, AbstractHttpClient client, String date)
            throws RequestFailedException, NoContentHttpResponseException {

        HttpPut photo = new HttpPut(url);
        // The file is streamed as the body with a generic binary content type.
        HttpEntity reqEntity = new FileEntity(archive, "application/octet-stream");

        photo.addHeader("Date", date);
        // Asks the server to approve the headers before the file body is sent.
        photo.addHeader("Expect", "100-continue");
        photo.setEntity(reqEntity);

        logger.d("QA: HttpPut request for Amazon S3 has been created successfully.");
        logger.d(String.format("QA: URL to be used is: %s", url));

        // Any status other than 200 throws. The response is released so its connection goes back to the pool.
        IoUtils.closeQuietly(execute(photo, client).getEntity());

        logger.d("QA: Upload to S3 complete!");
    }

    /**
     * Uses a newly built default client on each call.
     */
    public static String fetchText(final HttpRequestBase get) throws RequestFailedException,
            NoContentHttpResponseException {
        return fetchText(get, createDefaultClient());
    }

    public static String fetchText(final HttpRequestBase get, AbstractHttpClient client)
            throws RequestFailedException, NoContentHttpResponseException {
        HttpResponse response = execute(get, client);

        InputStream content = null;
        try {
            // execute has already ensured status 200, so failures here come from reading the
            // entity; both kinds are reported as RequestFailedException.
            content = response.getEntity().getContent();
        } catch (IllegalStateException e) {
            throw new RequestFailedException("Failed to get content", e);
        } catch (IOException e) {
            throw new RequestFailedException("Failed to get content", e);
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            StreamUtils.copy(content, output, 1024);
        } catch (IOException e) {
            throw new RequestFailedException("Failed to copy stream contents", e);
        } finally {
            // Closing the stream in finally releases it whether or not the copy succeeded.
            IoUtils.closeQuietly(content);
        }

        // Decodes with the platform default charset, so non-ASCII text depends on the device
        // setting rather than on the response headers.
        return new String(output.toByteArray());
    }

    @SuppressWarnings("deprecation")
    public static synchronized HttpResponse postString(HttpPost postRequest, String payload,
            String payloadType, HttpClient client) throws RequestFailedException,
            NoContentHttpResponseException {
        logger.a("Executing request: " + postRequest.getURI().toASCIIString());

        StringEntity reqEntity = null;
        try {
            // The payload is encoded as UTF-8; the Content-type header set below is used as given
            // and adds no charset.
            reqEntity = new StringEntity(payload, "UTF-8");
        } catch (UnsupportedCharsetException e) {
            throw new RequestFailedException("Failed to create string entity: " + payload, e);
        }

        postRequest.setEntity(reqEntity);
        postRequest.setHeader("Content-type", payloadType);

        HttpResponse response = null;
        try {
            // Any response returned here is a 200, since execute throws otherwise; its entity goes
            // to closeQuietly before the response is handed back.
            response = execute(postRequest, client);
            IoUtils.closeQuietly(response.getEntity());
        } catch (IllegalStateException e) {
            logger.d("Unable to consume HttpEntity in HttpResponse.", e);
        }
        return response;
    }

    @SuppressWarnings("deprecation")
    public static synchronized void postBytes(HttpPost postRequest, byte[] payload,
            String payloadType, AbstractHttpClient client) throws RequestFailedException,
            NoContentHttpResponseException {

        HttpEntity reqEntity = new ByteArrayEntity(payload);

        postRequest.setEntity(reqEntity);
        postRequest.setHeader("Content-type", payloadType);

        HttpResponse response = null;
        try {
            response = execute(postRequest, client);
        } finally {
            // response stays null when execute throws, so the entity is closed only for a
            // successful 200 response.
            if (response != null) {
                IoUtils.closeQuietly(response.getEntity());
            }
        }
    }

    public static synchronized void postBytes(HttpPost postRequest, byte[] payload,
            String payloadType) throws RequestFailedException, NoContentHttpResponseException {
        // Builds a fresh default client on each call and holds the class lock for the whole
        // request.
        postBytes(postRequest, payload, payloadType, createDefaultClient());
    }

    public static HttpResponse execute(HttpRequestBase request, HttpClient client)
            throws RequestFailedException, NoContentHttpResponseException {
        logger.a("Executing request: " + request.getURI().toASCIIString());

        HttpResponse response;

        BasicHttpContext localContext = new BasicHttpContext();
        // Each call gets its own empty cookie store, so cookies set by one response are not sent
        // with later requests made through this method.
        localContext.setAttribute(ClientContext.COOKIE_STORE, new BasicCookieStore());

        try {
            response = client.execute(request, localContext);
        } catch (Exception e) {
            // Every exception from the client, including I/O and protocol errors, becomes a
            // RequestFailedException that keeps the cause.
            throw new RequestFailedException("Failed to send request", e);
        }

        int statusCode = response.getStatusLine().getStatusCode();
        logger.a("Received response: " + response.toString() + " to request: "
                + request.getURI().toASCIIString() + " Status code: " + statusCode);

        // Checked before the 200 test so that a 204 gets its own exception instead of the generic
        // failure; for example, a 201 or 404 falls to the next branch and throws with StatusCode
        // set.
        if (statusCode == HttpStatus.SC_NO_CONTENT) {
            throw new NoContentHttpResponseException();
        }
        if (statusCode != HttpStatus.SC_OK) {
            IoUtils.closeQuietly(response.getEntity());
            throw new RequestFailedException("Received an invalid status code: " + statusCode,
                    statusCode);
        }
        return response;
    }

    private static AbstractHttpClient createDefaultClient() {
        HttpParams params = new BasicHttpParams();
        // 180 * 1000 = 180000 ms, which gives three minutes each for waiting on data and for
        // opening the connection.
        HttpConnectionParams.setSoTimeout(params, 180 * 1000);
        HttpConnectionParams.setConnectionTimeout(params, 180 * 1000);
        // Allows up to 100 connections in total across all routes for the connection manager.
        ConnManagerParams.setMaxTotalConnections(params, 100);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        // Create and initialize scheme registry
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        // Host names on the https scheme are checked with the browser-compatible verifier.
        sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

        // Create an HttpClient with the ThreadSafeClientConnManager.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        HttpClient httpClient = new DefaultHttpClient(cm, params);
        DefaultHttpClient client = (DefaultHttpClient)httpClient;
        client.setParams(params);
        return client;
    }
}
