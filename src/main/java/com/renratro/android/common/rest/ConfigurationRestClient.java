/*
 * Writes and removes per-device key/value configuration entries on a server whose URL comes from
 * the StringStore registered in InstanceRegistry. Each request uses a new Apache
 * DefaultHttpClient. The device id in both calls is the security session id from AppPrefs:
 * postConfiguration sends it in a JSON body built by Gson, and deleteConfiguration puts it in the
 * query string. A NoContentHttpResponseException counts as success, and any other exception is
 * rethrown as RequestFailedException.
 */
package com.renratro.android.common.rest;

import android.content.Context;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.util.exception.NoContentHttpResponseException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.web.HttpHelper;
import com.renratro.android.util.json.Json;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.store.StringStore;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConfigurationRestClient {
  private static ConfigurationRestClient instance;
  private Context context;

  /**
   * Looked up once at construction; getToken is then called on every request to obtain the URL.
   */
  private final StringStore urlProvider;

  /**
   * Only the first caller's context is kept, and it is the context as passed, not its application
   * context.
   */
  public synchronized static ConfigurationRestClient getInstance(Context context) {
    if (instance == null) {
      instance = new ConfigurationRestClient(context);
    }

    return instance;
  }

  public ConfigurationRestClient(Context context) {
    this.context = context;
    this.urlProvider = InstanceRegistry.getInstance().get(StringStore.class);
  }

  public void postConfiguration(String key, String value) throws RequestFailedException {
    try {
      String json = buildRequest(key, value);

      String url = urlProvider.getToken();
      HttpPost httpPost = new HttpPost(url);

      try {
        HttpHelper.postString(httpPost, json, "application/json", new DefaultHttpClient());
      } catch (NoContentHttpResponseException e) {
        // do nothing
      }
    } catch (Exception e) {
      // Catching Exception also wraps runtime failures, such as a malformed URL rejected by
      // HttpPost, into RequestFailedException.
      throw new RequestFailedException(e.getMessage(), e);
    }
  }

  public void deleteConfiguration(String key) throws RequestFailedException {
    try {
      String url = urlProvider.getToken() + "?deviceId=%s&key=%s";
      // With base URL U, device id D and key k, the result is "U?deviceId=D&key=k".
      url = String.format(url, getDeviceId(), key);

      HttpDelete httpDelete = new HttpDelete(url);

      try {
        HttpHelper.execute(httpDelete, new DefaultHttpClient());
      } catch (NoContentHttpResponseException e) {
        // do nothing
      }
    } catch (Exception e) {
      throw new RequestFailedException(e.getMessage(), e);
    }
  }

  private String getDeviceId() {
    AppPrefs appPrefs = AppPrefs.getInstance(context);
    return appPrefs.getSecuritySessionId();
  }

  private String buildRequest(String name, String value) {
    DeviceConfigurationRequest request = new DeviceConfigurationRequest();
    request.DeviceId = getDeviceId();
    request.Key = name;
    request.Value = value;

    return Json.GSON.toJson(request);
  }

  /**
   * Gson names the JSON members after these fields, so the body reads
   * {"DeviceId":…,"Key":…,"Value":…}, plus any serializable fields inherited from SharedEntity.
   */
  private class DeviceConfigurationRequest extends SharedEntity {
    public String DeviceId;
    public String Key;
    public String Value;

    /**
     * Returns null; buildRequest relies only on the three public fields.
     */
    @Override
    public String getKey() {
      return null;
    }

    @Override
    public String getListenerUrlPath() {
      return null;
    }
  }
}
