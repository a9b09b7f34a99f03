/*
 * Runs the app's startup work off the main thread while a splash screen is shown, then hands a
 * SplashResult to a PostSplashCallback. For a device that has neither logged in nor finished
 * setup, doInBackground resets preferences and loads bundled configuration into them. For any
 * other device it rebuilds the last sync results instead. It then fills in device info and either
 * registers for push messaging and syncs properties, or runs an anonymous property exchange
 * followed by auto-provisioning checks. The preference reset and the anonymous exchange both run
 * under one static lock shared by every instance, so concurrent tasks never interleave them. The
 * task pads its run to at least MIN_DURATION, classifies the user in getSplashResult, and
 * onPostExecute either schedules a retry or dispatches splash triggers before calling back;
 * protected hooks with default bodies let subclasses change identifiers, handshake credentials,
 * sublevel and checks.
 */
package com.renratro.android.common.ui.v1.task.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LocationPrefs;
import com.renratro.android.app.prefs.PermanentAppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.common.configs.ConfigurationApplier;
import com.renratro.android.common.features.Trigger;
import com.renratro.android.common.features.TriggerListener;
import com.renratro.android.common.notification.ProactiveNotificationScheduler;
import com.renratro.android.common.rest.NotificationRegistrar;
import com.renratro.android.common.util.AlarmUtil;
import com.renratro.android.common.util.DeviceIdUtil;
import com.renratro.android.common.util.GlobalSettingsHelper;
import com.renratro.android.common.util.ReflectionAccountUtil;
import com.renratro.android.common.util.ServerRetryUtil;
import com.renratro.android.common.util.SettingsPopulator;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.exception.PropertyExchangeException;
import com.renratro.android.servicecommon.ama.service.PropertyExchangeService;
import com.renratro.android.sync.file.FullSyncPreferences;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.models.SyncResults;
import com.renratro.android.sync.results.ImageSyncResults;
import com.renratro.android.sync.results.ContactSyncResults;
import com.renratro.android.sync.results.SyncResultTally;
import com.renratro.android.sync.results.VideoSyncResults;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.exception.ServerUnavailableException;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.DeviceUtils;
import com.renratro.android.util.util.PackageUtils;
import com.renratro.android.util.util.ServiceRegistry;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class BaseSplashAsyncTask extends AsyncTask<Object, Void, SplashResult> {
    private static final Logger logger = LoggerFactory.a(BaseSplashAsyncTask.class);
    /**
     * Static, so it serializes the reset and exchange blocks across every instance of the task,
     * not just within one.
     */
    private static final Object LOCK = new Object();
    /**
     * Milliseconds, since it is compared against differences of System.currentTimeMillis().
     */
    private static final long MIN_DURATION = 1500;
    protected final Context context;
    private final PostSplashCallback postSplashCallback;

    public BaseSplashAsyncTask(Context context, PostSplashCallback callback) {
        // Keeps the application context, so the task holds no reference to the caller's activity
        // or other short-lived context while it runs.
        this.context = context.getApplicationContext();
        this.postSplashCallback = callback;
    }

    @Override
    protected SplashResult doInBackground(Object... params) {
        long startTime = System.currentTimeMillis();
        AppPrefs appPrefs = AppPrefs.getInstance(context);

        boolean newInstallation = false;
        // Computed before any preferences are cleared, so it reflects whether an account
        // identifier existed when the task started; it is consumed later by
        // performChecksBeforeSettingPreferences.
        if (appPrefs.getAccountIdentifier() == null) {
            newInstallation = true;
        }

        if (!appPrefs.isLoginDone() && !appPrefs.isSetupDone()) {
            synchronized (LOCK) {
                // copy the phone number and account profile for any non
                // connected devices
                String phoneNumber = appPrefs.getPhonenumber();
                boolean supportNonConnectedDevices = ConfigurationManager.getInstance().get("SupportNonConnectedDevices", Boolean.class, false);
                // Defaults used when non-connected devices are unsupported; they are only written
                // back when the flag is on, so these defaults never reach preferences.
                String enrollmentPhoneNumber = null;
                boolean isConnectedToSameNetwork = true;
                String userOverrideAccountState = "none";
                if (supportNonConnectedDevices) {
                    enrollmentPhoneNumber = appPrefs.getEnrollmentPhoneNumber();
                    isConnectedToSameNetwork = appPrefs.isConnectedToSameNetworkAsApk();
                    userOverrideAccountState = appPrefs.getUserOverrideAccountState();
                }

                // Clear the preferences when neither login nor auto provisioning has happened.
                if (!appPrefs.isLoginDone() && !appPrefs.isAutoProvisionDone()) {
                    Analytics.Instance.createDispatcher("AppPrefsCleared").dispatch("BaseSplashAsyncTask");
                    clearAllPrefs();
                }
                // ensure that we don't wipe out the phone number
                appPrefs.setPhonenumber(phoneNumber);

                if (supportNonConnectedDevices) {
                    appPrefs.setEnrollmentPhoneNumber(enrollmentPhoneNumber);
                    appPrefs.setConnectedToSameNetworkAsApk(isConnectedToSameNetwork);
                    appPrefs.setUserOverrideAccountState(userOverrideAccountState);
                }

                AppConfiguration config = InstanceRegistry.getInstance().get(AppConfiguration.class);
                try {
                    // Returning from inside the synchronized block releases the lock, so a failed
                    // load leaves later tasks free to retry.
                    config.load();
                } catch (ConfigurationException e) {
                    logger.c("Unable to load configuration properties.", e);
                    return SplashResult.ERROR;
                }
                // Runs even when preferences were not cleared, so bundled configuration values
                // overwrite the stored ones on every pass through this branch.
                saveConfigurationsToAppPrefs(context, config);
            }
        } else {
            setupApplicationForAuthenticatedUser(appPrefs);
        }

        DeviceInfo deviceInfo = ServiceRegistry.getInstance().get(DeviceInfo.class);
        SettingsPopulator.populateSettings(deviceInfo, context);
        deviceInfo.setCharging(GlobalSettingsHelper.isPartialUser(context));
        deviceInfo.setRooted(SyncSettings.create(context).isCeHeaderSupported());

        PropertyExchangeService pes = ServiceRegistry.getInstance().get(PropertyExchangeService.class);
        try {

            // Checked after device info is populated but before any network work, so a device
            // already marked as down never attempts the exchange.
            if (appPrefs.isServerDown()) {
                return SplashResult.SERVERUNAVAILABLE;
            }

            if (appPrefs.isLoginDone() || appPrefs.isSetupDone()) {
                // True only when a push registration was performed and reported success; in that
                // case the property sync below is skipped.
                boolean gcmDone = doGCMRegistrationIfNeeded(context);
                boolean doPropsOnProvisionedAccount = ConfigurationManager.getInstance().get("doPropertyExchangeSyncOnProvisionedAccount",
                        Boolean.class, true);

                if (!gcmDone && doPropsOnProvisionedAccount) {
                    AppHelper.syncPropertiesIfNeeded(context);
                }
            } else {
                synchronized (LOCK) {
                    ConfigurationManager configMgr = ConfigurationManager.getInstance();
                    // Stays null when non-connected devices are unsupported, and the exchange is
                    // then called with no extra headers.
                    Map<String, String> additionalHeaders = null;
                    if (ConfigurationManager.getInstance().get("SupportNonConnectedDevices", Boolean.class, false)) {
                        if (deviceInfo.getIpAddress() != null) {
                            additionalHeaders = new HashMap<String, String>(4);
                            additionalHeaders.put("enrollment-phone-number", deviceInfo.getIpAddress());
                        } else {
                            additionalHeaders = new HashMap<String, String>(2);
                        }
                        if (DeviceUtils.isNonPhoneDevice(context)) {
                            additionalHeaders.put("form-factor", "Tablet");
                        } else {
                            additionalHeaders.put("form-factor", "Phone");
                        }
                        additionalHeaders.put("duid", DeviceIdUtil.getDeviceIdOrMac(context));
                        additionalHeaders.put("user-override-account-state", appPrefs.getUserOverrideAccountState());
                    }

                    // Chooses which of two config keys decides whether to run the anonymous
                    // exchange; for example an auto-provisioned device reads
                    // doPropertyExchangeAnonymousOnProvisionedAccount, and both default to true.
                    boolean doPropsOnProvisionedAccount = appPrefs.isAutoProvisionDone();
                    boolean doProps = configMgr.get(
                            doPropsOnProvisionedAccount ? "doPropertyExchangeAnonymousOnProvisionedAccount"
                                    : "doPropertyExchangeAnonymousOnUnprovisionedAccount", Boolean.class, true);
                    if (doProps) {
                        pes.exchangeAnonymousProperties(false, appPrefs.getAll(), additionalHeaders, context);
                    }

                    // Runs even when the exchange was skipped by configuration, using whatever
                    // push and session values are already stored.
                    ensureAutoProvisioned();
                    handleMultiprofile(context);
                }
            }
        } catch (PropertyExchangeException pee) {

            String desc = pee.getErrorMessage();
            int operationCodeFromServer = pee.getOperation();

            Throwable cause = pee;
            // instanceof is false for a null cause, so the exception itself is kept as the cause
            // when nothing is wrapped.
            if (pee.getCause() instanceof Throwable) {
                cause = pee.getCause();
            }

            logger.d("Property exchange failed with message[" + desc + "], " + "operation[" + operationCodeFromServer + "]", cause);

            if (cause instanceof ServerUnavailableException) {
                ServerUnavailableException serverUnavailableException = (ServerUnavailableException) cause;
                // The exception is stored on the shared enum constant so onPostExecute can pass it
                // to the retry scheduler.
                SplashResult.SERVERUNAVAILABLE.setException(serverUnavailableException);
                return SplashResult.SERVERUNAVAILABLE;
            }
            // Enum constants are singletons, so the code and description set here persist on ERROR
            // for any later reader until overwritten.
            SplashResult.ERROR.operationCodeFromServer = operationCodeFromServer;
            SplashResult.ERROR.setDescription(desc);
            return SplashResult.ERROR;

        } catch (IllegalArgumentException e) {
            logger.d("Property exchange failed with " + e);
            return SplashResult.ERROR;
        }

        // Hook run only after the exchange succeeded or was skipped; any failure above has already
        // returned.
        performChecksBeforeSettingPreferences(newInstallation);
        // With the default setHandshakeTokenWithEmail returning false, this block never runs
        // unless a subclass overrides it.
        if (appPrefs.isAccountExists() && setHandshakeTokenWithEmail()) {
            appPrefs.setAccountIdentifier(appPrefs.getEmail());
            ReflectionAccountUtil.storeHashedCredential(appPrefs, "socks", appPrefs.getEmail());
        }

        long endTime = System.currentTimeMillis();
        // Example: if the work took 400 ms the thread sleeps 1100 ms; an interrupt ends the sleep
        // early, and the loop recomputes the elapsed time and sleeps the remainder.
        while ((endTime - startTime) < MIN_DURATION) {
            // Keep the splash screen up for at least MIN_DURATION.
            try {
                Thread.sleep(MIN_DURATION - (endTime - startTime));
            } catch (InterruptedException ignore) {
            }
            endTime = System.currentTimeMillis();
        }

        return getSplashResult(pes, context);
    }

    private void handleMultiprofile(Context context) {
        // Only acts when the system flag string is exactly "1"; any other value leaves
        // multiprofile settings untouched.
        if (PackageUtils.getSystemFlagString(context).equals("1")) {
            AppPrefs appPrefs = AppPrefs.getInstance(context);
            String isUserNotified = appPrefs.getShowMultiuserUnsupportedNoti();
            GlobalSettingsHelper.setShowMultiuserUnsupportedNoti(context, isUserNotified);
            if (appPrefs.isMultiUserSupported()) {
                GlobalSettingsHelper.setMultiprofileEnabled(context, String.valueOf(true));
                AlarmUtil.startMultiProfileMonitor(getContext());
            } else {
                // This branch runs only when multi-user is unsupported, so it always stores the
                // string "false".
                GlobalSettingsHelper.setMultiprofileEnabled(context, String.valueOf(appPrefs.isMultiUserSupported()));
            }
        }
    }

    private boolean doGCMRegistrationIfNeeded(Context context) {
        // Default doGCMRegistration returns true, so registration is attempted unless a subclass
        // overrides it.
        if (doGCMRegistration()) {
            // A stored latest registration value of 0 marks a manual registration; the variable is
            // then reused to hold the registration call's result.
            boolean manualRegistration = PermanentAppPrefs.getInstance(context).getLatestGcmRegistration() == 0;
            manualRegistration = DeviceRegistrationHelper.registerForGcm(context, manualRegistration);
            return manualRegistration;
        }
        return false;
    }

    protected HashMap<String, String> getAdditionalHeaders() {
        return null;
    }

    /**
     * Wipes every application preference except the server-down flag, which is read first and
     * restored so a pending retry state survives the reset.
     */
    public void clearAllPrefs() {
        logger.b("Clear application preferences");
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        boolean isServerDown = appPrefs.isServerDown();
        appPrefs.clearAll();
        appPrefs.setServerDown(isServerDown);
    }

    @Override
    protected final void onPostExecute(SplashResult result) {
        // onPostExecute runs on the main thread; the callback is invoked in both branches, but
        // triggers and notification scheduling happen only when the result is not
        // SERVERUNAVAILABLE.
        if (result == SplashResult.SERVERUNAVAILABLE) {
            logger.a("Server sent 503");
            ServerRetryUtil.scheduleServerUnavailableRetry(context, result.getException(), "property-exchange-anonymous");
            if (postSplashCallback != null) {
                postSplashCallback.onSplashResult(result);
            }
        } else {
            Context context = getContext();
            AppPrefs appPrefs = AppPrefs.getInstance(context);
            final boolean isSetupDone = appPrefs.isSetupDone();
            // Triggers are dispatched only for devices that have finished setup; other devices go
            // straight to the callback.
            if (isSetupDone) {
                TriggerListener triggerListener = InstanceRegistry.getInstance().get(TriggerListener.class);
                ConfigurationManager configMgr = ConfigurationManager.getInstance();

                // Each value defaults to null when the key is absent, and the null is still
                // dispatched with its trigger name.
                String quickQuestionTriggerVal = configMgr.get(
                        "QuickQuestion",
                        String.class, null);
                String daySuppressionTriggerVal = configMgr.get(
                        "EnablePssReportsAndroid",
                        String.class, null);
                String daySuppressionIntervalTriggerVal = configMgr.get(
                        "SendPersistedReportsInterval",
                        String.class, null);
                String batteryStatsInterval = configMgr.get(
                        "CollectBatteryStatusItemInterval",
                        String.class, null);
                String netstatsInterval = configMgr.get(
                        "CollectNetworkUsageInterval",
                        String.class, null);
                String accelerometerEnabled = ConfigurationManager.getInstance().get("Mobile_Report_IsEnabled_accelerometer",
                        String.class, null);
                String appInfoInterval = configMgr.get(
                    "CollectAppStartInterval",
                    String.class, null);
                triggerListener.dispatchTrigger("QuickQuestion", quickQuestionTriggerVal, Trigger.SPLASH);
                triggerListener.dispatchTrigger("EnablePssReportsAndroid", daySuppressionTriggerVal, Trigger.SPLASH);
                triggerListener.dispatchTrigger("SendPersistedReportsInterval", daySuppressionIntervalTriggerVal,
                        Trigger.SPLASH);
                triggerListener.dispatchTrigger("CollectBatteryStatusItemInterval", batteryStatsInterval, Trigger.SPLASH);
                triggerListener.dispatchTrigger("CollectNetworkUsageInterval", netstatsInterval, Trigger.SPLASH);
                triggerListener.dispatchTrigger("Mobile_Report_IsEnabled_accelerometer", accelerometerEnabled,
                        Trigger.SPLASH);
                triggerListener.dispatchTrigger("CollectAppStartInterval", appInfoInterval,
                    Trigger.SPLASH);

                // Defaults to false, so proactive notifications are scheduled only when
                // configuration turns them on.
                boolean shouldScheduleNotifications = configMgr.get("EnableProactiveNotifications", Boolean.class, false);
                if (shouldScheduleNotifications) {
                    ProactiveNotificationScheduler.schedule(context);
                    ProactiveNotificationScheduler.startNotificationService(context);
                }

            }
            if (postSplashCallback != null) {
                postSplashCallback.onSplashResult(result);
            }
        }
    }

    @Deprecated
    protected final boolean usePhoneNumberFromConfig() {
        return true;
    }

    /**
     * Overridable source for the account identifier written during configuration save; a null
     * return leaves the stored identifier unchanged.
     */
    protected String defaultAccountIdentifier(AppConfiguration appConfig) {
        return appConfig.getPhoneNumber();
    }

    @SuppressLint("TrulyRandom")
    protected void saveConfigurationsToAppPrefs(Context context, AppConfiguration appConfig) throws NumberFormatException {
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        SecurityPrefs securityPrefs = SecurityPrefs.getInstance(context);

        // On an emulator the IMEI comes from configuration instead of the device.
        String deviceId = DeviceUtils.isEmulator() ? appConfig.getDeviceImei() : DeviceUtils.getDeviceId(context);
        appPrefs.setDeviceImei(deviceId);

        saveSublevel(context);
        String accountIdentifier = defaultAccountIdentifier(appConfig);

        if (accountIdentifier != null) {
            appPrefs.setAccountIdentifier(accountIdentifier);
        }
        // One generator supplies both the random scan weekday and the random scan hour further
        // down.
        SecureRandom rand = new SecureRandom();
        ConfigurationApplier applier = InstanceRegistry.getInstance().get(ConfigurationApplier.class);
        // Identity is applied after the account identifier is written, using the same loaded
        // configuration.
        applier.applyIdentity(context, appConfig);

        String phoneNumber = appConfig.getPhoneNumber();
        if (phoneNumber != null) {
            appPrefs.setPhonenumber(phoneNumber);
        }

        appPrefs.setAmaAsyncmlUrl(appConfig.getAsyncmlServerUrl());
        appPrefs.setPartnerBrandIdentifier(appConfig.getPartnerBrandId());

        String restSecUrl = appConfig.getRestSecurityServletUrl();
        if (restSecUrl != null) {
            securityPrefs.setAmaSecurityUrl(restSecUrl);
        }
        if (appConfig.getSafeBrowsingUrl() != null) {
            securityPrefs.setAmaSafeBrowsingUrl(appConfig.getSafeBrowsingUrl());
        }

        appPrefs.setSmsSender(appConfig.getSmsSender());

        // Uses the task's own context rather than the context argument; both refer to the same
        // object when called from doInBackground.
        SyncSettings syncSettings = SyncSettings.create(getContext());
        syncSettings.setBatteryLevelThresholdSync(appConfig.getBatteryLevelThreshold());

        securityPrefs.setAppAssistNextTime(appConfig.getAppAssistRequeryTimeInterval());

        syncSettings.setAutoSyncFrequency(appConfig.getAutoSyncFrequency());
        syncSettings.setAutoSyncDayOfMonth(appConfig.getAutoSyncDayOfMonth());
        syncSettings.setAutoSyncDayOfWeek(appConfig.getAutoSyncDayOfWeek());
        syncSettings.setAutoSyncTimeOfDay(appConfig.getAutoSyncTimeOfDay());

        appPrefs.setFeatures(appConfig.getFeatures());

        appPrefs.setApplicationReportingFeatures(appConfig.getReportingFeatures());

        appPrefs.setShowHiddenMenus(appConfig.isShowHiddenMenus());

        handleCheckEligibilityHeader(getContext());

        LocationPrefs.getInstance(getContext()).setLocationEnabled(appConfig.isLocationEnabled());
        FullSyncPreferences.getInstance(getContext()).setDifferentialFileSyncEnabled(appConfig.isDifferentialFileSyncEnabled());

        securityPrefs.setAppAssistNextTime(appConfig.getAppAssistRequeryTimeInterval());
        securityPrefs.setSecurityScanFrequency(AutoSyncFrequency.WEEKLY);

        // nextInt(7) yields 0 to 6, one index per weekday, spreading weekly scans across devices.
        AutoSyncDayOfWeek autoSyncDayOfWeek = AutoSyncDayOfWeek.generateAutoSyncDayOfWeekFromIndex(rand.nextInt(7));
        securityPrefs.setSecurityScanDayOfWeek(autoSyncDayOfWeek);

        int hourToScan = rand.nextInt(24);
        // The random hour is only the fallback; a configured DefaultSecurityAutoScanTime replaces
        // it, so for example a configured 3 gives every device the same scan hour.
        hourToScan = ConfigurationManager.getInstance().get("DefaultSecurityAutoScanTime", Integer.class, hourToScan);
        AutoSyncTimeOfDay autoSyncTimeOfDay = AutoSyncTimeOfDay.generateAutoSyncTimeOfDayFromIndex(hourToScan);
        securityPrefs.setSecurityScanTimeOfDay(autoSyncTimeOfDay);

        securityPrefs.setSecurityPushFrequency(AutoSyncFrequency.CONTINUOUS);
        securityPrefs.setSecurityScanIfMediaChanged(ConfigurationManager.getInstance().get(
                "DefaultSecurityAutoMediaScanOn", Boolean.class, true));
        securityPrefs.setSecurityCloudav(ConfigurationManager.getInstance().get("defaultCloudSharing", Boolean.class,
                true));
        securityPrefs.setSecurityNotifyDownload(true);
        securityPrefs.setSecurityScanRealtime(ConfigurationManager.getInstance().get("set_security_fragment_realtime_scan_default",
                Boolean.class, true));
        securityPrefs.setSecuritySafeBrowser(true);
        securityPrefs.setSecurityTrayicon(ConfigurationManager.getInstance().get("defaultTrayIconPrefValue", Boolean.class,
                false));

        if (appConfig.getDownloadServerUrl() != null) {
            securityPrefs.setDownloadServerUrl(appConfig.getDownloadServerUrl());
        }

        // Default returns true, so the configured phone number is stored as a hashed credential
        // unless a subclass opts out.
        if (setHandshakeTokenWithPhoneNumber()) {
            ReflectionAccountUtil.storeHashedCredential(appPrefs, "socks", appConfig.getPhoneNumber());
        }

        int preloadedVersion = appConfig.getPreloadedThreatDatabaseVersion();
        // -1 means no preloaded threat database version, leaving the stored value unchanged.
        if (preloadedVersion != -1) {
            securityPrefs.setPreloadedThreatDatabaseVersion(preloadedVersion);
        }

        appPrefs.setDuid(DeviceIdUtil.getDeviceIdOrMac(context));
    }

    public void handleCheckEligibilityHeader(Context context) {
        // do nothing
    }

    /**
     * Example: login and setup done gives LOGGED_IN; setup not done with an existing account gives
     * RETURN_USER; setup done without login gives NEW_USER, since the account check also requires
     * setup not done.
     */
    protected SplashResult getSplashResult(PropertyExchangeService pes, Context context) {
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        final boolean isSetupDone = appPrefs.isSetupDone();

        if (!appPrefs.isLoginDone() || !isSetupDone) {
            if ((appPrefs.isAccountExists() && !isSetupDone)) {
                return SplashResult.RETURN_USER;
            } else {
                return SplashResult.NEW_USER;
            }
        } else {
            return SplashResult.LOGGED_IN;
        }
    }

    /**
     * Rebuilds the last sync's results from stored settings and registers them in the service
     * registry; if no sync date is stored nothing is registered.
     */
    protected void setupApplicationForAuthenticatedUser(AppPrefs appPrefs) {
        SyncSettings syncPrefs = SyncSettings.create(getContext());

        Date lastSyncDate = syncPrefs.getLastSyncTime();

        if (lastSyncDate != null) {
            SyncDirection syncDirection = SyncDirection.fromString(syncPrefs.getLastSyncDirection());

            boolean isAutomatic = syncPrefs.isLastSyncTypeAutomatic();

            boolean isWeb = syncPrefs.isLastSyncTypeWeb();

            // First Sync was attempted... since there is a date
            SyncResults syncResults = new SyncResults(syncDirection, isAutomatic, isWeb);
            syncResults.setSyncDate(lastSyncDate);

            syncResults.setComplete(syncPrefs.isLastSyncSuccessful());

            // Contacts sync results using SyncResults2
            if (syncPrefs.isContactsSynced()) {
                ContactSyncResults contactsSyncResults = new ContactSyncResults();
                contactsSyncResults.load(getContext());
                syncResults.addComponent(contactsSyncResults);
            }

            // Created only when images or videos were synced, so an empty media tally is never
            // attached.
            SyncResultTally mediaSyncResults = null;

            if (syncPrefs.isImagesSynced()) {
                if (mediaSyncResults == null) {
                    mediaSyncResults = new SyncResultTally();
                }
                ImageSyncResults imagesSyncResults = new ImageSyncResults();
                imagesSyncResults.load(getContext());
                mediaSyncResults.addComponent(imagesSyncResults);
            }

            if (syncPrefs.isVideosSynced()) {
                if (mediaSyncResults == null) {
                    mediaSyncResults = new SyncResultTally();
                }
                VideoSyncResults videoSyncResults = new VideoSyncResults();
                videoSyncResults.load(getContext());
                mediaSyncResults.addComponent(videoSyncResults);
            }

            if (mediaSyncResults != null) {
                syncResults.addComponent(mediaSyncResults);
            }
            ServiceRegistry.getInstance().register(SyncResults.class, syncResults);
        }
    }

    protected boolean setHandshakeTokenWithPhoneNumber() {
        return true;
    }

    protected boolean setHandshakeTokenWithEmail() {
        return false;
    }

    protected void performChecksBeforeSettingPreferences(boolean newInstallation) {

    }

    protected final Context getContext() {
        return context;
    }

    /**
     * Overridable; the default writes a fixed sublevel value during configuration save.
     */
    protected void saveSublevel(Context context) {
        AppPrefs.getInstance(context).setSubLevel(127);
    }

    protected boolean doGCMRegistration() {
        return true;
    }

    /**
     * Ensures post property exchange anonymous completion that the account is auto-provisioned.
     */
    protected void ensureAutoProvisioned() {
        AppPrefs appPrefs = AppPrefs.getInstance(context);
        String gcmSenderId = appPrefs.getGcmSenderIdentifier();
        // Without a sender identifier none of the push or provisioning steps run.
        boolean maybeNeedGcmRegistration = gcmSenderId != null;
        if (maybeNeedGcmRegistration) {
            String registrationId = DeviceRegistrationHelper.getGcmRegistrationId(context);
            // No registration id yet means push registration comes first; session and provisioning
            // checks wait for a later run.
            if (registrationId == null) {
                logger.a("Property exchange anonymous done: perform gcm " + "registration");
                DeviceRegistrationHelper.registerForGcm(context);
            } else {
                String sessionToken = appPrefs.getSecuritySessionId();
                // A stored session token means the account is already authenticated, so only the
                // notification token is refreshed, and only when the flag enables that API.
                if (sessionToken != null) {
                    // Genesis API
                    if (NotificationRegistrar.NotificationFlags.getInstance().getUseGenesisApiForNotificationActions()) {
                        logger.a("Property exchange anonymous done: perform genesis " + "notification registration");
                        NotificationRegistrar registrar = NotificationRegistrar.getInstance(context);
                        registrar.updateToken(registrationId);
                    }
                } else {
                    String autoProvisioningStatus = appPrefs.getProvisioningStatus();
                    // Auto-provisioning starts only when no provisioning status has been stored,
                    // so it is not restarted once a status exists.
                    if (autoProvisioningStatus == null) {
                        logger.a("Property exchange anonymous done: perform auto provision");
                        AppHelper.startAutoProvisionService(context);
                    }
                }
            }
        }
    }
}
