package com.renratro.android.common.util;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.common.service.SmsAckService;
import com.renratro.android.util.exception.QueueException;
import com.gaborcselle.persistent.PersistentQueue;

import java.io.IOException;
import java.io.Serializable;

public class ServerActionUtil {

    /**
     * Queues the ack before starting the service, so the entry is already stored when the service
     * runs. The wake lock is taken before startService so the device stays awake until the service
     * picks up.
     */
    public static void sendAck(Context ctx, String operation, String status, String content, String errorCode)
        throws QueueException {

        AckDTO ack = new AckDTO(operation, status, content, System.currentTimeMillis(), errorCode);
        queueAck(ctx, ack);
        AppHelper.acquireWakeLock(ctx, AppConstants.ACK_WAKE_LOCK, 1);
        Intent i = new Intent(ctx, SmsAckService.class);
        i.setAction(AppConstants.ACTION_SEND_ACK);
        ctx.startService(i);
    }

    public static void queueAck(Context ctx, AckDTO ack) throws QueueException {
        PersistentQueue<AckDTO> ackQueue = getAckQueue(ctx);
        try {
            // The queue receives a field-by-field copy from Object.clone, so reassigning fields on
            // the caller's instance later does not change the queued entry.
            ackQueue.c((AckDTO) ack.clone());
        }
        catch (IOException | CloneNotSupportedException e) {
            throw new com.renratro.android.util.exception.QueueException("Failed to queue ack", e);
        }
    }

    /**
     * Same as queueActionWithApiChoice with the Genesis API turned off.
     */
    public static void queueAction(final Context ctx, final String line, final String cmd, final String parameter,
            final String phone, final String transactionId) throws QueueException {

        queueActionWithApiChoice(ctx, line, cmd, parameter, phone, transactionId, false);
    }

    public static void queueActionWithApiChoice(final Context ctx, final String line, final String cmd,
            final String parameter, final String phone, final String transactionId, boolean useGenesis)
            throws QueueException {

        PersistentQueue<ActionQueueObject> actionQueue = getActionQueue(ctx);

        ActionQueueObject actionQueueObject = new ActionQueueObject(line, cmd, parameter, phone, transactionId);
        actionQueueObject.useGenesisApi(useGenesis);
        try {
            actionQueue.c(actionQueueObject);
        }
        catch (IOException e) {
            throw new com.renratro.android.util.exception.QueueException("Failed to queue action", e);
        }
    }

    public static PersistentQueue<ActionQueueObject> getActionQueue(Context ctx) throws QueueException {
        PersistentQueue<ActionQueueObject> actionQueue;
        try {
            // The name "SMSQUEUEV2" selects the stored queue; every caller that reads or writes
            // actions must use the same name.
            actionQueue = PersistentQueue.b(ctx, "SMSQUEUEV2");
        }
        catch (IOException e) {
            throw new com.renratro.android.util.exception.QueueException("Failed to create action queue", e);
        }
        return actionQueue;
    }

    public static PersistentQueue<AckDTO> getAckQueue(Context ctx) throws QueueException {
        PersistentQueue<AckDTO> ackQueue;
        try {
            // The name "ACKQUEUE" selects the stored queue shared by queueAck and its readers.
            ackQueue = PersistentQueue.b(ctx, "ACKQUEUE");
        }
        catch (IOException e) {
            throw new com.renratro.android.util.exception.QueueException("Failed to create ack queue", e);
        }
        return ackQueue;
    }

    /**
     * Ack record held in the persistent ack queue.
     */
    public static class AckDTO implements Serializable, Cloneable {

        /**
         * Changing this value makes previously serialized acks unreadable by Java serialization.
         */
        private static final long serialVersionUID = 912161105409135697L;

        public String operation;
        public String status;

        public String content;

        public long timestamp;

        public String errorCode;

        public AckDTO(String name, String status, String message, long time, String errorCode) {
            super();
            this.operation = name;
            this.status = status;
            this.content = message;
            this.timestamp = time;
            this.errorCode = errorCode;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /**
         * errorCode is not part of this text.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(0);
            sb.append("{[Operation: ").append(operation).append("]");
            sb.append("[Status: ").append(status).append("]");
            sb.append("[Content: ").append(content).append("]");
            sb.append("[Timestamp: ").append(timestamp).append("]}");
            return sb.toString();
        }
    }

    /**
     * Codes 1 and 2 both map to INPROGRESS and 3 to COMPLETE. Every other value, including 0 and
     * negatives, is reported as FAILED.
     */
    public static String getStatusName(int resultCode) {
        switch (resultCode) {
        case 1:
        case 2:
            return "INPROGRESS";
        case 3:
            return "COMPLETE";
        default:
            return "FAILED";
        }
    }
}
