/*
 * Auto-provisions the device with the account server. After checking API level, server
 * availability, configuration and network, it registers with GCM, stores a phone number, waits for
 * an auth token broadcast and sends the provision request. The response's statuses are stored and
 * reported to analytics and to the server. On success they trigger notification-token registration
 * and a poll of the global messenger. Failures on the request path are caught in provisionDevice,
 * which marks a pending operation and enables the network-available receiver so the work can be
 * retried. Many steps are protected hooks that subclasses can replace.
 */
package com.renratro.android.common.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.PermanentAppPrefs;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.common.receiver.AuthTokenReceiver;
import com.renratro.android.common.receiver.NetworkAvailableReceiver;
import com.renratro.android.common.rest.NotificationRegistrar;
import com.renratro.android.common.rest.NotificationRegistrar.NotificationFlags;
import com.renratro.android.common.util.ServerRetryUtil;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.utils.CryptographyHelper;
import com.renratro.android.servicecommon.ama.exception.LoginException;
import com.renratro.android.servicecommon.ama.service.AccountModule;
import com.renratro.android.servicecommon.ama.service.PssApiService;
import com.renratro.android.servicecommon.ama.service.models.ProvisioningStatusUpdateRequestModel;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.RestClient;
import com.renratro.android.util.util.ServiceRegistry;
import com.google.common.base.Optional;

import java.io.IOException;
import java.util.Date;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.json.JSONObject;

public class AutoProvisionService extends IntentService {
  private final static Logger logger = LoggerFactory.a(AutoProvisionService.class);
  /**
   * The main analytics dispatcher, used for every analytics event this class sends.
   */
  private final IAnalyticsDispatcher dispatcher = Analytics.Instance.getMainDispatcher();

  public AutoProvisionService() {
    super("AutoProvisionService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    provisionDevice();
  }

  protected void provisionDevice() {
    // Devices below API level 8 exit before any preference or network work.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
          /* GCM is only supported for API Level 8+ */
      logger.a("AutoProvision - Exiting because API level does not support GCM.");
      return;
    }

    Context context = getApplicationContext();
    AppPrefs appPrefs = AppPrefs.getInstance(context);

    // When the server is flagged as down, nothing is attempted and no retry is scheduled here.
    if (appPrefs.isServerDown()) {
      return;
    }

    // Used only for the log message below, because canProvision looks the URL up again.
    String apiUrl = RestClient.getInstance(context).getGatewayUrl(Gateway.API);
    // The admin status is stored on every run, even when provisioning exits later.
    boolean isPackageDeviceAdmin = DeviceRegistrationHelper.isPackageDeviceAdmin(context.getPackageName(), context);
    appPrefs.setAndroidDeviceAdmin(isPackageDeviceAdmin);

    // The checks inside only log which value was missing, and both messages can appear.
    if (!canProvision(context, appPrefs)) {
      if (appPrefs.getGcmSenderIdentifier() == null)
        logger.a("AutoProvision - Exiting because GCM sender ID is not set.");
      if (apiUrl == null)
        logger.a("AutoProvision - Exiting because AMA REST server URL is not set.");

      return;
    }

    // Offline: marks the pending operation, enables the network receiver, then exits before GCM
    // registration.
    if (!NetworkUtil.isMobileDataConnected(context) && !NetworkUtil.isWifiConnected(context)) {
      // No data coming yet
      logger.a("AutoProvision/GCM Reg ID Update - Exiting because network is not available (scheduling pending operation).");
          /* Schedule pending op once data is back */
      scheduleNetworkRetry(context);
      return;
    }


    logger.a("AutoProvision - Performing GCM registration.");

    final String gcmRegistrationId = DeviceRegistrationHelper.getAuthTokenOrRegister(context, true);

    // A null result ends the run without scheduling any retry.
    if (gcmRegistrationId == null) {
      // GCM registration failed
      logger.a("AutoProvision - Exiting because GCM registration failed.");
      return;
    }

    logger.a("AutoProvision - GCM SenderID is %s", appPrefs.getGcmSenderIdentifier());

    AccountModule accountModule = (AccountModule) ServiceRegistry.getInstance().get(AccountModule.class);

    try {
      // Check if phonenumber was supplied yet
      if(appPrefs.getPhonenumber() == null){
        // Only looked up when no number is stored; a found number is saved, so later runs skip the
        // lookup.
        String phonenumber = AppHelper.getPhoneNumber(getApplicationContext());
        if(phonenumber != null){
          appPrefs.setPhonenumber(phonenumber);
        }
      }

      // Without a number, provisioning is skipped and not marked done, so the next run tries
      // again.
      if (appPrefs.getPhonenumber() == null) {
        logger.a("AutoProvision - Skipping because there is no MDN");
        dispatcher.dispatch("Skipping_Auto_Provision_No_MDN");
      } else if (shouldAutoProvision()) {
        logger.a("AutoProvision - Performing auto-provision token request.");
        String authToken = requestAuthToken(context, accountModule, gcmRegistrationId);

        // Returning here also skips the messenger poll at the end.
        if (authToken == null) {
          logger.a("AutoProvision - Exiting because auto-provision token request failed (timed out, or no token returned).");
          dispatcher.dispatch("AutoProvision_FailedGettingToken");
          return;
        }
        logger.a("AutoProvision - Performing auto-provision request.");
        sendProvisionRequest(context, accountModule, gcmRegistrationId, authToken);
      } else {
        logger.a("AutoProvision - Skipping because shouldAutoProvision returned false");
        appPrefs.setAutoProvisionDone(true);
      }
    } catch (Exception e) {
      logger.d("Unable to complete auto-provision request or update GCM ID", e);
      // Only a LoginException that wraps an inner exception also schedules a server-unavailable
      // retry for the auto-provision endpoint; every caught exception schedules the network retry.
      if(e instanceof LoginException && ((LoginException)e) != null && ((LoginException)e).exception!=null){
        ServerRetryUtil.scheduleServerUnavailableRetry(getApplicationContext(),  ((LoginException)e).exception, "/core/api/v1/account/provision/auto/");
      }
      scheduleNetworkRetry(context);
    }

    // Reached after success, a skipped request or a caught failure; the poll runs only if
    // provisioning is marked done, whether by this run or by an earlier one.
    if (appPrefs.isAutoProvisionDone()) {
      logger.a("AutoProvision/GCM Reg ID Update - Triggering poll action queue.");
      AppHelper.pollGlobalMessenger(context);
    }
  }

