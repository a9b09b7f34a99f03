/*
 * A TaskHandler that writes each item to disk under one persistence key with a failure count of 0,
 * instead of processing it, so PersistenceService can later replay it through
 * DiskPersistedTaskRunner. Each item gets its own persister: a DefaultDiskPersister, wrapped in a
 * ConnectivityAwareDiskPersister when the connectivity flag is set. Analytics events get extra
 * logging, both before writing and when a write fails.
 */
package com.renratro.android.pss.persistence;

import android.content.Context;

import com.renratro.android.pss.analytics.AnalyticsEventEntity;
import com.renratro.android.pss.taskscompositions.TaskHandler;

import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PersistToDiskTaskHandler<T> implements TaskHandler<T> {
    private static final Logger logger = LoggerFactory.a(PersistToDiskTaskHandler.class);
    private final Context mContext;
    private final String mPersistenceKey;
    private final Boolean mShouldRunTasksWhenConnectivityIsBack;
    private final PersisterSettings mPersisterSettings;

    public PersistToDiskTaskHandler(Context context,
            String persistenceKey,
            PersisterSettings persisterSettings,
            Boolean shouldRunTasksWhenConnectivityIsBack) {
        mContext = context;
        mPersistenceKey = persistenceKey;
        mPersisterSettings = persisterSettings;
        mShouldRunTasksWhenConnectivityIsBack = shouldRunTasksWhenConnectivityIsBack;
    }

    @Override
    public void handle(List<T> input) {
        // Only the first element's type is checked before the whole list is treated as analytics
        // events.
        if (!input.isEmpty() && input.get(0) instanceof AnalyticsEventEntity) {
            List<AnalyticsEventEntity> analyticsEvents = (List<AnalyticsEventEntity>) input;
            logger.a("Analytics... There are %d events to persist.", input.size());
            for (AnalyticsEventEntity event : analyticsEvents) {
                logger.a("Analytics... Event scope[%s] name[%s] will be persisted", event.Scope, event.Name);
            }
        }

        for (T item : input) {
            // The try covers one item, so a failure to persist it does not stop the rest; only
            // analytics items are logged on failure.
            try {
                IDiskPersister<T> persister = createPersister(mContext, mPersistenceKey, mPersisterSettings);
                // Zero marks a fresh item; DiskPersistedTaskRunner raises it on each connectivity
                // failure and stops at 5.
                int retryCount = 0;
                persister.persist(item, retryCount);
            } catch (Exception e) {
                if (item instanceof AnalyticsEventEntity) {
                    AnalyticsEventEntity event = (AnalyticsEventEntity) item;
                    logger.d("Analytics... Failed to persist event scope[%s] name[%s] will be sent", e, event.Scope, event.Name);
                }
            }
        }
    }

    /**
     * Builds the same persister shape as PersistenceService.createPersister, so items written here
     * and items re-persisted after a failed replay get the same wrapping while the flag stays
     * unchanged.
     */
    private IDiskPersister<T> createPersister(Context context, String persistenceKey, PersisterSettings persisterSettings) {
        IDiskPersister<T> persister = new DefaultDiskPersister<T>(context, persistenceKey, persisterSettings);
        logger.a("Analytics... Creating a DefaultDiskPersister with persistenceKey[%s], maxDataSizeInBytes[%d], maxElements[%d].",
                persistenceKey, persisterSettings.maxDataSizeInBytes, persisterSettings.maxElements);
        if (mShouldRunTasksWhenConnectivityIsBack) {
            logger.a("Analytics... Creating a ConnectivityAwareDiskPersister back by DefaultDiskPersister.");
            persister = new ConnectivityAwareDiskPersister<T>(persister, context);
        }
        return persister;
    }
}
