package com.renratro.android.pss.remote.longlasting;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.gcm.request.RequestHandler;
import com.renratro.android.pss.sharedentities.AndroidRequestType;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.general.Extra;

public class WakeupHandler implements RequestHandler {
    private IAnalyticsDispatcher mAnalyticsTracker = Analytics.Instance.createDispatcher("WakeupHandler");

    @Override
    public boolean canHandle(AndroidRequestType type) {
        return type == AndroidRequestType.Action_WakeupRequest;
    }

    @Override
    public void handle(Intent intent, Context context) {
        mAnalyticsTracker.dispatch("handle");

        if (!ConfigurationManager.getInstance().get("EnableLongLastingServiceAndroid", Boolean.class, false)) {
            return;
        }

        boolean useIsolatedProcess = ConfigurationManager.getInstance().get("StartLongLastingServiceAsDifferentProcess", Boolean.class, false);

        Class serviceClass = useIsolatedProcess ? IsolatedLongLastingService.class : LongLastingService.class;
        Class stopServiceClass = useIsolatedProcess ? LongLastingService.class : IsolatedLongLastingService.class;

        context.stopService(
                new Intent(context, stopServiceClass)
        );

        Intent startService = new Intent(context, serviceClass);

        final String anonymousId = AppPrefs.getInstance(context).getSecuritySessionId();
        startService.putExtra("anonymousId", anonymousId);

        context.startService(startService);

        mAnalyticsTracker.dispatch("StartingLongLastingService", new Extra("IsIsolated", useIsolatedProcess));
    }
}