  /**
   * Hook for subclasses; a false result makes provisionDevice mark provisioning done without
   * contacting the server.
   */
  protected boolean shouldAutoProvision() {
    return true;
  }

  protected void reportProvisioningDuration(Context context, Date provisionStartsAt) {
    Date provisionEndAt = new Date();
    // Integer division drops the fraction, for example 2500 ms is reported as 2 seconds.
    long milis = provisionEndAt.getTime() - provisionStartsAt.getTime();
    // publish milis to analytics-data
    String provisionStatus = AppPrefs.getInstance(context).getProvisioningStatus();
    // Reports the stored provisioning status, the duration in whole seconds and the first
    // splash-screen creation value from permanent prefs.
    dispatcher.dispatch(
        "AutoProvisioningCompleted", new Extra("ProvisionStatus", provisionStatus),
        new Extra("ProvisioningDurationInSeconds", milis / 1000),
        new Extra("SplashScreenFirstCreation", PermanentAppPrefs.getInstance(this).getSplashScreenFirstCreation()));
  }

  protected boolean canProvision(Context context, AppPrefs appPrefs) {
    String gcmSenderId = appPrefs.getGcmSenderIdentifier();
    String serverUrl = RestClient.getInstance(context).getGatewayUrl(Gateway.API);

    // Both the API gateway URL and the GCM sender ID are required; if either is null, provisioning
    // is blocked.
    return serverUrl != null && gcmSenderId != null;
  }

