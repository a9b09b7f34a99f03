/*
 * Uploads arrays of LocationModel as JSON through the shared RestClient's Genesis location
 * gateway, to a per-endpoint path built once when the instance is constructed.
 */
package com.renratro.android.common.rest;

import android.content.Context;
import android.util.Log;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.JsonBodySerializer;
import com.renratro.android.util.rest.RestClient;
import com.renratro.android.util.rest.StringResponseHandler;
import com.renratro.android.util.rest.model.LocationModel;

import java.io.IOException;

public class LocationRestClient {

  private static LocationRestClient instance;

  private RestClient restClient;
  private String endpointPath;

  public LocationRestClient(Context context) {
    this.restClient = RestClient.getInstance(context);
    AppPrefs appPrefs = AppPrefs.getInstance(context);
    // The endpoint identifier is read only here, so the singleton keeps posting to the path built
    // at construction; identifier "E" gives "location/v1/endpoints/E/locations".
    endpointPath = String.format("location/v1/endpoints/%s/locations", appPrefs.getEndpointIdentifier());
  }

  /**
   * Lazily created singleton; only the first caller's context is used.
   */
  public synchronized static LocationRestClient getInstance(Context context) {
    if (instance == null) {
      instance = new LocationRestClient(context);
    }
    return instance;
  }

  public String fetchLocations() {
    String response = null;
    try {
      response = restClient.getEndpointId();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return response;
  }

  public void uploadLocations(LocationModel[] models) throws ConfigurationException, IOException {
    JsonBodySerializer<LocationModel[]> jsonBodySerializer = new JsonBodySerializer<LocationModel[]>(LocationModel[].class);
    // Nothing is caught here: IOException and ConfigurationException reach the caller, and the
    // response text is only logged at debug level.
    String response = restClient.post(Gateway.GENESIS_LOCATION, endpointPath, models, jsonBodySerializer, new StringResponseHandler());
    Log.d(getClass().getSimpleName(), "Location response: " + response);
  }
}
