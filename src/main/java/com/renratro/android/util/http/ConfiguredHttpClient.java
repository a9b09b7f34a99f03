package com.renratro.android.util.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * The HTTP client the app's requests go through.
 */
public class ConfiguredHttpClient extends DefaultHttpClient {

    public ConfiguredHttpClient() {
        super();
    }

    public ConfiguredHttpClient(HttpParams params) {
        super(params);
    }
}
