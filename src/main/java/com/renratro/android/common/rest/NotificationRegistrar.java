/*
 * Registers the device's GCM registration id with the Genesis notification service and keeps that
 * registration renewed through AlarmManager alarms. It also reads and writes the device's
 * notification settings. Each of the four register/update entry points ends in the synchronized
 * attemptRegistration. That method skips when the feature flag is off, the id is missing, or the
 * id matches the last registered one. It enables a network receiver while offline, and otherwise
 * sends the request. A success records the id, schedules the next run 30 days later and sends a
 * DeviceRegistrationEvent; a failure schedules a retry alarm with a growing delay. RestPreferences
 * holds the last id and the next alarm time, which rescheduleRegistration reuses.
 */
package com.renratro.android.common.rest;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.receiver.NetworkAvailableReceiver;
import com.renratro.android.common.reporting.genesis.DeviceRegistrationEvent;
import com.renratro.android.common.reporting.genesis.GenesisEvent;
import com.renratro.android.common.rest.model.GCMRegistrationRequest;
import com.renratro.android.common.rest.model.NotificationSetting;
import com.renratro.android.common.rest.receiver.NotificationRetryAlarmReceiver;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.rest.BodySerializer;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.JsonBodySerializer;
import com.renratro.android.util.rest.RestClient;
import com.renratro.android.util.rest.RestPreferences;