  protected String requestAuthToken(Context context, AccountModule accountModule, String gcmRegistrationId) throws Exception {
    String authToken;
    // Receive result of requestAuthToken.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(AppConstants.ACTION_AUTH_TOKEN);
    AuthTokenReceiver authTokenReceiver = new AuthTokenReceiver();
    // Registered before the request is sent, so a reply broadcast cannot arrive before anything is
    // listening for it.
    context.registerReceiver(authTokenReceiver, intentFilter);
    // Waits only if the request was accepted; otherwise the token is whatever the receiver holds,
    // without any wait.
    if (accountModule.requestAuthToken(context, gcmRegistrationId)) {
      // Send request. Wait for result.
      authTokenReceiver.waitForToken();
    }
    // Unregistered in both cases before the token is read.
    context.unregisterReceiver(authTokenReceiver);
    // Check result
    authToken = authTokenReceiver.authToken;
    return authToken;
  }

  /**
   * Runs only after a token was obtained; the response fields provisioningStatus,
   * autoProvisioningStatus and endpointId decide what is stored and reported.
   */
  protected void sendProvisionRequest(Context context, AccountModule accountModule, String gcmRegistrationId, String authToken) throws Exception {
    JSONObject data = accountModule.autoProvision(context, gcmRegistrationId, authToken);
    logger.a("AutoProvision - Auto-provision request result: " + data.toString());


    String provisionStatus = null;
    String autoProvisionStatus = null;
    String securityEndpointIdentifier = null;
    // Each of the three values stays null when its field is missing from the response.
    if (data.has("provisioningStatus")) {
      provisionStatus = data.getString("provisioningStatus");
    }

    if (data.has("autoProvisioningStatus")) {
      autoProvisionStatus = data.getString("autoProvisioningStatus");
    }

    if (data.has("endpointId")){
      securityEndpointIdentifier = data.getString("endpointId");
    }



    // The auto-provision status only drives analytics and the server notification; a failure in
    // that notification is logged and does not stop the rest.
    if (autoProvisionStatus != null && !TextUtils.isEmpty(autoProvisionStatus)) {
      logger.a("AutoProvision - sending provision status to cloud");
      dispatcher.dispatch(String.format("AutoProvision_Status_%s", autoProvisionStatus));
      try {
        notifyServerAboutProvisionStatus(context, autoProvisionStatus);
      } catch (Exception e) {
        logger.d("Error in notifying server about provision status", e);
      }
    } else {
      // The IsNull extra tells a missing field apart from an empty string.
      dispatcher.dispatch("autoProvisioningStatusIsNullOrEmpty", new Extra("IsNull", (autoProvisionStatus == null)));
    }

    AppPrefs appPrefs = AppPrefs.getInstance(context);
    // Saved before validation, so even a rejected response leaves its status stored.
    appPrefs.setAutoProvisionLastStatus(provisionStatus);

    // Throws for null or for the literal string "null". The exception leaves this method and is
    // caught in provisionDevice, which schedules a network retry, so nothing below runs and
    // provisioning is not marked done.
    validateProvisionResult(provisionStatus, securityEndpointIdentifier);

    if (provisionStatus != null && securityEndpointIdentifier != null) {
      // Taken just before the success bookkeeping, so the reported duration covers only the steps
      // up to reportProvisioningDuration.
      Date provisionStartsAt = new Date();
      // mark as success
      appPrefs.setProvisioningStatus(provisionStatus);
      appPrefs.setSecuritySessionId(securityEndpointIdentifier);

      // Token registration needs the Genesis notification flag: status "A" registers the GCM ID,
      // "M" updates it, and any other value is only logged.
      if (NotificationFlags.getInstance().getUseGenesisApiForNotificationActions()) {
        logger.a("Performing notification service registration.");
        //this is the code to send the notification registration
        if ("A".equals(provisionStatus)) {
          NotificationRegistrar.getInstance(context).registerToken(gcmRegistrationId);
        } else if ("M".equals(provisionStatus)) {
          NotificationRegistrar.getInstance(context).updateToken(gcmRegistrationId);
        } else {
          logger.a("Skipping notification service registration because of unexpected provisionStatus [" + provisionStatus + "].");
        }
      } else {
        logger.a("Skipping notification service registration because genesis notification flag is not enabled.");
      }

      // Set whether or not token registration ran, so the end of provisionDevice triggers the
      // messenger poll.
      appPrefs.setAutoProvisionDone(true);
      // Report the provisioning duration
      reportProvisioningDuration(context, provisionStartsAt);

      logger.a("AutoProvision/GCM Reg ID Update - Marking it as complete.");
    } else {
      logger.a("Skipping notification service registration because provisioningStatus [" + provisionStatus + "] or endpointId [" + securityEndpointIdentifier + "] is null.");

      dispatcher.dispatch("ProvisionStatusOrEndPointIsNull",
          new Extra("IsProvisionStatusNull", (provisionStatus == null)),
          new Extra("IsEndPointIDNull", (securityEndpointIdentifier == null)),
          new Extra("EndPointId", (securityEndpointIdentifier != null ? securityEndpointIdentifier : "NULL")));
    }
  }

