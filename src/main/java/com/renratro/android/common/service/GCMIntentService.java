/*
 * Handles Google Cloud Messaging callbacks for registration, unregistration, incoming messages and
 * errors on top of the GCM library's base intent service. On registration it clears a stale stored
 * registration id and records the time. It then either updates the notification token and syncs
 * properties when a security session exists, or starts auto provisioning when none does. Incoming
 * messages are sorted by sender and by the RequestType extra: PSS-bound ones are forwarded to the
 * registered PssServiceBean implementation, and the rest are dispatched on their action extra. The
 * EnableRegisterPssOnGCM flag is read by both getSenderIds and isPssSender, so the PSS sender is
 * registered and routed only while it is on.
 */
package com.renratro.android.common.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.PermanentAppPrefs;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.common.rest.ActionRestClient;
import com.renratro.android.common.rest.NotificationRegistrar;
import com.renratro.android.common.service.beans.PssServiceBean;
import com.renratro.android.common.util.AlarmUtil;
import com.renratro.android.common.util.GlobalSettingsHelper;
import com.renratro.android.common.util.ServerRetryUtil;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.rest.RestPreferences;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("PMD")
public class GCMIntentService extends GCMBaseIntentService {

    private static final Logger logger = LoggerFactory.a(GCMIntentService.class);

    @Override
    protected void onRegistered(Context context, String gcmIdentifier) {
        // clear the stored registration ID when it differs from the new one
        RestPreferences preferences = RestPreferences.getInstance(context);
        // A null id leaves the stored value alone. For example, if "A" is stored and "B" arrives,
        // the stored id is set to null, while a second "A" keeps it.
        if (gcmIdentifier != null && !gcmIdentifier.equals(preferences.getLastNotificationRegistrationId())) {
            preferences.setLastNotificationRegistrationId(null);
        }

        // save registration timestamp
        PermanentAppPrefs.getInstance(context).setLatestGcmRegistration(System.currentTimeMillis());

        // broadcast registration intent
        sendBroadcast(new Intent(AppConstants.ACTION_GCM_REGISTERED));

        // register device against the server if we haven't authenticated
        final AppPrefs appPrefs = AppPrefs.getInstance(this);
        // Both flags are read up front but matter only on the session branch below, where either
        // one allows the property sync.
        final boolean isSetupDone = appPrefs.isSetupDone();
        boolean partialUser = GlobalSettingsHelper.isPartialUser(context);
        logger.b("GCM registered: id[%s], partialUser=[%b]", gcmIdentifier, partialUser);

        // A non-null security session id marks an authenticated device. Without one the token
        // update and the sync are skipped and auto provisioning runs instead.
        if (appPrefs.getSecuritySessionId() != null) {
            // do notification registration based on feature flag
            if (NotificationRegistrar.NotificationFlags.getInstance().getUseGenesisApiForNotificationActions()) {
                logger.a("GCM registered: perform genesis notification registration.");
                // The new id reaches the server only when the genesis notification flag is set.
                // Otherwise only the local preferences change.
                NotificationRegistrar.getInstance(context).updateToken(gcmIdentifier);
            }
            // sync properties when setup is done or for a partial user
            if (isSetupDone || partialUser) {
                logger.a("GCM registered: perform property exchange sync.");
                AppHelper.syncPropertiesIfNeeded(context);
            }

        } else {
            logger.a("GCM registered: perform auto provision.");
            AppHelper.startAutoProvisionService(context);
        }
    }

    @Override
    protected String[] getSenderIds(final Context context) {
        // The list starts with room for one id and grows to two when the PSS id is added.
        final List<String> senderIds = new ArrayList<String>(1);
        final String senderIdentifier = AppPrefs.getInstance(context).getGcmSenderIdentifier();
        if (senderIdentifier != null) {
            senderIds.add(senderIdentifier);
        }
        // This is the same flag isPssSender checks, so messages from the PSS sender are recognised
        // only when it was also registered here. With the flag on and both ids set, the result is
        // a two-element array.
        if (ConfigurationManager.getInstance().get("EnableRegisterPssOnGCM", Boolean.class, false)) {
            // also register the PSS sender id
            final InstanceRegistry registry = InstanceRegistry.getInstance();
            final AppConfiguration configuration = registry.get(AppConfiguration.class);
            String pssSenderId = configuration.getPssGcmSenderIdentifier();
            if (pssSenderId != null) {
                senderIds.add(pssSenderId);                    
            }
        }
        // The result is empty when the app sender id is null and the PSS id is either null or
        // disabled.
        return senderIds.toArray(new String[senderIds.size()]);
    }

