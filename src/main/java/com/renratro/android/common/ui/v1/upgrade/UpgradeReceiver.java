/*
 * Reacts to the system broadcast sent when this app's own package is replaced: it logs an
 * analytics event with the current version name, then starts UpgradeService with a custom action.
 */
package com.renratro.android.common.ui.v1.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.util.general.Extra;

public class UpgradeReceiver extends BroadcastReceiver
{
    private static final IAnalyticsDispatcher analyticsDispatcher = Analytics.Instance.createDispatcher("Upgrade");

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction()))
        {
            analyticsDispatcher.dispatch("Received", new Extra("Version", AppHelper.getVersionName(context)));
            // This action string must match the one UpgradeService compares against, or the
            // service does nothing with the intent.
            context.startService(new Intent("com.renratro.android.common.ui.v1.application.upgrade", null, context, UpgradeService.class));
        }
    }
}
