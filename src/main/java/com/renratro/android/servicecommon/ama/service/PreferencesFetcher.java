package com.renratro.android.servicecommon.ama.service;

import android.content.Context;

import com.renratro.android.servicecommon.ama.service.models.PreferencesResponseModel;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.JsonResponseHandler;
import com.renratro.android.util.rest.RestClient;

import java.io.IOException;

/**
 * Reads the account's preferences (partner brand among them) from the API gateway.
 */
public class PreferencesFetcher {

    public PreferencesResponseModel fetchPreferences(Context context) throws IOException {
        RestClient restClient = RestClient.getInstance(context);
        // Path example: account id 17 gives "/v1/accounts/17/preferences".
        String path = "/v1/accounts/" + restClient.getAccountId() + "/preferences";
        return restClient.get(Gateway.API, path, null, new JsonResponseHandler<PreferencesResponseModel>(PreferencesResponseModel.class));
    }
}
