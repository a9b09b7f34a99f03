/*
 * Builds the handler callers use for a persistence key: the registered TaskHandler wrapped in a
 * CompositeTask whose exception handler and two validators all fall back to one
 * PersistToDiskTaskHandler for that key. Settings come from PersisterSettingsRepository. The
 * connectivity flag is read from ConfigurationManager with the same setting name and default as
 * PersistenceService, so writing and replaying choose the same persister wrapping.
 */
package com.renratro.android.pss.persistence;

import android.content.Context;

import com.renratro.android.pss.communication.validators.ConnectivityValidator;
import com.renratro.android.pss.communication.validators.IsDataSendingAllowedOnCurrentNetworkValidator;
import com.renratro.android.pss.taskscompositions.CompositeTask;
import com.renratro.android.pss.taskscompositions.TaskHandler;
import com.renratro.android.pss.taskscompositions.TaskHandlersService;
import com.renratro.android.pss.utils.ConfigurationManager;

public class PersistenceTaskHandlerFactory {
    public static TaskHandler<?> newHandler(Context context, String persistenceKey) {
        PersisterSettings persisterSettings = PersisterSettingsRepository.get(persistenceKey);
        TaskHandler<?> taskHandler = TaskHandlersService.createTaskHandlerByKey(persistenceKey);
        return wrapTaskHandlerWithPersistence(context, persistenceKey, taskHandler, persisterSettings);
    }

    public static TaskHandler wrapTaskHandlerWithPersistence(Context context, String persistenceKey, TaskHandler taskHandler, PersisterSettings persisterSettings) {
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        Boolean shouldRunTasksWhenConnectivityIsBack = configurationManager.get("ShouldRunPersistedTasksWhenInternetConnectivityIsBackOn",
                Boolean.class, true);

        // One instance is shared by the exception path and both validators, so every fallback
        // writes to the same key directory with the same settings.
        PersistToDiskTaskHandler<Object> persistToDiskTaskHandler = new PersistToDiskTaskHandler<>(context,
                persistenceKey,
                persisterSettings,
                shouldRunTasksWhenConnectivityIsBack);

        TaskHandler wrappedTaskHandler = CompositeTask.create(taskHandler)
                .onException(new ConnectivityExceptionTaskHandler<>(persistToDiskTaskHandler))
                .validate(new ConnectivityValidator(context), persistToDiskTaskHandler)
                .validate(new IsDataSendingAllowedOnCurrentNetworkValidator(context), persistToDiskTaskHandler);

        return wrappedTaskHandler;
    }
}
