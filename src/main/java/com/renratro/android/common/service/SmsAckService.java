/*
 * Drains a persistent queue of pending action acknowledgements, reports each entry to the server,
 * and then releases the SMS ack wake lock. An entry goes to the auto-provision ack call while auto
 * provisioning is done but setup is not. Otherwise it goes to ActionRestClient progress when
 * ActionStore holds a pending action for its operation, and to the legacy status update in all
 * other cases. Entries are peeked, sent, then removed. Any failure while sending stops the drain
 * and schedules an ACTION_SMS_ACK_RETRY broadcast to the BaseAlarmReceiver implementation.
 */
package com.renratro.android.common.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.rest.ActionRestClient;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.servicecommon.base.BaseException;
import com.renratro.android.servicecommon.base.CommandStatusClient;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.exception.QueueException;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ActionStore;
import com.renratro.android.util.util.ServiceRegistry;
import com.gaborcselle.persistent.PersistentQueue;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class SmsAckService extends IntentService {

    private static final Logger logger = LoggerFactory.a(SmsAckService.class);

    public SmsAckService() {
        super("SmsAckServiceWorkerThread");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            PersistentQueue<ServerActionUtil.AckDTO> ackQueue = null;
            try {
                ackQueue = ServerActionUtil.getAckQueue(getApplicationContext());
            } catch (QueueException e) {
                logger.d("Failed to retrieve ack queue", e);
            }
            if (ackQueue != null) {
                boolean retry = false;
                try {
                    // An entry is removed only after its send returns, so a send that throws
                    // leaves it at the head for the next retry run.
                    while (!ackQueue.isEmpty()) {
                        ServerActionUtil.AckDTO ackMessage = ackQueue.peek();
                        // The client and preferences are fetched again for each entry, so a setup
                        // state that changes mid-drain affects the remaining entries.
                        final CommandStatusClient commandStatusClient = ServiceRegistry.getInstance().get(
                                CommandStatusClient.class);
                        AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
                        if (appPrefs.isAutoProvisionDone() && !appPrefs.isSetupDone()) {
                            // The status is mapped to success or failure before the auto-provision
                            // ack is sent.
                            String status = toAckStatus(ackMessage.status);
                            commandStatusClient.sendAutoProvisionAck(getApplicationContext(), ackMessage.operation,
                                    status, ackMessage.content, ackMessage.timestamp, true, ackMessage.errorCode);
                        } else {
                            // use the genesis action api for a registered action
                            if (ActionStore.getInstance(getApplicationContext()).hasPendingAction(ackMessage.operation)) {
                                try {
                                    // A ConfigurationException from the genesis action call falls
                                    // back to the legacy ack. Any other exception stops the drain.
                                    ActionRestClient.getInstance(getApplicationContext()).sendActionProgress(
                                            ackMessage.operation, ackMessage.status, ackMessage.content,
                                            ackMessage.timestamp);
                                } catch (ConfigurationException e) {
                                    // unsupported configuration, use legacy ack api
                                    sendAck(ackMessage, commandStatusClient);
                                }
                            } else {
                                // unknown action, use legacy ack api
                                sendAck(ackMessage, commandStatusClient);
                            }
                        }

                        // remove from queue
                        try {
                            ackQueue.remove();
                        } catch (IOException e) {
                            logger.d("Failed to remove message from queue", e);
                        }
                    }
                } catch (Throwable e) {
                    // A failure from any send ends the loop with the remaining entries still
                    // queued and sets retry.
                    logger.d("Failed to send ack to server", e);
                    retry = true;
                }
                if (retry) {
                    final ImplementationRegistry registry = ImplementationRegistry.getInstance();
                    final Class<? extends Object> broadcastReceiverClass = registry
                            .getImplementationClass(BaseAlarmReceiver.class);
                    Intent retryIntent = new Intent(AppConstants.ACTION_SMS_ACK_RETRY, null, getApplicationContext(),
                            broadcastReceiverClass);
                    // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching
                    // PendingIntent before a new one is created for this alarm.
                    PendingIntent retryPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
                            retryIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager sender = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    // RTC_WAKEUP fires at wall-clock time 120000 ms, or two minutes, from now,
                    // even if the device is asleep.
                    sender.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 120000, retryPendingIntent);
                }
            } else {
                logger.c("AckQueue is null");
            }
            // Runs after both the success and retry paths and when the queue is null.
            AppHelper.releaseWakeLock(AppConstants.WAKE_LOCK_SMS_ACK);
        } catch (Throwable e) {
            logger.d("OnHandleIntent failed", e);
        }
    }

    private void sendAck(final ServerActionUtil.AckDTO ackMessage, final CommandStatusClient commandStatusClient)
            throws BaseException {
        final String status = toAckStatus(ackMessage.status);
        commandStatusClient.postStatusUpdate(getApplicationContext(), ackMessage.operation, status,
                ackMessage.content, ackMessage.timestamp, true, ackMessage.errorCode);
    }

    /**
     * @param status
     *            the server action status type
     * @return returns the corresponding ack server status that is compatible with action notification
     */
    private String toAckStatus(String status) {
        // Only the exact text "FAILED" maps to "failure". Null or any other status, such as
        // "failed", yields "success".
        return "FAILED".equals(status) ? "failure" : "success";
    }

}
