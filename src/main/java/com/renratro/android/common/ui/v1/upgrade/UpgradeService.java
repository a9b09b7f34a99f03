/*
 * Runs the post-upgrade work on IntentService's background thread after UpgradeReceiver starts it
 * with its upgrade action. It resets stored notification registration, then registers again,
 * either through the info service or directly for GCM. It runs the registry's DefaultUpgrade when
 * that applies and reports start and outcome through a dispatcher scoped to the upgrade's name.
 * Finally it clears cached config URLs and may enable proactive notifications. A status preference
 * that moves from in progress to finished keeps a completed upgrade from running again.
 */
package com.renratro.android.common.ui.v1.upgrade;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.PermanentAppPrefs;
import com.renratro.android.common.notification.ProactiveNotificationScheduler;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.service.upgrade.DefaultUpgrade;
import com.renratro.android.servicecommon.ama.service.upgrade.Upgrade;
import com.renratro.android.servicecommon.ama.service.models.UpgradeParameters;
import com.renratro.android.servicecommon.ama.service.models.UpgradeResult;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.rest.RestPreferences;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class UpgradeService extends IntentService
{
    private static final IAnalyticsDispatcher analyticsDispatcher = Analytics.Instance.createDispatcher("Upgrade");
    private static Logger logger = LoggerFactory.a(UpgradeService.class);

    public UpgradeService()
    {
        super(UpgradeService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Context context = getApplicationContext();
        AppPrefs appPrefs = AppPrefs.getInstance(this);
        // Read up front and passed to the upgrade as VersionBeforeUpgrade.
        String previousVersion = PermanentAppPrefs.getInstance(this).getPreviousVersion();

        // Any other action is ignored, so nothing happens unless the intent carries
        // UpgradeReceiver's action.
        if  ("com.renratro.android.common.ui.v1.application.upgrade".equals(intent.getAction()))
        {
            // Reset stored registration state.
            RestPreferences.getInstance(context).setLastNotificationRegistrationId(null);
            PermanentAppPrefs.getInstance(context).setLatestGcmRegistration(0L);
            if (appPrefs.getGcmSenderIdentifier() == null)
            {
                // No sender id yet: perform an anonymous property exchange
                logger.a("App upgraded: perform property exchange anonymous");

                AppHelper.startInfoService(context);
            } else {
                // Sender id known: register for GCM again
                logger.a("App upgraded: perform gcm registration");

                DeviceRegistrationHelper.registerForGcm(context);
            }

            // The upgrade object is used without a null check, so the registry must already hold a
            // DefaultUpgrade entry.
            Upgrade applicationUpgrade = InstanceRegistry.getInstance().get(DefaultUpgrade.class);
            if (applicationUpgrade.isApplicable(this))
            {

                if (appPrefs.getApplicationUpgradeStatus().equals("status_finished"))
                {
                    // Returning here also skips clearing config URLs and enabling proactive
                    // notifications below, so both are skipped whenever an applicable upgrade has
                    // already finished.
                    return;
                }

                // If upgrade() throws or the process dies, the status stays in progress rather
                // than finished, so the upgrade runs again on the next upgrade intent.
                appPrefs.setApplicationUpgradeStatus("status_in_progress");

                IAnalyticsDispatcher upgradeDispatcher = analyticsDispatcher.createScopedDispatcher(applicationUpgrade.getName());
                upgradeDispatcher.dispatch("Started");

                UpgradeParameters parameters = new UpgradeParameters();
                parameters.UpgradeSourceAction = intent.getAction();
                parameters.VersionBeforeUpgrade = previousVersion;

                UpgradeResult result = applicationUpgrade.upgrade(this, parameters);

                // Set whether or not the upgrade succeeded, so a failed upgrade is not retried;
                // the result reaches only analytics.
                appPrefs.setApplicationUpgradeStatus("status_finished");

                if (result.Succeeded)
                {
                    upgradeDispatcher.dispatch("Succeeded");
                } else
                {
                    upgradeDispatcher.dispatch("Failed", new Extra("ErrorMessage", result.ErrorMessage));
                }
            }

            RestPreferences.getInstance(getApplicationContext()).setConfigUrls(null);

            // Defaults to false when the configuration has no such key.
            boolean enableProactiveNotifications = ConfigurationManager.getInstance().get("EnableProactiveNotifications", Boolean.class, false);
            if (enableProactiveNotifications)
            {
                enableProactiveNotifications(context);
            }
        }
    }

    /**
     * Schedules proactive notifications, always passing true, and then starts the notification
     * service.
     */
    private void enableProactiveNotifications(Context context)
    {
        ProactiveNotificationScheduler.schedule(context, true);
        ProactiveNotificationScheduler.startNotificationService(context);
    }
}
