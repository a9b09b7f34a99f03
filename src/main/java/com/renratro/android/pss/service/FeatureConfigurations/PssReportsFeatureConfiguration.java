/*
 * Acts on the Boolean configuration "EnablePssReportsAndroid" for five trigger kinds. When the
 * value is true, onTrigger records the opt-in in AppPrefs and dispatches an analytics event. It
 * then decides from the trigger whether to send initial reports and start battery, app-start and
 * network-usage collection, and whether to ask for report scheduling. Both service intents target
 * whatever class the ImplementationRegistry returns for PssServiceBean at that moment. The three
 * collection starts go through the TriggerListener held in the InstanceRegistry.
 */
package com.renratro.android.pss.service.FeatureConfigurations;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.features.Feature;
import com.renratro.android.common.features.Trigger;
import com.renratro.android.common.features.TriggerListener;
import com.renratro.android.common.service.beans.PssServiceBean;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PssReportsFeatureConfiguration implements Feature<Boolean> {

    private static final IAnalyticsDispatcher mAnalytics = Analytics.Instance.createDispatcher("PssReportsFeatureConfiguration");
    private static final Logger logger = LoggerFactory.a(PssReportsFeatureConfiguration.class);

    @Override
    public List<Trigger> triggers() {
        // A new mutable list is built on each call, so a caller can change it without affecting
        // later calls.
        return new ArrayList<>(Arrays.asList(Trigger.BOOT, Trigger.SPLASH, Trigger.DOZE, Trigger.FEATURE_FLAG_CHANGE, Trigger.POST_APP_INSTALL));
    }

    @Override
    public String getConfigurationName() {
        return "EnablePssReportsAndroid";
    }

    @Override
    public void onTrigger(Boolean value, Context context, Trigger trigger) {

        // A null or false value does nothing here: the preference is not cleared and no service is
        // stopped.
        if (value != null && value) {
            logger.a("User enabled pss reports [Trigger: Feature Flags]");
            AppPrefs.getInstance(context).setUserPssReportsEnabled(true);

            mAnalytics.dispatch("onTrigger", new Extra("Trigger", trigger.toString()));

            Class<?> serviceClass = ImplementationRegistry.getInstance().getImplementationClass(PssServiceBean.class);

            // Initial reports go out on POST_APP_INSTALL, and on FEATURE_FLAG_CHANGE only when
            // "FeatureFlagsChangeTriggerItitialReports" is true (default false). For example,
            // FEATURE_FLAG_CHANGE with that flag unset gives false, and BOOT gives false.
            boolean sendInitialReportsAndTriggerCollection = false;
            if (trigger == Trigger.POST_APP_INSTALL || (trigger == Trigger.FEATURE_FLAG_CHANGE && ConfigurationManager.getInstance().get("FeatureFlagsChangeTriggerItitialReports", Boolean.class, false))) {
                sendInitialReportsAndTriggerCollection = true;
            }

            boolean scheduleReports = false;
            // The condition covers every trigger listed in triggers(), so for those triggers
            // scheduling is requested; any other trigger leaves this false.
            if (trigger == Trigger.POST_APP_INSTALL || trigger == Trigger.FEATURE_FLAG_CHANGE || trigger == Trigger.BOOT || trigger == Trigger.DOZE || trigger == Trigger.SPLASH) {
                scheduleReports = true;
            }

            logger.a("sendInitialReportsAndTriggerCollection: " + sendInitialReportsAndTriggerCollection + " scheduleReports: " + scheduleReports);

            // The send-initial intent and the collection dispatches happen before the schedule
            // intent is passed to startService.
            if (sendInitialReportsAndTriggerCollection) {
                sendInitialReportsAfterUserEnabledDataCollection(context, serviceClass);
                triggerBatteryStatusCollectionAfterUserEnabledDataCollection();
                triggerAppStartDataCollectionAfterUserEnabledDataCollection();
                triggerNetworkUsageCollectionAfterUserEnabledDataCollection();
            }

            if (scheduleReports) {
                context.startService(new Intent(AppConstants.ScheduleReportsAction, null, context, serviceClass));
            }
        }
    }

    private void sendInitialReportsAfterUserEnabledDataCollection(Context context, Class<?> serviceClass) {
        context.startService(new Intent(AppConstants.SendInitialReportsAction, null, context, serviceClass));
    }

    private void triggerBatteryStatusCollectionAfterUserEnabledDataCollection() {
        // Dispatches the battery interval as a String, defaulting to "900000" when unset, under
        // the trigger USER_ENABLED_DATA_COLLECTION.
        InstanceRegistry.getInstance().get(TriggerListener.class).dispatchTrigger(
                "CollectBatteryStatusItemInterval",
                ConfigurationManager.getInstance().get("CollectBatteryStatusItemInterval", String.class, "900000"),
                Trigger.USER_ENABLED_DATA_COLLECTION);
    }

    private void triggerAppStartDataCollectionAfterUserEnabledDataCollection() {
        // Unlike the battery case, the default here is null, so an unset interval is dispatched as
        // null.
        InstanceRegistry.getInstance().get(TriggerListener.class).dispatchTrigger(
                "CollectAppStartInterval",
                ConfigurationManager.getInstance().get("CollectAppStartInterval", String.class, null),
                Trigger.USER_ENABLED_DATA_COLLECTION);
    }

    private void triggerNetworkUsageCollectionAfterUserEnabledDataCollection() {
        InstanceRegistry.getInstance().get(TriggerListener.class).dispatchTrigger(
                "CollectNetworkUsageInterval",
                ConfigurationManager.getInstance().get("CollectNetworkUsageInterval", String.class, null),
                Trigger.USER_ENABLED_DATA_COLLECTION);
    }

    @Override
    public Class<?> getConfigurationValueType() {
        return Boolean.class;
    }
}
