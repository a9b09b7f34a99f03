/*
 * Wraps three calls on the API gateway of the shared RestClient: reading the account's devices,
 * copying endpoints from another endpoint onto this one, and swapping this device's endpoint id
 * for a new one. Account and endpoint ids come from RestClient, and every IOException is rethrown
 * as RequestFailedException. changeEndpointId is the only call that changes local state. On
 * success it stores the new endpoint id in AppPrefs as the security session id, then repopulates
 * settings through SettingsPopulator.
 */
package com.renratro.android.common.rest;

import android.content.Context;
import android.os.Build;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.rest.model.AccountDevices;
import com.renratro.android.common.rest.model.ChangeEndpointRequest;
import com.renratro.android.common.rest.model.ChangeEndpointResponse;
import com.renratro.android.common.util.SettingsPopulator;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.JsonBodySerializer;
import com.renratro.android.util.rest.JsonResponseHandler;
import com.renratro.android.util.rest.RestClient;
import com.renratro.android.util.util.DeviceUtils;
import com.renratro.android.util.util.ServiceRegistry;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class DeviceRestClient {
  private static DeviceRestClient instance;
  private Context context;
  private RestClient restClient;

  /**
   * Lazily created singleton; only the first caller's context is kept.
   */
  public static synchronized DeviceRestClient getInstance(Context context) {
    if (instance == null) {
      instance = new DeviceRestClient(context);
    }

    return instance;
  }

  public DeviceRestClient(Context context) {
    this.context = context;
    this.restClient = RestClient.getInstance(context);
  }

  public AccountDevices fetchAccountDevices() throws RequestFailedException {
    try {
      JsonResponseHandler<AccountDevices> responseHandler = new JsonResponseHandler<AccountDevices>(AccountDevices.class);
      // The path is built from the account id RestClient holds at call time, for example
      // "/v1/accounts/42".
      String path = "/v1/accounts/" + restClient.getAccountId();
      return restClient.get(Gateway.API, path, null, responseHandler);
    } catch (IOException e) {
      throw new RequestFailedException(e.getMessage(), e);
    }
  }

  public void copyEndpoints(String fromEndpointId) throws RequestFailedException {
    try {
      // The body is assembled as text, so fromEndpointId "abc" becomes {"fromEndpointId":"abc"}.
      String jsonRequest = "{\"fromEndpointId\":\"" + fromEndpointId + "\"}";
      List<Header> headers = new LinkedList<Header>();
      // The raw string body is sent without a serializer, so the JSON content type is set here as
      // an explicit header.
      headers.add(new BasicHeader("Content-Type", "application/json"));
      // The current endpoint id is the target of the copy; fromEndpointId is the source.
      String path = "/v1/devices/" + restClient.getEndpointId() + "/copyEndpoints";
      restClient.post(Gateway.API, path, null, headers, jsonRequest, null, null);
    } catch (IOException e) {
      throw new RequestFailedException(e.getMessage(), e);
    }
  }

  public void changeEndpointId() throws RequestFailedException {
    try {
      DeviceInfo deviceInfo = (DeviceInfo) ServiceRegistry.getInstance().get(DeviceInfo.class);
      // The machine type is 3 for non-phone devices and 4 otherwise, sent as a string.
      int machineType = DeviceUtils.isNonPhoneDevice(context) ? 3 : 4;

      ChangeEndpointRequest request = new ChangeEndpointRequest();
      // The request carries the endpoint id in use before the change.
      request.setEndpointid(restClient.getEndpointId());
      request.setHardwareid(deviceInfo.getNetworkType());
      request.setMachinetype(Integer.toString(machineType));
      request.setModel(Build.MODEL);
      request.setOstype(Integer.toString(400));
      request.setVendor(Build.MANUFACTURER);

      JsonBodySerializer<ChangeEndpointRequest> serializer = new JsonBodySerializer<ChangeEndpointRequest>(
          ChangeEndpointRequest.class);
      JsonResponseHandler<ChangeEndpointResponse> responseHandler = new JsonResponseHandler<ChangeEndpointResponse>(
          ChangeEndpointResponse.class);
      ChangeEndpointResponse response = restClient.post(Gateway.API, "/v1/changeEndpointId",
          request, serializer, responseHandler);

      String errors = response.getErrors();
      if (errors != null) {
        // Server-reported errors are thrown as an IOException, so the catch below turns them into
        // RequestFailedException and the new id is not stored.
        throw new IOException(errors);
      }

      AppPrefs appPrefs = AppPrefs.getInstance(context);
      // The new endpoint id replaces the stored security session id, which ConfigurationRestClient
      // and NotificationRegistrar read as the device or endpoint id.
      appPrefs.setSecuritySessionId(response.getNewEndpointid());
      SettingsPopulator.populateSettings(deviceInfo, context);
    } catch (IOException e) {
      throw new RequestFailedException(e.getMessage(), e);
    }
  }
}
