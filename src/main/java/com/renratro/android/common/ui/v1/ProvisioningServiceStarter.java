/*
 * Runs the one-time provisioning work after account setup, or only a property sync on later calls.
 * start() checks the "setup complete tasks started" flag in AppPrefs. If the flag is false,
 * runProvisioningSetup registers for GCM, starts the account-preferences, app-assist, login and
 * security services, dispatches the post-install triggers, and schedules location and sync alarms.
 * The flag is set only after those steps have run. Many steps are gated by ConfigurationManager
 * flags and by FeatureLevels.
 */
package com.renratro.android.common.ui.v1;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.features.Trigger;
import com.renratro.android.common.features.TriggerListener;
import com.renratro.android.common.service.AccountPreferencesService;
import com.renratro.android.common.service.beans.SecurityService;
import com.renratro.android.common.service.beans.AppAssistService;
import com.renratro.android.common.service.beans.LocationSyncService;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.locate.schedule.AlarmScheduler;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.sync.util.AutoSyncAlarmScheduler;
import com.renratro.android.sync.util.SyncScheduler;
import com.renratro.android.sync.util.SyncSettings;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;

import java.util.Date;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ProvisioningServiceStarter {
    private static final Logger LOG = LoggerFactory.a(ProvisioningServiceStarter.class);

    private Context context;

    /**
     * Shared app preferences that hold both setup flags and the app-update recheck time.
     */
    private AppPrefs accountSettings;

    public ProvisioningServiceStarter(Context context) {
        this.context = context;
        accountSettings = AppPrefs.getInstance(this.context);
    }

    public void start() {
        // If setup tasks have already run, only the property sync happens, and it can be switched
        // off with a config flag that defaults to true.
        if (accountSettings.isSetupCompletTasksStarted()) {
            Boolean doSync = ConfigurationManager.getInstance().get("doPropertyExchangeSyncOnProvisionedAccount", Boolean.class, true);
            if (doSync) {
                AppHelper.syncPropertiesIfNeeded(context);
            }
        } else {
            runProvisioningSetup();
        }
    }

    private void runProvisioningSetup() {
        // Marked done first, but the tasks flag is set only at the end, so an exception in any
        // step below leaves it false and the next start() repeats the whole setup.
        accountSettings.setSetupDone(true);
        // Common setup services
        enableBackgroundData();
        startAccountPreferencesService();
        startAppAssistService();
        startLoginServices();
        startPssServices();
        // The same flag that stops the location sync service in startLoginServices also stops the
        // security service here.
        if (!ConfigurationManager.getInstance().get("DisableGlobalLocationSyncServices", Boolean.class, false)) {
            startSecurityService();
        }
        refreshLocationAndSync();
        if (SyncSettings.getInstance().isUseRealTimeSync()) {
            SyncScheduler.startSetupSyncIfReady(context);
        }
        accountSettings.setSetupCompletTasksStarted(true);
        // Unlike start(), this sync is not gated by the config flag.
        AppHelper.syncPropertiesIfNeeded(context);
    }

    private void enableBackgroundData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // GCM registration runs only on FROYO (API 8) or later.
            DeviceRegistrationHelper.registerForGcm(context, true);

        }
    }

    public void startPssServices() {
        // The flag is read once for the log line and again for the check below.
        LOG.a("startAllPssServices and ENABLE_PSS_SERVICES is " + ConfigurationManager.getInstance()
                .get("EnablePssServicesInBackground", Boolean.class, true), new Object[0]);

        // Each config value is read with a null default and dispatched under the same key with the
        // POST_APP_INSTALL trigger, so a key missing from config is dispatched with a null value.
        if (ConfigurationManager.getInstance().get("EnablePssServicesInBackground", Boolean.class, true)) {
            TriggerListener triggerListener = InstanceRegistry.getInstance().get(TriggerListener.class);

            String quickQuestion = ConfigurationManager.getInstance().get("QuickQuestion", String.class, null);
            String enablePssReportsAndroid = ConfigurationManager.getInstance().get("EnablePssReportsAndroid", String.class, null);
            String sendPersistedReportsInterval = ConfigurationManager.getInstance().get("SendPersistedReportsInterval", String.class, null);
            String collectBatteryStatusItemInterval = ConfigurationManager.getInstance().get("CollectBatteryStatusItemInterval", String.class, null);
            String collectNetworkUsageInterval = ConfigurationManager.getInstance().get("CollectNetworkUsageInterval", String.class, null);
            String accelerometerReportEnabled = ConfigurationManager.getInstance().get("Mobile_Report_IsEnabled_accelerometer", String.class, null);
            String collectAppStartInterval = ConfigurationManager.getInstance().get("CollectAppStartInterval", String.class, null);
            triggerListener.dispatchTrigger("QuickQuestion", quickQuestion, Trigger.POST_APP_INSTALL);
            triggerListener.dispatchTrigger("EnablePssReportsAndroid", enablePssReportsAndroid, Trigger.POST_APP_INSTALL);
            triggerListener.dispatchTrigger("SendPersistedReportsInterval", sendPersistedReportsInterval, Trigger.POST_APP_INSTALL);
            triggerListener.dispatchTrigger("CollectBatteryStatusItemInterval", collectBatteryStatusItemInterval, Trigger.POST_APP_INSTALL);
            triggerListener.dispatchTrigger("CollectNetworkUsageInterval", collectNetworkUsageInterval, Trigger.POST_APP_INSTALL);
            triggerListener.dispatchTrigger("Mobile_Report_IsEnabled_accelerometer", accelerometerReportEnabled, Trigger.POST_APP_INSTALL);
            triggerListener.dispatchTrigger("CollectAppStartInterval", collectAppStartInterval, Trigger.POST_APP_INSTALL);
        }
    }

    private void startLoginServices() {
        FeatureLevels featureLevels = new FeatureLevels(context);
        // Either app assist or threat scan is enough to start the login services.
        if (featureLevels.isAppAssistEnabled() ||
                featureLevels.isThreatScanEnabled()) {
            // Show the progress bar/home screen to the user
            if (ConfigurationManager.getInstance().get("AndroidHideSecuritySetupProgressBar", Boolean.class, false)) {
                Class<?> clazz = getHomeActivityClass();
                if (clazz != null) {
                    context.startActivity(new Intent(context, clazz));
                    Log.d("LoginTask", "Retrieving latest files from server (starting the service)");
                }
            }

            if (!ConfigurationManager.getInstance().get("DisableGlobalLocationSyncServices", Boolean.class, false)) {
                Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass(LocationSyncService.class);
                context.startService(new Intent(context, clazz));
            }
        }
    }

    private void startAppAssistService() {
        FeatureLevels featureLevels = new FeatureLevels(context);

        if (featureLevels.isAppAssistEnabled()) {
            SecurityPrefs secSettings = SecurityPrefs.getInstance(context);
            secSettings.setAppCatalogStarted(true);
            Date currentTime = new Date();
            // -1 marks the recheck time as unset. Only then is it set to the current time, so an
            // existing value is kept on a repeated setup.
            if (accountSettings.getServerRecheckForAppUpdate() == -1L) {
                accountSettings.setServerRecheckForAppUpdate(currentTime.getTime());
            }

            // The catalog-started flag above is set even when this config hides the feature and
            // the service is not started.
            if (ConfigurationManager.getInstance().get("ShowAppAssistFeature", Boolean.class, true)) {
                Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass(AppAssistService.class);
                Intent intent = new Intent(AppConstants.ACTION_APP_ASSIST, null, context, clazz);
                context.startService(intent);
            }
        }
    }

    private void startSecurityService() {
        if (!ConfigurationManager.getInstance().get("DisableGlobalSecurityService", Boolean.class, false)) {
            // The security service starts only if the storage permission group is granted;
            // otherwise it is skipped without a retry here.
            if (PermissionUtil.hasPermission(context, "android.permission-group.STORAGE")) {
                Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass(SecurityService.class);
                Intent intent = new Intent(context, clazz);
                context.startService(intent);
            }
        }
    }

    private void refreshLocationAndSync() {
        // Schedules the next location alarm and the default auto-sync alarm; both run on every
        // full setup regardless of feature levels.
        AlarmScheduler.scheduleNextAt(context, -1L);
        AutoSyncAlarmScheduler.scheduleDefaultAutoSync(context);
    }

    private void startAccountPreferencesService() {
        // The account preferences service starts only when this flag is set, and it defaults to
        // false.
        if (ConfigurationManager.getInstance().get("EnablePartnerBrandIdFromAgent", Boolean.class, false)) {
            Intent accountService = new Intent(context, AccountPreferencesService.class);
            context.startService(accountService);
        }
    }

    /**
     * Hook for subclasses that provide a home screen; the null returned here makes
     * startLoginServices skip starting an activity.
     */
    protected Class<?> getHomeActivityClass() {
        return null;
    }
}
