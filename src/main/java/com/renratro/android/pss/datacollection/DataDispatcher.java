/*
 * Sends reports made of SharedEntity lists: sendData stamps each entity with the app version,
 * looks up report configuration and persister settings by the first entity's key, then either
 * writes the list to disk or runs the "reports" task handler at once. ShouldPersist decides
 * whether that handler is wrapped with persistence or guarded by network validators.
 * ReportsTaskHandler flattens the batched lists into wrappers and passes them to DataSender.
 */
package com.renratro.android.pss.datacollection;

import android.content.Context;

import com.renratro.android.pss.communication.DataSender;
import com.renratro.android.pss.communication.validators.ConnectivityValidator;
import com.renratro.android.pss.communication.validators.IsDataSendingAllowedOnCurrentNetworkValidator;
import com.renratro.android.pss.datacollection.reportsconfigurations.ReportConfiguration;
import com.renratro.android.pss.datacollection.reportsconfigurations.ReportsConfigurationsRepository;
import com.renratro.android.pss.persistence.DefaultDiskPersister;
import com.renratro.android.pss.persistence.PersistenceTaskHandlerFactory;
import com.renratro.android.pss.persistence.PersisterSettings;
import com.renratro.android.pss.persistence.PersisterSettingsRepository;
import com.renratro.android.pss.taskscompositions.CompositeTask;
import com.renratro.android.pss.taskscompositions.TaskHandler;
import com.renratro.android.pss.taskscompositions.TaskHandlersService;
import com.renratro.android.util.exception.NoContentHttpResponseException;
import com.renratro.android.util.exception.RequestFailedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class DataDispatcher {
    private final static Logger logger = LoggerFactory.a(DataDispatcher.class);
    private final Context mContext;
    private ReportEnricher mReportEnricher;

    public DataDispatcher(final Context context) {
        mContext = context;
        mReportEnricher = new ReportEnricher(mContext);
    }

    protected Context getContext() {
        return this.mContext;
    }

    /**
     * Wraps a single entity in a one-element list and sends it immediately.
     */
    public void sendDataImmediately(final SharedEntity data) {
        ArrayList<SharedEntity> listData = new ArrayList<SharedEntity>();
        listData.add(data);
        sendDataImmediately(listData);
    }

    public void sendDataImmediately(final List<SharedEntity> data) {
        sendData(data, true);
    }

    public void sendData(final List<SharedEntity> data, final boolean shouldSendImmediately) {
        try {
            // Null or empty lists are ignored, so data.get(0) below always has an element.
            if (data == null || data.size() < 1) {
                return;
            }

            mReportEnricher.enrich(data);

            // The whole list is treated as one report type keyed by its first entity, so one call
            // should not mix keys.
            final String reportKey = data.get(0).getKey();
            final ReportConfiguration reportConfig = ReportsConfigurationsRepository.get(reportKey);
            final PersisterSettings persisterSettings = PersisterSettingsRepository.get(reportKey);

            if (!shouldSendImmediately) {
                // Deferred sending only stores the list on disk under "reports"; nothing is sent
                // from this call.
                new DefaultDiskPersister<List<SharedEntity>>(mContext, "reports", persisterSettings).persist(data, 0);
            } else {
                TaskHandler taskHandler = TaskHandlersService.createTaskHandlerByKey("reports");
                TaskHandler compositeTask = null;

                // With persistence the handler is wrapped by PersistenceTaskHandlerFactory using
                // the persister settings; otherwise it is guarded only by the connectivity and
                // current-network validators.
                if (reportConfig.ShouldPersist) {
                    compositeTask = PersistenceTaskHandlerFactory.wrapTaskHandlerWithPersistence(mContext, "reports", taskHandler, persisterSettings);
                } else {
                    compositeTask = CompositeTask.create(taskHandler).validate(new ConnectivityValidator(mContext)).validate(new IsDataSendingAllowedOnCurrentNetworkValidator(mContext));
                }

                // The list is wrapped in another list because handlers take a list of targets,
                // each target being one report list.
                compositeTask.handle(Arrays.asList(data));
            }
        } catch (Exception e) {
            // Every failure is logged and swallowed, so callers never see an exception; the
            // message names the runtime class of this dispatcher.
            logger.d(String.format("Error sending data, data provider type: %s", this.getClass().getName()), e);
        }
    }

    public static class ReportsTaskHandler implements TaskHandler<ArrayList<SharedEntity>> {
        /**
         * Identifier passed to DataSender with each send.
         */
        private String mAnonymousId = null;

        public ReportsTaskHandler(String anonymousId) {
            mAnonymousId = anonymousId;
        }

        @Override
        public void handle(final List<ArrayList<SharedEntity>> targets) throws RequestFailedException, NoContentHttpResponseException {
            // translate SharedEntity -> SharedEntityWrapper

            ArrayList<SharedEntityWrapper> prepareTargets = new ArrayList<>();

            // Flattens all target lists into one wrapper list so one send carries every entity;
            // e.g. targets [[a,b],[c]] yield three wrappers.
            for (final ArrayList<SharedEntity> innerList : targets) {
                for (final SharedEntity item : innerList) {
                    SharedEntityWrapper wrapperEntity = new SharedEntityWrapper(item);
                    prepareTargets.add(wrapperEntity);
                }
            }

            // No request is made when every list was empty.
            if (prepareTargets.size() > 0) {
                DataSender dataSender = new DataSender();
                dataSender.sendData(mAnonymousId, prepareTargets);
            }
        }
    }
}
