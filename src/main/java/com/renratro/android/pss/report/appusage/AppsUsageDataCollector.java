package com.renratro.android.pss.report.appusage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.SharedEntity;
import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Collects the usage report by binding to AppUsageDataCollectorService and taking, and clearing,
 * its pending report.
 */
public class AppsUsageDataCollector extends DataCollectorBase {

    private static final Logger logger = LoggerFactory.a(AppsUsageDataCollector.class);

    private ServiceConnection mConnection;

    public AppsUsageDataCollector(Context context) {
        super(context);
    }

    @Override
    public List<SharedEntity> collect() {
        Intent serviceIntent = new Intent(mContext, AppUsageDataCollectorService.class);
        ListenableFuture<AppUsageDataCollectorService.AppUsageDataCollectorServiceBinder> binderFuture =
                connectToService(serviceIntent);

        // The binder call runs on this one-off thread once the bind completes. onServiceConnected
        // arrives on the main thread, so if collect runs there, the wait can only end at the
        // timeout.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        ListenableFuture<SharedEntity> result = Futures.transform(binderFuture,
                new Function<AppUsageDataCollectorService.AppUsageDataCollectorServiceBinder, SharedEntity>() {
            @Override
            public SharedEntity apply(AppUsageDataCollectorService.AppUsageDataCollectorServiceBinder input) {
                return input.getAndFlushApplicationsUsageReport();
            }
        }, executorService);

        List<SharedEntity> entities = new ArrayList<SharedEntity>(1);
        try {
            SharedEntity applicationsUsageReport = result.get(10, TimeUnit.SECONDS);
            if(applicationsUsageReport != null) {
                entities.add(applicationsUsageReport);
            }
        } catch (Exception e) {
            logger.d("Error getting ApplicationUsageReport", e);
        } finally {
            // Runs on every path, including timeout, so the thread is released and the binding is
            // dropped.
            executorService.shutdown();
            disconnectFromService();
        }

        return entities;
    }

    private ListenableFuture<AppUsageDataCollectorService.AppUsageDataCollectorServiceBinder> connectToService(Intent intent) {

        // Completed in onServiceConnected; the transform in collect waits for it.
        final SettableFuture<AppUsageDataCollectorService.AppUsageDataCollectorServiceBinder> serviceReady = SettableFuture.create();

        // Replaced on each connectToService call, and disconnectFromService unbinds whichever
        // connection was set last.
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                AppUsageDataCollectorService.AppUsageDataCollectorServiceBinder binder =
                        (AppUsageDataCollectorService.AppUsageDataCollectorServiceBinder)service;
                serviceReady.set(binder);
            }
        };

        // BIND_AUTO_CREATE creates the service if it is not already running.
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        return serviceReady;
    }

    private void disconnectFromService() {
        mContext.unbindService(mConnection);
    }
}