import java.io.IOException;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class NotificationRegistrar {
  private static NotificationRegistrar instance;

  private static final Logger logger = LoggerFactory.a(NotificationRegistrar.class);
  /**
   * Thirty days, 2,592,000,000 ms; used both for the alarm after a success and as the latest
   * stored time rescheduleRegistration accepts.
   */
  private static final long registrationValidityMs = TimeUnit.DAYS.toMillis(30);
  /**
   * Eight hours, 28,800,000 ms, the base delay from the fifth consecutive failure on; it fits in
   * an int, so the cast in nextRetryTime keeps its value.
   */
  private static final long maxBackoffMs = TimeUnit.HOURS.toMillis(8);

  private Context context;
  private RestClient restClient;

  /**
   * Private, so getInstance is the only way to obtain an instance; only the application context is
   * kept.
   */
  private NotificationRegistrar(Context context) {
    this.context = context.getApplicationContext();
    this.restClient = RestClient.getInstance(context);
  }

  public synchronized static NotificationRegistrar getInstance(Context context) {
    if (instance == null) {
      instance = new NotificationRegistrar(context);
    }

    return instance;
  }

  /**
   * Reads the id currently held by DeviceRegistrationHelper and registers it as a new
   * registration, sent with POST.
   */
  public void registerCurrentToken() {
    String registrationId = DeviceRegistrationHelper.getGcmRegistrationId(context);
    registerToken(registrationId);
  }

  public void registerToken(String registrationId) {
    attemptRegistration(true, registrationId, 0);
  }

  /**
   * Same lookup as registerCurrentToken, but sent as an update with PUT.
   */
  public void registerStoredToken() {
    String registrationId = DeviceRegistrationHelper.getGcmRegistrationId(context);
    updateToken(registrationId);
  }

  public void updateToken(String registrationId) {
    attemptRegistration(false, registrationId, 0);
  }

  /**
   * The checks run in order, so a disabled flag is reported even when the id is also null.
   * retryCount is the number of failures so far, and 0 marks a fresh attempt. Because the method
   * is synchronized, two callers never send at once, and a caller arriving with the same id after
   * a success takes the skip branch.
   */
  @SuppressLint("NewApi")
  public synchronized void attemptRegistration(boolean isCreate, String registrationId, int retryCount) {
    if (!NotificationFlags.getInstance().getUseGenesisApiForNotificationActions()) {
      logger.a("Skipping notification registration because flag %s is disabled.",
          "UseGenesisApiForNotificationActions");
    } else if (registrationId == null) {
      logger.a("Skipping notification registration because GCM registration ID is unavailable.");
    } else if (registrationId.equals(RestPreferences.getInstance(context).getLastNotificationRegistrationId())) {
      logger.a("Skipping notification registration because current registration is still valid.");
    } else if (!NetworkUtil.isConnected(context)) {
      logger.a("Postponing notification registration until connected to network.");
      // Only the network receiver is enabled in this branch; no alarm is scheduled.
      enableNetworkReceiver();
    } else {
      try {
        // Throws IOException on failure, so the steps below run only when sendRegistration returns
        // normally.
        sendRegistration(registrationId, isCreate);

        // Schedule the next registration once the validity period has passed.
        long nextRegistrationTime = System.currentTimeMillis() + registrationValidityMs;
        // Retry count 0 because this run is a routine renewal, not a retry.
        scheduleAlarm(0, nextRegistrationTime);

        // The id is stored only after sending, so a failed send leaves the old value and the next
        // attempt with this id is not skipped.
        RestPreferences.getInstance(context).setLastNotificationRegistrationId(registrationId);

        // Record Genesis event.
        DeviceRegistrationEvent event = new DeviceRegistrationEvent();
        event.setHandshakeToken(registrationId);
        event.send();
      } catch (IOException e) {
        logger.d("Notification registration failed: " + e.getMessage());

        // Trace: the first failure gives count 1 and a retry after 60 s. The third gives count 3
        // and a retry after 180–360 s. The fifth gives count 5, a delay of 8–16 hours and an alarm
        // carrying 0, so counting starts again after that wait.
        retryCount += 1;
        if (retryCount >= 5) {
          scheduleAlarm(0, nextRetryTime(retryCount));
        } else {
          scheduleAlarm(retryCount, nextRetryTime(retryCount));
        }
      }
    }
  }

  private void sendRegistration(String registrationId, boolean isCreate) throws IOException {
    GCMRegistrationRequest request = new GCMRegistrationRequest();
    // The body names GCM as the push service, the registration id as its handle and the endpoint
    // id as the primary tag.
    request.setPns("GCM");
    request.setPnsHandle(registrationId);
    request.setPrimaryTag(restClient.getEndpointId());

    JsonBodySerializer<GCMRegistrationRequest> bodySerializer = new JsonBodySerializer<GCMRegistrationRequest>(
        GCMRegistrationRequest.class);

    StringBuilder queryString = new StringBuilder();
    queryString.append("tenantId=").append(GenesisEvent.getTenantId());
    // The subscription-key parameter is added only when the gateway reports a non-empty key.
    if (!TextUtils.isEmpty(Gateway.getGenesisUrlKey())) {
      queryString.append("&subscription-key=").append(Gateway.getGenesisUrlKey());
    }

    logger.b("Performing notification registration.");
    // isCreate chooses POST for a new registration and PUT for an update, both to the same path.
    if (isCreate) {
      restClient.post(Gateway.GENESIS_NOTIFICATION, "/notification/v1/registration", queryString.toString(), request, bodySerializer, null);
    } else {
      restClient.put(Gateway.GENESIS_NOTIFICATION, "/notification/v1/registration",  queryString.toString(), request, bodySerializer, null);
    }
  }

  /**
   * Sets the alarm again without contacting the server; it needs the flag on, a security session
   * id and a registration id.
   */
  public void rescheduleRegistration() {
    if (!NotificationFlags.getInstance().getUseGenesisApiForNotificationActions()) {
      logger.a("Cannot reschedule notification registration because flag %s is disabled.",
          "UseGenesisApiForNotificationActions");
    } else {
      AppPrefs appPrefs = AppPrefs.getInstance(context);
      if (appPrefs.getSecuritySessionId() == null) {
        logger.a("Cannot reschedule notification registration because setup not complete.");
      } else {
        String currentRegistrationId = DeviceRegistrationHelper.getGcmRegistrationId(context);
        if (currentRegistrationId == null) {
          logger.a("Cannot reschedule notification registration because GCM registration ID is unavailable.");
        } else {
          String lastRegistrationId = RestPreferences.getInstance(context).getLastNotificationRegistrationId();
          long lastNextRegistrationTime = RestPreferences.getInstance(context).getNextNotificationRegistrationTime();

          // If the time is currently set within an acceptable range and we're reusing the same registration ID,
          // reschedule for that time.  Otherwise, reschedule for one minute from now.
          long currentTime = System.currentTimeMillis();
          long nextPossiblyValidRegistrationTime = currentTime + registrationValidityMs;
          long nextRegistrationTime = currentTime + TimeUnit.MINUTES.toMillis(1);
          // Example with now = T: a stored time of T + 10 days with an unchanged id is kept. A
          // stored time before T + 1 minute, after T + 30 days, or saved for a different id is
          // replaced by T + 1 minute.
          if (lastNextRegistrationTime >= nextRegistrationTime
              && lastNextRegistrationTime <= nextPossiblyValidRegistrationTime
              && currentRegistrationId.equals(lastRegistrationId)) {
            nextRegistrationTime = lastNextRegistrationTime;
          }

          // The constructor is private, so this is the same singleton as this instance and the
          // call equals scheduleAlarm on this.
          NotificationRegistrar registrar = NotificationRegistrar.getInstance(context);
          registrar.scheduleAlarm(0, nextRegistrationTime);
        }
      }
    }
  }

  /**
   * Every alarm asks for an update, since isCreate is always false in the intent. The fixed
   * request code with FLAG_CANCEL_CURRENT makes a new alarm replace any pending one from this
   * method. RTC alarms do not wake the device; a due alarm is delivered when the device next
   * wakes. The time is saved so that rescheduleRegistration can restore it.
   */
  private void scheduleAlarm(int retryCount, long nextTime) {
    if (logger.f()) {
      logger.a("Scheduling notification registration to run on " + new Date(nextTime));
    }

    Intent intent = new Intent(context, NotificationRetryAlarmReceiver.class);
    intent.putExtra("isCreate", false);
    intent.putExtra("retryCount", retryCount);

    PendingIntent pendingIntent = PendingIntent.getBroadcast(
        context, CommonResourceIds.idValue.notification_rest_retry_alarm_request_code, intent, PendingIntent.FLAG_CANCEL_CURRENT);

    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.set(AlarmManager.RTC, nextTime, pendingIntent);

    RestPreferences.getInstance(context).setNextNotificationRegistrationTime(nextTime);
  }

  /**
   * Examples: retryCount 1 gives exactly 60,000 ms, 4 gives 240,000 to 480,000 ms, and 7 still
   * uses the 8-hour base, giving 8 to 16 hours.
   */
  private long nextRetryTime(int retryCount) {
    // One minute per retry; from the second retry on the delay is randomized between once and twice
    // that value, and from the fifth retry on the base delay is 8 hours.
    int backoffMs;
    int fixedBackoff;
    if (retryCount >= 5) {
      fixedBackoff = (int) maxBackoffMs;
    } else {
      fixedBackoff = 60000 * retryCount;
    }

    if (retryCount >= 2) {
      // The upper bound fixedBackoff * 2 is at most 57,600,000, well within int range.
      backoffMs = randomBetween(fixedBackoff, fixedBackoff * 2);
    } else {
      backoffMs = fixedBackoff;
    }

    return System.currentTimeMillis() + backoffMs;
  }

  /**
   * Both bounds are inclusive: nextInt(max - min + 1) yields 0 to max - min, so min 60 and max 120
   * give a value from 60 to 120.
   */
  private int randomBetween(int min, int max) {
    Random random = new Random();
    return random.nextInt(max - min + 1) + min;
  }

  private void enableNetworkReceiver() {
    AppPrefs appPrefs = AppPrefs.getInstance(context);
    // Queues pending operation 4 in AppPrefs before enabling the receiver class registered for
    // NetworkAvailableReceiver.
    appPrefs.addApplicationPendingOperation(4);

    Class<?> networkReceiver = ImplementationRegistry.getInstance().getImplementationClass(NetworkAvailableReceiver.class);
    AppHelper.enableComponent(context, networkReceiver.getName());
  }

  /**
   * The query carries the tenant id, the channel and an optional subscription key, and the path is
   * "/" followed by the security session id. NotificationSettingReader returns null when the
   * server sends an empty array.
   */
  public NotificationSetting fetchSettings(NotificationSetting.Channel channel) throws IOException {
    if (channel == null) {
      throw new NullPointerException("channel cannot be null");
    }

    StringBuilder queryString = new StringBuilder();
    queryString.append("tenantId=").append(GenesisEvent.getTenantId());
    queryString.append("&channel=").append(channel);
    if (!TextUtils.isEmpty(Gateway.getGenesisUrlKey())) {
      queryString.append("&subscription-key=").append(Gateway.getGenesisUrlKey());
    }

    AppPrefs appPrefs = AppPrefs.getInstance(context);
    String endpointId = appPrefs.getSecuritySessionId();
    NotificationSettingReader responseHandler = new NotificationSettingReader();

    return restClient.get(Gateway.NOTIFICATION_PREFERENCES, "/" + endpointId,
        queryString.toString(), responseHandler);
  }

  /**
   * The query always names channel IAN, whatever settings.channel holds. The writer puts the
   * endpoint id and the settings into the body, and no response handler is passed.
   */
  public void updateSettings(NotificationSetting settings) throws IOException {
    if (settings == null) {
      throw new NullPointerException("setting cannot be null");
    }

    StringBuilder queryString = new StringBuilder();
    queryString.append("tenantId=").append(GenesisEvent.getTenantId());
    queryString.append("&channel=").append(NotificationSetting.Channel.IAN);
    if (!TextUtils.isEmpty(Gateway.getGenesisUrlKey())) {
      queryString.append("&subscription-key=").append(Gateway.getGenesisUrlKey());
    }

    AppPrefs appPrefs = AppPrefs.getInstance(context);
    String endpointId = appPrefs.getSecuritySessionId();
    BodySerializer<NotificationSetting> bodyWriter = new NotificationSettingWriter(endpointId);

    restClient.post(Gateway.NOTIFICATION_PREFERENCES, null,
        queryString.toString(), settings, bodyWriter, null);
  }

  public static final class NotificationFlags {
    /**
     * Created once at class load, so the flag keeps the value configured at that moment for the
     * rest of the process.
     */
    private static NotificationFlags instance = new NotificationFlags();

    private boolean useGenesisApiForNotificationActions;

    private NotificationFlags() {
      ConfigurationManager configurationManager = ConfigurationManager.getInstance();

      useGenesisApiForNotificationActions = configurationManager.get("UseGenesisApiForNotificationActions",
          Boolean.class, false);
    }

    public static NotificationFlags getInstance() {
      return instance;
    }

    public boolean getUseGenesisApiForNotificationActions() {
      return useGenesisApiForNotificationActions;
    }
  }
}
