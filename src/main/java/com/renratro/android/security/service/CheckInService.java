/*
 * Polls a server for queued device actions each time an intent is handled, with an intent extra
 * choosing between a REST client and a ServerClient poll. Each fetch passes the previous action's
 * id, starting from null. The chain ends on no action, an end or error command, or a failed
 * request. The API choice is kept in a field so every fetchNextAction call in one chain uses the
 * same path.
 */
package com.renratro.android.security.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.receiver.NetworkAvailableReceiver;
import com.renratro.android.common.rest.ActionRestClient;
import com.renratro.android.common.service.BaseMessageProcessorService;
import com.renratro.android.common.service.GlobalMessengerService;
import com.renratro.android.common.util.GlobalSettingsHelper;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.security.http.ServerAction;
import com.renratro.android.security.http.ServerClient;
import com.renratro.android.security.http.ServerResponseParser;
import com.renratro.android.util.exception.QueueException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.ntp.NtpClient;

import java.util.Date;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class CheckInService extends GlobalMessengerService {
    private static final Logger logger = LoggerFactory.a(CheckInService.class);

    private boolean useGenesisApi = false;

    @Override
    public void onHandleIntent(Intent intent) {
        NtpClient.refresh();
        useGenesisApi = intent.getBooleanExtra("com.renratro.android.extra.intent.genesis.api", false);

        Context context = getApplicationContext();
        ServerAction action = fetchNextAction(null);
        boolean actionReceived = false;
        while (action != null) {
            actionReceived = true;
            action = fetchNextAction(action.getId());
        }

        // End and error replies come back as null, so they never count as received; the processor
        // service starts only after at least one real action.
        if (actionReceived) {
            Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass(BaseMessageProcessorService.class);
            context.startService(new Intent(context, clazz));
        }

    }

    private ServerAction fetchNextAction(String id) {
        ServerAction action = null;
        Context context = getApplicationContext();
        try {
            if (useGenesisApi) {
                ActionRestClient singleton = ActionRestClient.getInstance(this);
                String jsonResponse = singleton.sendAck(id);
                action = ServerResponseParser.parseServerAction(jsonResponse);
            } else {
                ServerClient serverClient = getServerApi();
                action = serverClient.pollAction(getAccountId(), getDeviceToken(), id);
                if (action != null) {
                    logger.a("ServerAction:" + action.toString());
                }
            }
            // Reached only when no RequestFailedException was thrown, so the check-in time records
            // successful contacts, including those that returned no action.
            SecurityPrefs.getInstance(context).setThreatLastCheckinTime(new Date().getTime());
        } catch (RequestFailedException e) {
            logger.c(String.format("CheckIn Server returned status {%d} while attempting to get the next action for id: %s", e.StatusCode, id), e);
            // On API 23 and later, a failure while the device is in idle (Doze) mode is flagged in
            // preferences.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (manager.isDeviceIdleMode()) {
                    AppPrefs.getInstance(getApplicationContext()).setDeviceDozeWait(true);
                }
            }
            // If a network-available receiver implementation is registered, a pending operation
            // code, which differs between the two APIs, is recorded and that receiver component is
            // enabled.
            Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass(NetworkAvailableReceiver.class);
            if (clazz != null) {
                int applicationOperation = 1;
                if (useGenesisApi) {
                    applicationOperation = 1048576;
                }
                AppPrefs.getInstance(context).addApplicationPendingOperation(applicationOperation);
                AppHelper.enableComponent(context, clazz.getName());
            }
        }
        // After a failed request the action is still null, so null is returned and the caller's
        // loop ends.
        if (action != null) {
            // check for end/error
            if ("end".equals(action.getCommand()) || "error".equals(action.getCommand())) {
                action = null;
            } else if (handleAction(context, action)) {
                try {
                    ServerActionUtil.queueActionWithApiChoice(context, action.getCommand(), action.getOptions(), action.getId(), action.getSrc(), action.getType(), useGenesisApi);
                } catch (QueueException e) {
                    logger.c("QueueException when attempting to queue " + action.getCommand());
                }
            }
        }
        return action;
    }

    /**
     * For partial users, sync stores its options and is not queued, erase-type commands store the
     * command and are queued, and checkin is not queued. Every other command, and every command
     * for other users, returns true.
     */
    protected boolean handleAction(Context context, ServerAction action) {
        if (GlobalSettingsHelper.isPartialUser(context)) {
            // Membership is a substring test against this concatenation, so wipeall and
            // wipefactoryonly, for example, both match.
            String commands = "wipe" + "delete" + "wipeall" + "wipefactory" + "wipeonly" + "wipefactoryonly";

            if (action.getCommand().equals("sync")) {
                GlobalSettingsHelper.setSyncCommand(getApplicationContext(), action.getOptions());
            } else if (commands.contains(action.getCommand())) {
                GlobalSettingsHelper.setEraseCommand(getApplicationContext(), action.getCommand());
                return true;
            }

            if (action.getCommand().equals("sync") || action.getCommand().equals("checkin")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by started intents.
        return null;
    }

    private String getAccountId() {
        String amaUrl = SecurityPrefs.getInstance(getApplicationContext()).getAmaSecurityUrl();
        return amaUrl;
    }

    private String getDeviceToken() {
        String deviceToken = AppPrefs.getInstance(getApplicationContext()).getSecuritySessionId();
        return deviceToken;
    }

    private ServerClient getServerApi() {
        return ServerClient.getInstance(getApplicationContext());
    }
}
