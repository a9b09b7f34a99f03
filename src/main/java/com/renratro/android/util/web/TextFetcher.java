/*
 * Fetches the body of a URL as text with a GET request, through the instance held in
 * InstanceRegistry.
 */
package com.renratro.android.util.web;

import com.renratro.android.util.exception.NoContentHttpResponseException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.locator.InstanceRegistry;

import org.apache.http.client.methods.HttpGet;

/**
 * Fetches text from a URL with an HTTP GET request.
 */
public class TextFetcher {

    /**
     * Unchecked cast: the registry object, which is a subclass if one is bound in
     * ImplementationRegistry, throws ClassCastException at the caller if T does not match.
     */
    @SuppressWarnings("unchecked")
    public static <T extends TextFetcher> T getInstance() {
        return (T) InstanceRegistry.getInstance().get(TextFetcher.class);
    }

    public String fetchText(String fullUrl) throws RequestFailedException,
            NoContentHttpResponseException {
        return HttpHelper.fetchText(new HttpGet(fullUrl));
    }
}
