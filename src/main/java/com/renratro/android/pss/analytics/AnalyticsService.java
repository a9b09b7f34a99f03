/*
 * Handles one serialized event per intent on the IntentService worker thread. The intent carries
 * the entity and the key of the task processor to use. A realtime event goes to the handler that
 * PersistenceTaskHandlerFactory builds for that key; any other event goes to a
 * PersistToDiskTaskHandler, so batched events are stored rather than sent.
 */
package com.renratro.android.pss.analytics;

import android.app.IntentService;
import android.content.Intent;

import com.renratro.android.pss.persistence.PersistToDiskTaskHandler;
import com.renratro.android.pss.persistence.PersistenceTaskHandlerFactory;
import com.renratro.android.pss.persistence.PersisterSettings;
import com.renratro.android.pss.taskscompositions.TaskHandler;
import com.renratro.android.pss.utils.ConfigurationManager;

import java.util.Arrays;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Represents a service that is used to send analytics
 *
 */
public class AnalyticsService extends IntentService {

    /**
     * These intent extra keys are filled by AnalyticsWriter, so renaming either side breaks
     * delivery.
     */
    public static final String EXTRA_ENTITY = "Entity";
    public static final String EXTRA_TASK_PROCESSOR_KEY = "TaskProcessorKey";
    private static final Logger logger = LoggerFactory.getLogger(AnalyticsService.class);

    public AnalyticsService() {
        super("AnalyticsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        logger.a("Analytics... Starting AnalyticService");

        AnalyticsEventEntity analyticsEventEntity = (AnalyticsEventEntity) intent
                .getSerializableExtra(EXTRA_ENTITY);
        String taskProcessorKey = intent.getStringExtra(EXTRA_TASK_PROCESSOR_KEY);

        // Only the "analytics" processor is gated by the analytics flag
        if ("analytics".equals(taskProcessorKey)) {
            // The flag is checked again when the intent is handled, so an event queued before the
            // flag was turned off is still dropped.
            if (!ConfigurationManager.getInstance().get("EnableAndroidAnalytics", Boolean.class, false)) {
                logger.a("Analytics... ENABLE_ANALYTICS is disabled!");
                return;
            }
        }

        // Handlers take lists, so the single event is wrapped in a one-item list.
        List<AnalyticsEventEntity> items = Arrays.asList(analyticsEventEntity);

        logger.a("Analytics... Handling scope[%s], name[%s]", analyticsEventEntity.Scope,
                analyticsEventEntity.Name);

        try {
            TaskHandler<AnalyticsEventEntity> taskHandler;
            if (AnalyticsHelper.isEventRealtime(analyticsEventEntity)) {
                logger.a("Analytics... Event scope[%s] name[%s] is set to realtime",
                        analyticsEventEntity.Scope, analyticsEventEntity.Name);
                taskHandler = (TaskHandler<AnalyticsEventEntity>) PersistenceTaskHandlerFactory.
                        newHandler(this, taskProcessorKey);
            } else {
                logger.a("Analytics... Event scope[%s] name[%s] will be batched",
                        analyticsEventEntity.Scope, analyticsEventEntity.Name);
                // Non-realtime events go to a disk-persisting handler with
                // PersisterSettings.Default instead of the factory's handler.
                taskHandler = new PersistToDiskTaskHandler<AnalyticsEventEntity>(
                        this, taskProcessorKey, PersisterSettings.Default, false);
            }

            taskHandler.handle(items);
        } catch (Exception e) {
            // Any exception from building or running the handler is logged and swallowed, so the
            // service never rethrows.
            logger.d("Failed to send analytics", e);
        }
    }
}
