/*
 * Wraps another persister: after delegating each write, it enables ConnectivityActionReceiver so
 * that later broadcasts to that receiver start PersistenceService.
 */
package com.renratro.android.pss.persistence;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ConnectivityAwareDiskPersister<T> implements IDiskPersister<T> {

    private final Logger logger = LoggerFactory.a(ConnectivityAwareDiskPersister.class);

    private final Context context;
    private final IDiskPersister<T> mPersister;

    public ConnectivityAwareDiskPersister(IDiskPersister<T> persister, Context context) {
        mPersister = persister;
        this.context = context;
    }

    @Override
    public void persist(T payload, int userId) {
        mPersister.persist(payload, userId);

        // Runs after the delegate has written, so a failure to enable the receiver leaves the
        // payload stored and is only reported to the logger.
        try {
            ComponentName component = new ComponentName(context, ConnectivityActionReceiver.class);

            PackageManager pm = context.getPackageManager();

            // Flag value 1 is PackageManager.DONT_KILL_APP, which keeps the app process alive
            // while the component state changes.
            pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 1);
        } catch (Exception e) {
            logger.d("failed enabling connectivity action receiver", e);
        }
    }
}