    /**
     * Zeroes the stored registration timestamp and immediately asks DeviceRegistrationHelper to
     * register again, so an unregistration is followed by a fresh onRegistered.
     */
    @Override
    protected void onUnregistered(Context context, String id) {
        // clear registration timestamp
        PermanentAppPrefs.getInstance(this).setLatestGcmRegistration(0);

        // log
        logger.a("GCM unregistered id[%s]", id);

        // reregister
        DeviceRegistrationHelper.registerForGcm(context, true);
    }

    @Override
    protected void onMessage(Context context, Intent message) {
        // The outer try catches any exception from parsing, routing or service start and logs it,
        // so a bad message does not escape this callback.
        try {
            if (message == null) {
                logger.a("GCM message received: message with a null intent.");
                return;
            }

            // dump message with intent
            if (logger.f()) {
                // Builds one line of space-separated key[value] pairs from every extra.
                StringBuilder sb = new StringBuilder();
                Bundle extras = message.getExtras();
                for (String key : extras.keySet()) {
                    Object extra = extras.get(key);
                    if (sb.length() > 0) {
                        sb.append(" ");
                    }
                    sb.append(String.format("%s[%s]", key, extra.toString()));
                }
                logger.a("GCM message received: %s", sb.toString());
            }

            // get action and sender
            String action = message.getStringExtra("action");
            // The "from" extra carries the sender id that isPssSender compares with the configured
            // PSS sender.
            String sender = message.getStringExtra("from");
            logger.b("GCM message received: action[%s], sender[%s].", action, sender);

            // check if this is a message intended for pss
            boolean pssMessage = isPssSender(sender);

            // check for SendReport request
            boolean pssSendReport = isRequest210(context, message);

            // check for notification allow to view info request
            boolean viewViewNotificationRequest = isRequest120(message);

            // check for request135: dynamic debug logging request
            boolean request135 = isRequest135(message);


            // log
            logger.a("GCM message received: pssSender[%b], pssSendReportRequest[%b], notificationRequest[%b] , dynamicDebuggingRequest[%b].", pssMessage, pssSendReport, viewViewNotificationRequest, request135);

            // check for a pss request
            if (pssMessage || viewViewNotificationRequest || pssSendReport || request135) {
                // get the intent and send to pss
                Intent intent = message;
                // A 210 request with an empty action is dropped. Otherwise the received intent is
                // replaced by a new one built from its action, cmd, ShouldSendImmediately and
                // ReportsToQuery extras. Any other PSS match forwards the received intent
                // unchanged.
                if (pssSendReport) {
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }
                    intent = buildActionIntent(context, intent);
                }
                // The target class is looked up in the registry at run time and set explicitly on
                // the intent. The return stops the same message from also going through the action
                // handling below.
                ImplementationRegistry registry = ImplementationRegistry.getInstance();
                Class<? extends Object> implementationClass = registry.getImplementationClass(PssServiceBean.class);
                intent.setClass(context, implementationClass);
                startService(intent);
                return;
            }

            // if we have an action, process it
            if (!TextUtils.isEmpty(action)) {
                // action intent
                final AppPrefs appPrefs = AppPrefs.getInstance(this);
                // Besides polling, "poll" clears the server-unavailable retry, but only when the
                // handle_server_error setting is true.
                if ("poll".equals(action)) {
                    AppHelper.pollGlobalMessenger(context);
                    if (ConfigurationManager.getInstance().get("handle_server_error", Boolean.class, false)) {
                        ServerRetryUtil.clearServerUnavailableRetry(context);
                    }
                } else if ("poll_genesis".equals(action)) {
                    // do genesis poll based on feature flag
                    if (ActionRestClient.ActionFlags.getInstance().getUseGenesisApiForActionEvents()) {
                        AppHelper.pollGlobalMessengerForApi(context);
                    }
                } else if ("checkin".equals(action)) {
                    AppHelper.syncPropertiesIfNeeded(context);
                } else {
                    // Any other action is parsed as JSON only while no security session exists;
                    // with a session it is ignored. Text that fails to parse is logged and
                    // dropped.
                    if (appPrefs.getSecuritySessionId() == null) {
                        try {
                            JSONObject json = new JSONObject(action);
                            broadcastAuthToken(context, json);
                        } catch (JSONException je) {
                            logger.d("Unable to parse GCM message as JSON: %s", je, action);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.d("Failed handling GCM message", e);
        }
    }

    /**
     * Matches when the trimmed RequestType is "120" and a ChannelMessageId is present. " 120 "
     * with an id matches, while "120" without an id does not.
     */
    private boolean isRequest120(Intent message) {
        String requestName = message.getStringExtra("RequestType");
        String channelMessageId = message.getStringExtra("ChannelMessageId");
        return requestName != null && "120".equals(requestName.trim()) && channelMessageId != null;
    }
    
    /**
     * Same test as isRequest120 but for request type "135", which also requires a
     * ChannelMessageId.
     */
    private boolean isRequest135(Intent message) {
        String requestName = message.getStringExtra("RequestType");
        String channelMessageId = message.getStringExtra("ChannelMessageId");
        return requestName != null && "135".equals(requestName.trim()) && channelMessageId != null;
    }

    /**
     * Returns false whenever EnableRegisterPssOnGCM is off, whatever the sender, and false for a
     * null sender.
     */
    private boolean isPssSender(String sender) {
        InstanceRegistry registry = InstanceRegistry.getInstance();
        final AppConfiguration configuration = registry.get(AppConfiguration.class);
        return (ConfigurationManager.getInstance().get("EnableRegisterPssOnGCM", Boolean.class, false)
                && sender != null && sender.equals(configuration.getPssGcmSenderIdentifier()));
    }

    /**
     * Unlike the 120 and 135 checks, this one needs no ChannelMessageId, and the context is not
     * read.
     */
    private boolean isRequest210(Context context, Intent message) {
        String requestName = message.getStringExtra("RequestType");
        return requestName != null && "210".equals(requestName.trim());
    }

    /**
     * The new intent's action comes from the message's action extra. Each other extra is copied
     * only when it is non-empty.
     */
    private Intent buildActionIntent(Context context, Intent message) {
        String action = message.getStringExtra("action");
        Intent intent = new Intent(action);

        // extras
        String cmd = message.getStringExtra("cmd");
        if (!TextUtils.isEmpty(cmd)) {
            intent.putExtra("cmd", cmd);
        }

        String shouldSendImmediately = message.getStringExtra("ShouldSendImmediately");
        if (!TextUtils.isEmpty(shouldSendImmediately)) {
            // parseBoolean yields true only for "true" in any letter case. Any other non-empty
            // text becomes false.
            intent.putExtra("ShouldSendImmediately", Boolean.parseBoolean(shouldSendImmediately));
        }

        String reportsToQuery = message.getStringExtra("ReportsToQuery");
        if (!TextUtils.isEmpty(reportsToQuery)) {
            // Brackets and quotes become spaces and all whitespace is then removed, turning
            // array-like text into a comma list. For example, ["r1", "r2"] becomes r1,r2 and then
            // the list [r1, r2].
            reportsToQuery = reportsToQuery.replace('[', ' ');
            reportsToQuery = reportsToQuery.replace(']', ' ');
            reportsToQuery = reportsToQuery.replace('"', ' ');
            reportsToQuery = reportsToQuery.replaceAll("\\s+", "");
            String[] reportArray = reportsToQuery.split(",");
            ArrayList<String> reportsStringList = Lists.newArrayList(reportArray);

            if (reportsStringList != null && !reportsStringList.isEmpty()) {
                intent.putStringArrayListExtra("ReportsToQuery", reportsStringList);
            }
        }
        return intent;
    }

    /**
     * Broadcasts nothing unless the JSON has an authtoken key. setPackage limits delivery of the
     * token to receivers in this app's own package.
     */
    private void broadcastAuthToken(Context context, JSONObject json) throws JSONException {
        if (json.has("authtoken")) {
            String authToken = json.getString("authtoken");
            Intent intent = new Intent(AppConstants.ACTION_AUTH_TOKEN);
            intent.setPackage(context.getPackageName());
            intent.putExtra("com.renratro.android.extra.auth.token", authToken);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Notices that the server deleted pending messages are ignored.
     */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        // intentionly left empty
    }

    @Override
    public void onError(Context context, String errorId) {
        logger.d("GCM error: errorId[%s]", errorId);

        // only perform reschedule from the default application
        if (GlobalSettingsHelper.isCurrentApplication(context)) {
            // Only the default application schedules the ACTION_GCM_ERROR web action alarm,
            // passing 3600000L, which is one hour in milliseconds.
            AlarmUtil.scheduleWebActionAlarm(context, AppConstants.ACTION_GCM_ERROR, 3600000L);
        }
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        logger.d("GCM recoverable error: errorId[%s]", errorId);
        // The base class's return value is kept, so its retry decision for recoverable errors is
        // unchanged.
        return super.onRecoverableError(context, errorId);
    }
}
