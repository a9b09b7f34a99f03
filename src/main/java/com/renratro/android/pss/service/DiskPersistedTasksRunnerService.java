/*
 * Background service that pushes previously persisted report tasks. Each intent runs a composite
 * task that is validated for connectivity and for whether sending is allowed on the current
 * network, and the handler then starts PersistenceService. The constructor registers a factory
 * under the "reports" key, so report task handlers are built with the security session id from
 * AppPrefs.
 */
package com.renratro.android.pss.service;

import android.app.IntentService;
import android.content.Intent;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.communication.validators.ConnectivityValidator;
import com.renratro.android.pss.communication.validators.IsDataSendingAllowedOnCurrentNetworkValidator;
import com.renratro.android.pss.datacollection.DataDispatcher;
import com.renratro.android.pss.persistence.PersistenceService;
import com.renratro.android.pss.taskscompositions.CompositeTask;
import com.renratro.android.pss.taskscompositions.TaskHandler;
import com.renratro.android.pss.taskscompositions.TaskHandlersService;
import com.google.common.base.Function;

import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class DiskPersistedTasksRunnerService extends IntentService {

    private static final Logger logger = LoggerFactory.a(DiskPersistedTasksRunnerService.class);

    /**
     * The handler ignores its task list and only starts PersistenceService. A failure to start it
     * is logged here and not rethrown to the composite task.
     */
    private TaskHandler<Void> sendReports = new TaskHandler<Void>() {
        @Override
        public void handle(List<Void> rawTasks) throws Exception {
            try {
                Intent intent = new Intent(DiskPersistedTasksRunnerService.this, PersistenceService.class);
                startService(intent);
            } catch (Exception e) {
                logger.d("Error sending persisted tasks", e);
            }
        }
    };

    public DiskPersistedTasksRunnerService() {
        super(DiskPersistedTasksRunnerService.class.getName());

        // The session id is read inside apply, so each requested handler gets the value current at
        // that moment, not at construction.
        TaskHandlersService.registerTaskHandler("reports", new Function<Void, TaskHandler<?>>() {
            @Override
            public TaskHandler<?> apply(Void nothing) {
                return new DataDispatcher.ReportsTaskHandler(AppPrefs.getInstance(DiskPersistedTasksRunnerService.this).getSecuritySessionId());
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent inServiceInfo) {

        try {

            ConnectivityValidator connectivityValidator = new ConnectivityValidator(this);
            IsDataSendingAllowedOnCurrentNetworkValidator dataSendingValidator = new IsDataSendingAllowedOnCurrentNetworkValidator(this);

            // Both validators are attached before handle, so the send runs under the
            // CompositeTask's checks. handle gets null because the handler never reads its task
            // list, and any exception from the chain is logged below.
            CompositeTask.create(sendReports)
                         .validate(connectivityValidator)
                         .validate(dataSendingValidator)
                         .handle(null);

        } catch (Exception e) {
            logger.d("Failed to send reports", e);
        }
    }
}