  protected void validateProvisionResult(String provisionStatus, String securityEndpointIdentifier) throws Exception {
    // The server may return the string "null" rather than an actual null.
    if (provisionStatus == null || securityEndpointIdentifier == null || "null".equals(provisionStatus) || "null".equals(securityEndpointIdentifier)) {
      throw new Exception("Provision Status or Endpoint ID null returned by Server"); // caught above
    }
  }

  protected Optional<String> getHardwareIdHash() {
    String hardwareid = InstanceRegistry.getInstance().get(AppConfiguration.class).getEndpointIdentifier();
    Optional<String> hardwareIdHash;
    // A null or empty endpoint identifier gives an absent value instead of a hash.
    if (hardwareid != null && !TextUtils.isEmpty(hardwareid)) {
      hardwareIdHash = Optional.of(CryptographyHelper.MD5_Hash(hardwareid));
    } else {
      String msg = "can't get hardwareId at notifyServerAboutProvisionStatus";
      logger.d(msg);
      hardwareIdHash = Optional.absent();
    }
    return hardwareIdHash;
  }

  protected void notifyServerAboutProvisionStatus(Context context, String provisionStatus) {
    String gcmRegistrationId = DeviceRegistrationHelper.getGcmRegistrationId(context);

    // The GCM ID is read again here rather than passed in; without one, no update is sent.
    if (gcmRegistrationId == null) {
      logger.d("can't get gcmRegistrationId at notifyServerAboutProvisionStatus");
      return;
    }

    Optional<String> hardwareIdHash = getHardwareIdHash();
    // An absent hash is sent as null.
    String optionalHardwareIdHash = hardwareIdHash.isPresent() ? hardwareIdHash.get() : null;

    PermanentAppPrefs appPrefs = PermanentAppPrefs.getInstance(context);
    String installationFirstOpenAtStr = null;
    // A missing PermanentAppPrefs instance sends a null first-open time.
    if (appPrefs == null) {
      logger.d("cant get AppinstallationPrefs in order to get first application open timestamp");
    } else {
      installationFirstOpenAtStr = appPrefs.getSplashScreenFirstCreation();
    }
    ProvisioningStatusUpdateRequestModel provisioningStatusUpdate = new ProvisioningStatusUpdateRequestModel(
        gcmRegistrationId,
        optionalHardwareIdHash,
        provisionStatus,
        installationFirstOpenAtStr);

    // client call
    PssApiService pssRegistrationModule = (PssApiService) ServiceRegistry.getInstance().get(PssApiService.class);

    // A missing service ends the call with only a log message.
    if (pssRegistrationModule == null) {
      logger.d("can't get pssRegistrationModule for notifyServerAboutProvisionStatus");
      return;
    }
    try {
      // Only IOException is caught here; other exceptions reach the catch around this call in
      // sendProvisionRequest.
      boolean updateRequestSucceeded = pssRegistrationModule.updateProvisioningStatus(context, provisioningStatusUpdate);
      if (!updateRequestSucceeded) {
        logger.d("Failed to perform provision status update request");
      }
    } catch (IOException e) {
      logger.d("failed to post provision status update request", e);
    }
  }

  /**
   * Called for offline runs and for every failure caught in provisionDevice.
   */
  protected void scheduleNetworkRetry(Context context) {
    // Mark operation as pending until data is back
    AppPrefs.getInstance(context).addApplicationPendingOperation(4096);
    // The class name comes from the implementation registry, so a registered subclass of
    // NetworkAvailableReceiver is the component that gets enabled.
    AppHelper.enableComponent(context, ImplementationRegistry.getInstance().getImplementationClass(NetworkAvailableReceiver.class).getName());
  }
}
