package com.renratro.android.pss.remote.longlasting;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.remote.communication.AgentDialogFactory;
import com.renratro.android.pss.remote.communication.DefaultAgentDialogFactory;
import com.renratro.android.pss.remote.communication.message.ChannelMessage;
import com.renratro.android.pss.remote.communication.message.IMessageBus;
import com.renratro.android.pss.remote.communication.message.MessageBusHealthChecker;
import com.renratro.android.pss.remote.communication.pubnub.PubnubMessageBusCreator;
import com.renratro.android.pss.utils.GenericRunnable;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.general.Extra;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class LongLastingService extends Service {
    private static final Logger logger = LoggerFactory.a(LongLastingService.class);
    private String mAnonymousId;
    private IMessageBus mBus;
    private Context mContext;
    private Executor mExecutor = Executors.newSingleThreadExecutor();
    private IAnalyticsDispatcher mAnalyticsTracker = Analytics.Instance.createDispatcher(getClass().getName());

    private boolean isConnected() {
        return mBus != null;
    }

    private void closeMessageBus() {
        try {
            mBus.close();
        } catch (Exception e) {
        }
        mBus = null;
    }

    @Override
    public void onDestroy() {
        mAnalyticsTracker.dispatch("onDestroy");
        try {
            if (mBus != null) {
                mBus.close();
            }
        } catch (IOException e) {
        }

        super.onDestroy();
    }

    protected void queueStartOnExecutor() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
    }

    private boolean isConnected(int networkType) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connectionDetails = connectivityManager.getNetworkInfo(networkType);
        return connectionDetails != null && connectionDetails.isConnected();
    }

    private String GetConnectionMode() {
        if (isConnected(ConnectivityManager.TYPE_WIFI)) {
            return "WiFi";
        } else if (isConnected(ConnectivityManager.TYPE_MOBILE)) {
            return "Mobile";
        } else {
            return "Unidentified";
        }
    }

    private void start() {
        // If connection is lost - reconnect
        if (!isConnected()) {
            mAnalyticsTracker.dispatch("StartNotconnected");
            connectOnMessageBus();
        } else {
            mAnalyticsTracker.dispatch("StartConnected");

            // Check the channel health and reconnect if the check fails

            MessageBusHealthChecker checker = new MessageBusHealthChecker(mBus);
            try {
                checker.checkChannelHealth(mAnonymousId).get(5, TimeUnit.SECONDS);

                // Just throws exception if channel is not ok
            } catch (Exception ex) {
                mAnalyticsTracker.dispatch("ErrorInHealthCheck", new Extra("Ex", ex != null ? ex.getMessage() : null));

                closeMessageBus();
                connectOnMessageBus();
            } finally {
                checker.close();
            }
        }
    }

    private void connectOnMessageBus() {
        mContext = this;

        try {
            mBus = new PubnubMessageBusCreator(this).create();

            mBus.connect();

            mBus.subscribe(mAnonymousId, DialogRequestMessage.class).addCallback(new GenericRunnable<ChannelMessage<DialogRequestMessage>>() {
                @Override
                public void run(ChannelMessage<DialogRequestMessage> message) {

                    DialogRequestMessage request = message.Message;

                    AgentDialogFactory factory = InstanceRegistry.getInstance().getOrCreate(AgentDialogFactory.class, DefaultAgentDialogFactory.class);

                    factory.create(mContext, request.DialogType, mBus, request.NewChannelGroupName);
                }
            });
        } catch (Exception e) {
            mAnalyticsTracker.dispatch(
                    "ErrorStartingMessageBus",
                    new Extra("Ex", e != null ? e.getMessage() : null),
                    new Extra("ConnectionMode", GetConnectionMode())
            );

            logger.d("error starting message bus", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        mAnalyticsTracker.dispatch("onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mAnalyticsTracker.dispatch("onStartCommand");

        try {
            mAnonymousId = intent.getStringExtra("anonymousId");

            if (TextUtils.isEmpty(mAnonymousId)) {
                mAnonymousId = AppPrefs.getInstance(this).getSecuritySessionId();
            }

            mAnalyticsTracker.putExtraField("ServiceAnonymousId", mAnonymousId);
            mAnalyticsTracker.putExtraField("Class", getClass().getName());

            mAnalyticsTracker.dispatch("onStartCommandWithAnonymousId");

            if (TextUtils.isEmpty(mAnonymousId)) {
                mAnalyticsTracker.dispatch("StartCommandNoId");
                throw new Exception("Anonymous id is missing");
            }

            queueStartOnExecutor();
        } catch (Exception ex) {
            mAnalyticsTracker.dispatch("StartCommandError");
            logger.d("Error starting long lasting service", ex);
        }

        return START_STICKY;
    }

    @Override
    public void onCreate() {
        mAnalyticsTracker.dispatch("onCreate");
        super.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mAnalyticsTracker.dispatch("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        mAnalyticsTracker.dispatch("onLowMemory");
        super.onLowMemory();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mAnalyticsTracker.dispatch("onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        mAnalyticsTracker.dispatch("onRebind");
        super.onRebind(intent);
    }
}
