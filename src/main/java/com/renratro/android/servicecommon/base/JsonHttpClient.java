/*
 * Sends GET, POST and PUT requests to a given URL and turns the response body into a type the
 * caller picks. Each call gets a fresh client from the inherited createHttpClient(false), rejects
 * any status of 300 or above through verifyStatusCode, then reads the whole body as a string. The
 * responseClass argument picks the result: Void.class skips the body and returns null,
 * String.class returns the raw text, and any other class is parsed from JSON with Json.GSON. POST
 * and PUT share sendEntityRequest and differ only in the request object they pass in.
 */
package com.renratro.android.servicecommon.base;

import android.content.Context;

import com.renratro.android.util.json.Json;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.store.StringStore;
import com.renratro.android.util.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class JsonHttpClient extends RestRequestBase
{
    protected final static Logger logger = LoggerFactory.a(JsonHttpClient.class);

    protected final Context context;
    protected StringStore solutoUriCreator;

    public JsonHttpClient(Context aContext)
    {
        context = aContext;

        this.solutoUriCreator = InstanceRegistry.getInstance().get(StringStore.class);
    }

    /**
     * Stream and entity start as null so the finally block can release whatever was opened before
     * a failure. A status such as 404 makes verifyStatusCode throw before the entity is fetched,
     * so nothing is read from an error response.
     */
    protected <T> T sendGetRequest(String url, Class<T> responseClass) throws IOException
    {
        InputStream is = null;
        HttpEntity entity = null;
        T t = null;

        try {
            HttpGet get = new HttpGet(url);
            logger.a("PSS request URL: [" + url + "]");

            HttpClient httpClient = createHttpClient(false);
            HttpResponse hr = httpClient.execute(get);
            // Checked before the body is touched, so an error page is never handed to the JSON
            // parser.
            verifyStatusCode(hr);

            logger.a("PSS http status code: [" + hr.getStatusLine().getStatusCode() + "]");

            if (responseClass.equals(Void.class))
            {
                return null;
            }

            entity = hr.getEntity();
            is = entity.getContent();

            String response = IOUtils.toString(is);
            logger.a("PSS response: [" + response + "]");

            if (responseClass.equals(String.class))
            {
                // The unchecked cast holds because responseClass is String.class here, so T is
                // String.
                t = (T)response;
            }
            else
            {
                // A body that does not match the target type makes Gson throw a runtime exception,
                // which is not an IOException and reaches the caller unchecked.
                t = Json.GSON.fromJson(response, responseClass);
            }
        }
        finally
        {
            // The stream is closed before the entity that produced it.
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(entity);
        }

        return t;
    }

    public <T> T sendPostRequest(Object payload, String url, Class<T> responseClass) throws IOException
    {
        HttpPost post = new HttpPost(url);
        return sendEntityRequest(post, payload, url, responseClass);
    }

    public <T> T sendPutRequest(Object payload, String url, Class<T> responseClass) throws IOException
    {
        HttpPut put = new HttpPut(url);
        return sendEntityRequest(put, payload, url, responseClass);
    }

    /**
     * Adds Cache-Control: no-cache to every POST and PUT. When payload is null, no entity is
     * attached and the request goes out with no body.
     */
    private <T> T sendEntityRequest(HttpEntityEnclosingRequestBase httpRequest, Object payload, String url, Class<T> responseClass) throws IOException
    {
        InputStream is = null;
        T t = null;
        HttpEntity entity = null;

        try {
            httpRequest.addHeader("Cache-Control", "no-cache");

            if (payload != null)
            {
                String stringPayload = Json.GSON.toJson(payload);
                // The JSON text is encoded as UTF-8, matching the application/json type declared
                // on the entity.
                StringEntity se = new StringEntity(stringPayload, HTTP.UTF_8);
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                        "application/json"));
                httpRequest.setEntity(se);
                httpRequest.addHeader("Content-Type", "application/json");
                logger.a("PSS request URL: [" + url + "], Payload [" + stringPayload + "]");
            }
            else
            {
                logger.a("PSS request URL: [" + url + "]");
            }

            HttpClient httpClient = createHttpClient(false);
            HttpResponse hr = httpClient.execute(httpRequest);
            // The entity is taken before the status check, unlike the GET path, so when
            // verifyStatusCode throws, the finally block still releases the error response's
            // entity.
            entity = hr.getEntity();
            verifyStatusCode(hr);
            logger.a("PSS http status code: [" + hr.getStatusLine().getStatusCode() + "]");

            if (responseClass.equals(Void.class))
            {
                return null;
            }

            is = entity.getContent();

            String response = IOUtils.toString(is);
            logger.a("PSS response: [" + response + "]");

            if (responseClass.equals(String.class))
            {
                t = (T)response;
            }
            else
            {
                t = Json.GSON.fromJson(response, responseClass);
            }
        }
        finally
        {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(entity);
        }

        return t;
    }

    private void verifyStatusCode(HttpResponse hr) throws ClientProtocolException {
        // Anything from 300 up fails, redirects included: 204 passes, while 304 throws with the
        // message ending in "304". ClientProtocolException is an IOException, so it fits the
        // callers' throws clause.
        if(hr.getStatusLine().getStatusCode() >= 300)
        {
            throw new ClientProtocolException("Invalid status code received from server: " +hr.getStatusLine().getStatusCode());
        }
    }

}
