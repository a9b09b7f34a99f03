/*
 * Processes the persistent action queue each time the service is started. Each queued command is
 * recorded in the ActionStore, then offered to the handlers a subclass supplies until one accepts
 * it; a handler failure sends a FAILED acknowledgement. After the queue is processed, or if it
 * cannot be opened, the service releases the message-processor wake lock and stops itself.
 * Subclasses supply only the ordered handler list.
 */
package com.renratro.android.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.common.util.ActionHandler;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.common.util.SettingsPopulator;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.exception.QueueException;
import com.renratro.android.util.util.ActionStore;
import com.renratro.android.util.util.ExceptionUtil;
import com.renratro.android.util.util.ServiceRegistry;
import com.gaborcselle.persistent.PersistentQueue;

import java.io.IOException;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseMessageProcessorService extends Service {
  private static final Logger logger = LoggerFactory.a(BaseMessageProcessorService.class);

  @Override
  public IBinder onBind(Intent intent) {
    // Start-only service; binding is not supported.
    return null;
  }

  @Override
  public void onStart(Intent intent, int startId) {
    // Settings are populated from DeviceInfo before any command is handled.
    SettingsPopulator.populateSettings((DeviceInfo) ServiceRegistry
        .getInstance().get(DeviceInfo.class), this);
    // Get a copy of the action queue and process all pending commands.
    PersistentQueue<ActionQueueObject> queue = null;
    try {
      queue = ServerActionUtil.getActionQueue(this);
    } catch (QueueException e) {
      logger.d("Failed to retrieve sms queue", e);
    }
    // If the queue cannot be opened, no commands run, but the wake lock is still released and the
    // service still stops.
    if (queue != null) {
      while (!queue.c()) {
        // Front of queue, popped once the command has been processed
        ActionQueueObject queueObject = queue.d();

        String command = queueObject.getCommand();
        String actionId = queueObject.getId();

        // Actions without an ID are still handled but are not recorded.
        if (actionId != null) {
          // Mark action confirmed if we're pulling from genesis. Otherwise mark executed.
          ActionStore actionStore = ActionStore.getInstance(getApplicationContext());
          if (queueObject.useGenesisApi()) {
            actionStore.addAction(getApplicationContext(), command, actionId);
          } else {
            actionStore.applyAction(getApplicationContext(), command, actionId);
          }
        }

        boolean commandHandled = false;
        try {
          // Handlers are tried in list order and the first one that returns true claims the
          // command, so the order decides which handler wins when several would accept it.
          for (ActionHandler messageProcessor : getMessageProcessors()) {
            commandHandled = messageProcessor.processAction(queueObject, getApplicationContext());
            if (commandHandled) {
              break;
            }
          }

          if (!commandHandled) {
            logger.c("No Message Processor found to handle the command or the command was invalid: [" + command + "]");
          }
        } catch (Throwable e) {
          // Throwable is caught, so any handler error, including non-exception errors, produces a
          // FAILED ack with the described cause and an empty last argument instead of ending the
          // loop.
          logger.b("Failed operation", e);
          try {
            String errorMessage = "Failed to start operation: " + ExceptionUtil.describe(e);
            ServerActionUtil.sendAck(getApplicationContext(), command,
                "FAILED", errorMessage, "");
            AppHelper.acquireWakeLock(getApplicationContext(), AppConstants.OPERATION_FAILED_LOCK, 1);
          } catch (QueueException e1) {
            logger.d("Failed to queue ack", e1);
          }
        } finally {
          // Runs after success, an unhandled command or a failure alike, so a command that keeps
          // failing is not processed again on the next loop pass.
          try {
            // The command was processed, pop it from the sms queue
            queue.e();
          } catch (IOException e2) {
            logger.d("Failed to pop from sms queue", e2);
          }
        }
      }
    }
    AppHelper.releaseWakeLock(AppConstants.MESSAGE_PROCESSOR_LOCK);
    stopSelf();
  }

  /**
   * Called again for each queued command, so the list is fetched once per item.
   */
  protected abstract List<ActionHandler> getMessageProcessors();
}
