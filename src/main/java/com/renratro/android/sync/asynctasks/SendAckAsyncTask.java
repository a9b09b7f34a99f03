/*
 * Sends one acknowledgement on a background thread; runAck picks the cancel, success or
 * factory-wipe action from the AckType. Status posts go through the CommandStatusClient held in
 * ServiceRegistry. After a cancel or success post returns without error, the given service class
 * is started unless restart is set. The Context is held weakly and read again at each step, so if
 * it is gone the step does nothing. The callback's onStart runs before the background work and
 * onFinish after it; the caught failures are only logged, so they do not stop onFinish.
 */
package com.renratro.android.sync.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.rest.ActionRestClient;
import com.renratro.android.common.rest.model.EraseActionProgressUpdate;
import com.renratro.android.servicecommon.ama.exception.PropertyExchangeException;
import com.renratro.android.servicecommon.ama.service.PropertyExchangeService;
import com.renratro.android.servicecommon.base.BaseException;
import com.renratro.android.servicecommon.base.CommandStatusClient;
import com.renratro.android.sync.models.SyncResults;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.util.ServiceRegistry;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SendAckAsyncTask extends AsyncTask<Object, Void, Void>
{
    public enum AckType
    {
        SYNC_CANCEL,
        SYNC_SUCCESS,
        WIPE_FACTORY_ON
    }

    public interface AckCallback
    {
        public void onStart();
        public void onFinish();
    }

    private static final Logger logger = LoggerFactory.a(SendAckAsyncTask.class);
    /**
     * Held weakly so a task that outlives its caller does not keep that Context alive.
     */
    private final WeakReference<Context> contextRef;
    private final AckType ackType;
    private final Class<?> serviceClass;
    private final AckCallback callback;
    private final String transactionId;
    /**
     * When true, startSyncService does nothing.
     */
    private final boolean restart;

    public SendAckAsyncTask(Context context,
                            AckType ackType,
                            Class<?> classToStart,
                            AckCallback callback,
                            String commandTransactionId)
    {
        // doRestart defaults to false, so the service is started after a cancel or success ack.
        this(context, ackType, classToStart, callback, commandTransactionId, false);
    }

    public SendAckAsyncTask(
        Context context,
        AckType ackType,
        Class<?> classToStart,
        AckCallback callback,
        String commandTransactionId,
        boolean doRestart)
    {
        this.contextRef = new WeakReference<Context>(context);
        this.ackType = ackType;
        this.serviceClass = classToStart;
        this.callback = callback;
        this.transactionId = commandTransactionId;
        this.restart = doRestart;
    }

    @Override
    protected void onPreExecute()
    {
        if (callback != null)
        {
            callback.onStart();
        }
    }

    @Override
    protected Void doInBackground(Object... args)
    {
        return runAck(args);
    }

    /**
     * Protected so a subclass can override it; the args are ignored. A null ackType makes the
     * switch throw NullPointerException.
     */
    protected Void runAck(Object... args)
    {
        switch (ackType)
        {
            case SYNC_CANCEL:
                sendCancelAck();
                break;
            case SYNC_SUCCESS:
                sendSuccessAck();
                break;
            case WIPE_FACTORY_ON:
                sendWipeFactoryAck();
                break;
            default:
                break;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void param)
    {
        onAckResult(param);
    }

    /**
     * param is always null, since runAck returns null.
     */
    protected void onAckResult(Void param)
    {
        if (callback != null)
        {
            callback.onFinish();
        }
    }

    private void sendCancelAck()
    {
        Context context = contextRef.get();
        if (context != null)
        {
            SyncSettings syncSettings = SyncSettings.create(context);
            // With no stored reason the text falls back to USER_STOPPED's string, giving
            // "details=" followed by that value.
            String cancelReason = syncSettings.getLastSyncCancellationReason() != null ?
             syncSettings.getLastSyncCancellationReason() : SyncResults.SyncCancellationReason.USER_STOPPED.toString();
            cancelReason = "details=" + cancelReason;
            String logMessage = "Attempting to send Sync Cancel ACK with cancelReason: " + cancelReason;
            logger.b(logMessage);

            try
            {
                // startSyncService is reached only if this post returns without a BaseException; a
                // failure is logged and the service is not started.
                getAckSender().postStatusUpdateWithTransactionId(context, "sync", "FAILED", cancelReason, System.currentTimeMillis(), false, "", transactionId);
                logger.b("ACK-Cancel send was successful. Performing Property Exchange.");

                startSyncService();
            }
            catch (BaseException e)
            {
                logger.d("Unable to send Sync Cancel Ack", e);
            }
        }
    }

    private void sendSuccessAck()
    {
        String logMessage = "Attempting to send Sync Success ACK";
        logger.b(logMessage);

        try
        {
            if (contextRef.get() != null)
            {
                getAckSender().postStatusUpdateWithTransactionId(contextRef.get(), "sync", "SUCCESS", "Sync Successful", System.currentTimeMillis(), true, "", transactionId);
                logger.b("Success ACK was successful. Performing Property Exchange.");
                startSyncService();
            }
        }
        catch (BaseException e)
        {
            logger.d("Unable to send Sync Success Ack", e);
        }
    }

    private void sendWipeFactoryAck()
    {
        logger.b("Attempting to send Wipe Factory Status On status ACK.");
        try
        {
            ActionRestClient.ActionFlags flags = ActionRestClient.ActionFlags.getInstance();
            // The action REST path needs both flags; if either is off, the status-and-property
            // path runs instead.
            if (flags.getUseGenesisApiForActionEvents() && flags.getUseGenesisApiForMobileRecoveryEventActions())
            {
                Context context = contextRef.get();
                if (context != null)
                {
                    try
                    {
                        // A ConfigurationException from this client falls back to the property
                        // path, but a RequestFailedException skips that fallback and goes to the
                        // outer catch.
                        ActionRestClient.getInstance(context).sendActionProgress(new EraseActionProgressUpdate(context, "WIPEFACTORY"));
                    }
                    catch (ConfigurationException e)
                    {
                        sendFactoryWipeProperty();
                    }
                }
            }
            else
            {
                sendFactoryWipeProperty();
            }
        }
        catch (BaseException e)
        {
            logger.c("Unable to send Ack.", e);
        }
        catch (RequestFailedException e)
        {
            logger.c("Unable to send Ack.", e);
        }
    }

    private void sendFactoryWipeProperty() throws BaseException
    {
        Context context = contextRef.get();
        if (context != null)
        {
            // The wipe status is posted first; if it throws BaseException, the property exchange
            // below is skipped and the outer catch in sendWipeFactoryAck handles it.
            getAckSender().postStatusUpdate(context, "wipe", "SUCCESS", "wipefactory=on", System.currentTimeMillis(), true, "");
            logger.b("Wipe Factory Status On status ACK was successful. Sending factory wipe property.");

            PropertyExchangeService propertyExchangeService = (PropertyExchangeService) ServiceRegistry.getInstance().get(PropertyExchangeService.class);
            try
            {
                Map<String, String> fixedPropertiesMap = new HashMap<String, String>();
                fixedPropertiesMap.put("DATA_WIPED", "2");
                // A PropertyExchangeException is logged here and not passed on, so it does not
                // undo the status post already sent.
                propertyExchangeService.exchangeSyncProperties(false, fixedPropertiesMap, context, null);
            }
            catch (PropertyExchangeException e)
            {
                logger.d("Failed to send factory wipe property", e);
            }
        }
    }

    private void startSyncService()
    {
        if (!restart)
        {
            Context context = contextRef.get();
            if (context != null)
            {
                // Starts serviceClass with an explicit Intent built on the Context that is still
                // alive.
                context.startService(new Intent(context, serviceClass));
            }
        }
    }

    private CommandStatusClient getAckSender()
    {
        return (CommandStatusClient) ServiceRegistry.getInstance().get(CommandStatusClient.class);
    }
}
