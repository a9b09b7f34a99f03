/*
 * Sends a GET to the proxy's lookup endpoint with the API key and the URL-encoded target, then
 * turns the HTTP status and body text into a LookupResult. A 204 status means clean, a trimmed
 * body equal to "malware" or "phishing" in any case becomes a threat carrying the untrimmed body,
 * and anything else is not detected. The status and body live in fields of one lazily created
 * shared instance, so the status is overwritten on every call and the body only when the response
 * has an entity.
 */
package com.renratro.android.safebrowsing;

import com.renratro.android.util.util.HttpUtil;
import com.renratro.android.util.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class SafeBrowsingLookup {
    private static SafeBrowsingLookup instance = null;

    private int statusCode;

    private String responseBody;

    private SafeBrowsingLookup() {
    }

    /**
     * The first call creates the instance and later calls return that same object.
     */
    public static SafeBrowsingLookup getInstance() {
        if (instance == null) {
            instance = new SafeBrowsingLookup();
        }
        return instance;
    }

    /**
     * Returns null when any of the caught network, encoding or security exceptions occurs, because
     * the catch blocks leave result unset.
     */
    public LookupResult lookup(String url, String proxy, String apiKey) {
        LookupResult result = null;

        try {
            String fullUrl = buildLookupUrl(url, proxy, apiKey);
            HttpGet httpget = new HttpGet(fullUrl);
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(httpget);
            statusCode = response.getStatusLine().getStatusCode();

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream instream = entity.getContent();
                responseBody = HttpUtil.readString(instream);
                IoUtils.closeQuietly(instream);
            }

            // The status is checked first, so a 204 counts as clean whatever the body says.
            if (statusCode == 204) {
                result = LookupResult.clean(url);
            } else if (responseBody.trim().equalsIgnoreCase("malware")) {
                result = LookupResult.threat(url, responseBody);
            } else if (responseBody.trim().equalsIgnoreCase("phishing")) {
                result = LookupResult.threat(url, responseBody);
            } else {
                result = LookupResult.notDetected(url);
            }
        } catch (SocketException e) {

        }
        catch (ClientProtocolException e) {

        } catch (UnsupportedEncodingException e) {

        } catch (IOException e) {

        } catch (SecurityException e) {

        }

        return result;
    }

    /**
     * Builds Lookup Url
     */
    private String buildLookupUrl(String url, String proxy, String apiKey) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // For proxy "P", key "K" and url "a b" this yields
        // "P/safebrowsing/api/lookup?apikey=K&url=a+b"; only the url is encoded.
        sb.append(proxy).append("/safebrowsing/api/lookup");
        sb.append("?");
        sb.append("apikey=").append(apiKey);
        sb.append("&url=");
        sb.append(URLEncoder.encode(url, "UTF-8"));
        return sb.toString();
    }
}
