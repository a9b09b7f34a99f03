/*
 * Android started service that runs a property exchange with a server on a background AsyncTask
 * each time it is started, then stops itself. Unless a plain exchange is requested, it first
 * recomputes location, lock, auto-backup and security values into the AppPrefs store, sends the
 * listed keys plus some device facts, and afterwards reads the stored values back into
 * LocationPrefs, SyncSettings and SecurityPrefs. A PropertyExchangeException is returned from the
 * background step rather than thrown, and onPostExecute dispatches on its operation code to retry,
 * re-request, reset the app or schedule a later attempt. Each run ends by releasing the property
 * exchange wake lock, which restartSyncService takes again before starting the next run.
 */
package com.renratro.android.common.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LocationPrefs;
import com.renratro.android.app.prefs.LockPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.app.prefs.SupporterPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.application.BaseApplication;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.listeners.SupportNumberUpdateListener;
import com.renratro.android.common.receiver.NetworkAvailableReceiver;
import com.renratro.android.common.service.beans.NetworkReceiverBean;
import com.renratro.android.common.service.beans.RequestServiceBean;
import com.renratro.android.common.service.beans.SafeBrowsingServiceBean;
import com.renratro.android.common.service.beans.SendAckServiceBean;
import com.renratro.android.common.service.beans.StorageSyncServiceBean;
import com.renratro.android.common.util.AlarmScheduler;
import com.renratro.android.common.util.AlarmUtil;
import com.renratro.android.common.util.GlobalSettingsHelper;
import com.renratro.android.common.util.NotificationUtil;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.common.util.ServerRetryUtil;
import com.renratro.android.common.util.SettingsPopulator;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.root.RootDetector;
import com.renratro.android.servicecommon.ama.exception.PropertyExchangeException;
import com.renratro.android.servicecommon.ama.service.asyncml.AsyncmlException;
import com.renratro.android.servicecommon.ama.service.PropertyExchangeService;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.enums.AutoSyncBatteryLevel;
import com.renratro.android.util.enums.AutoSyncConnectionTypes;
import com.renratro.android.util.enums.AutoSyncDayOfMonth;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFileTypes;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.exception.ServerUnavailableException;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.PackageUtils;
import com.renratro.android.util.util.ServiceRegistry;
import com.renratro.android.util.util.ServiceUtil;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BasePropertyExchangeSyncService extends Service
{
    private static final Logger logger = LoggerFactory.a(BasePropertyExchangeSyncService.class);

    /**
     * Keys that getPreferenceValues copies from the store into the outgoing map, reached through
     * getSyncKeys, and that applyDeviceSettings copies to global settings. Many of them are
     * written by updateSettingsState just before they are read; a subclass can send a different
     * set by overriding getSyncKeys.
     */
    public static final String[] syncPropertyKeys = {
            /** Location Settings **/
            "LOCATIONCHECK_ON",
            "GPS_INTERVAL",
            "GPS_BATTERY",
            "INSTALLED_USER",
            "CURRENT_LOCKSTATUS",
            "DATA_WIPED",
            "AUTOBACKUP_FREQUENCY",
            "AUTOBACKUP_DAY",
            "AUTOBACKUP_MINIMUM_BATTERY_LEVEL",
            "AUTOBACKUP_CONTACTS",
            "AUTOBACKUP_PICTURES",
            "AUTOBACKUP_VIDEOS",
            "AUTOBACKUP_WIFI",
            "AUTOBACKUP_CARRIER",
            /** administrative properties**/
            "ANDROID_DEVICE_ADMIN",
            /** Security settings */
            "security_cloudav",
            "security_trayicon",
            "security_scan_nextscan",
            "security_scan_realtime",
            "security_scan_if_media_changed",
            "security_scan_dayofweek",
            "security_scan_frequency",
            "security_scan_timeofday",
            "security_trayicon",
            "security_safe_browser",
            "mts-filescan-fingerprint",
            //Handshake Token
            "HandshakeToken"
            };

    /**
     * Application context captured in onCreate; the background task and the helpers use it, so
     * nothing here may run before onCreate.
     */
    private Context context;
    /**
     * AppPrefs store holding the exchanged properties as string values; updateSettingsState writes
     * into it before collectProperties reads it, and the apply methods read it back after the
     * exchange.
     */
    protected AppPrefs propertyStore;
    /**
     * True when the start intent asked for a plain exchange of the whole store, which skips the
     * recomputation in collectProperties and the settings pass in syncAllSettings; it is also
     * passed to the repeating alarm in handleSyncError.
     */
    private boolean onlyPropertyExchange;
    /**
     * Created and attached in onCreate only when support is enabled, and detached in onDestroy
     * under the same check; it stays null otherwise.
     */
    protected SupportNumberUpdateListener supportNumberListener;
    /**
     * Feature gate for the recovery, sync and threat scan sections; a section whose check fails is
     * skipped entirely.
     */
    protected FeatureLevels featureChecker;

    /**
     * Email and password snapshots taken in collectProperties before the exchange;
     * updateLastSyncTime compares them with the values stored after syncAllSettings.
     */
    private String lastUserId;
    private String lastDeviceToken;

    /**
     * Set from the safe browser and tray icon security settings in updateSettingsState, and only
     * when threat scan is enabled.
     */
    protected boolean backupEnabled;
    protected boolean locationSyncEnabled;
    /**
     * Cloud AV flag as it was before the exchange; syncFeatureFlag compares it with the value
     * afterwards to detect a change. It keeps its previous value when threat scan is disabled.
     */
    protected boolean featureEnabled;

    /**
     * Runs the exchange off the main thread and returns null on success or the
     * PropertyExchangeException on failure, so all result handling, including restarts and
     * stopSelf, happens on the main thread in onPostExecute.
     */
    protected class SyncTask extends AsyncTask<Void, Void, Object>
    {
        @Override
        protected Object doInBackground(Void... params)
        {
            // Delegates to runSync so that a subclass of the task can override the work itself.
            return runSync(params);
        }

        protected Object runSync(Void... params)
        {
            PropertyExchangeService propertyExchangeService = (PropertyExchangeService) ServiceRegistry.getInstance().get(PropertyExchangeService.class);
            // Partial users take a reduced path: settings come from the AppConfiguration instead
            // of being populated from DeviceInfo, and collectProperties skips several
            // user-specific keys.
            boolean partialUser = GlobalSettingsHelper.isPartialUser(context);

            if (!partialUser)
            {
                SettingsPopulator.populateSettings((DeviceInfo) ServiceRegistry.getInstance().get(DeviceInfo.class),
                        getApplicationContext());
            }
            else
            {
                AppConfiguration config = InstanceRegistry.getInstance().get(AppConfiguration.class);
                try
                {
                    // A load failure is only logged; applyDeviceSettings still runs with whatever
                    // the configuration holds.
                    config.load();
                } catch (ConfigurationException ex)
                {
                    logger.c("Unable to load configuration properties.", ex);
                }
                BaseApplication.applyDeviceSettings(config, context);
            }

            try
            {
                // When the store marks the server as down no request is made; the exception is
                // returned instead of thrown so onPostExecute handles it like a failed exchange,
                // and checkMdnChange is skipped.
                if (propertyStore.isServerDown())
                {// omit call to server because the service is unavailable
                    return new PropertyExchangeException("Failed to send client properties", 503, null, 503, null);
                }
                else if (onlyPropertyExchange)
                {
                    // The plain mode sends the whole store as it stands, without recomputing
                    // derived values first and without applying the results to local settings
                    // afterwards.
                    propertyExchangeService.exchangeSyncProperties(false,
                            propertyStore.getAll(),
                            getApplicationContext(),
                            getExtraProperties());
                }
                else
                {
                    // collectProperties must run before the exchange because it writes the derived
                    // lock, location and backup values into the store and only then copies the
                    // sync keys into this map.
                    Map<String, String> properties = collectProperties(partialUser);
                    DeviceInfo deviceInfo = (DeviceInfo) ServiceRegistry.getInstance().get(DeviceInfo.class);
                    deviceInfo.setCharging(partialUser);
                    deviceInfo.setRooted(SyncSettings.create(context).isCeHeaderSupported());
                    if (partialUser)
                    {
                        propertyExchangeService.exchangeSyncProperties(false, properties, getApplicationContext(),getExtraProperties());
                    }
                    else
                    {
                        // Full users refresh device settings again, exchange, and then
                        // syncAllSettings reads the store back into local settings; an exception
                        // from the exchange skips that pass.
                        SettingsPopulator.populateSettings(deviceInfo, getApplicationContext());
                        propertyExchangeService.exchangeSyncProperties(false, properties, getApplicationContext(),getExtraProperties());
                        syncAllSettings();
                    }
                    // Reached only when the exchange did not throw, so a retry alarm set by
                    // handleSyncError stays until a full-mode sync succeeds; the plain mode leaves
                    // it in place.
                    AlarmScheduler.cancelAlarm(getApplicationContext());
                }
            }
            catch (final PropertyExchangeException error)
            {
                // Returned rather than rethrown, since AsyncTask cannot pass a thrown exception on
                // to onPostExecute.
                return error;
            }

            // Runs only after an exchange that did not fail, and defaults to on when the
            // configuration lacks the key. A detected number change resets app data from this
            // background thread, yet the task still returns null and onPostExecute takes the
            // success path.
            if (ConfigurationManager.getInstance().get("PhoneNumberMustMatchDevice", Boolean.class, true))
            {
                checkMdnChange();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            // Any other result, including null, counts as success.
            if (result instanceof PropertyExchangeException)
            {
                PropertyExchangeException exception = (PropertyExchangeException) result;
                // Operations 3, 2 and 1 lead to restarts or resets through the hooks below, 5 goes
                // to the fallback hook, 503 schedules a delayed retry, and every other code goes
                // to handleSyncError.
                switch (exception.getOperation())
                {
                    case 3:
                        onSyncRequest();
                        break;
                    case 1:
                        // A non-null AsyncmlException cause means a full reset using the server's
                        // message; without a cause only the preferences are cleared and an
                        // analytics event records the reset.
                        AsyncmlException asyncmlException = (AsyncmlException) exception.getCause();
                        if (asyncmlException != null)
                        {//reset application
                            showError(asyncmlException.getErrorMessage());
                        }
                        else
                        {//only clear application data
                            Analytics.Instance.createDispatcher("AppPrefsCleared").dispatch("BasePropertyExchangeSyncService", new Extra("ErrorMessage","OPERATION_RESET"));
                            onAppPrefsCleared();
                        }
                        break;
                    case 2:
                        onSyncRetry();
                        break;
                    case 5:
                        onSyncFallback();
                        break;
                    case 503:
                        // The cause is passed on only when it is a ServerUnavailableException; any
                        // other cause reaches the retry scheduler as null.
                        ServerUnavailableException sue = ((exception.getCause() != null)
                                && (exception.getCause() instanceof ServerUnavailableException))
                                ? (ServerUnavailableException) exception.getCause() : null;

                        ServerRetryUtil.scheduleServerUnavailableRetry(context, sue, "property-exchange-sync");
                        break;
                    default:
                        handleSyncError(exception);
                        break;
                }
            }
            else
            {
                // The subclass hook runs first, then settings are mirrored to global storage when
                // the device is multi-user.
                onSyncSucceeded();
                applyDeviceSettings();
            }
            // Release the wake lock held for this sync
            AppHelper.releaseWakeLock(AppConstants.WAKE_LOCK_PROPERTY_EXCHANGE);
            // Every run ends here whatever the result; restarts requested above were already
            // issued through startService before this call.
            stopSelf();
        }
    }

    /**
     * Copies settings into global storage only when AppPrefs reports multi-user support and the
     * current user is not a partial user; the unsupported-multi-user notification flag is copied
     * in every case.
     */
    public void applyDeviceSettings()
    {
        AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
        GlobalSettingsHelper.setShowMultiuserUnsupportedNoti(getApplicationContext(), appPrefs.getShowMultiuserUnsupportedNoti());
        boolean isMultiUser = (appPrefs.isMultiUserSupported()) && (!GlobalSettingsHelper.isPartialUser(context));
        if (isMultiUser)
        {
            GlobalSettingsHelper.setGcmSenderAndToken(getApplicationContext(), appPrefs.getGcmSenderIdentifier(), appPrefs.getCallCare());
            GlobalSettingsHelper.setMultiprofileEnabled(getApplicationContext(), String.valueOf(isMultiUser));
            GlobalSettingsHelper.setGcmRetryTime(getApplicationContext(), appPrefs.getGcmRetryTimeMs());
            // Uses getSyncKeys, so an override there changes both the exchanged keys and the keys
            // saved globally.
            GlobalSettingsHelper.savePropertiesToGlobal(context, getSyncKeys());
            GlobalSettingsHelper.backupHeaders(context);
            GlobalSettingsHelper.initApplicationIds(getApplicationContext());
            GlobalSettingsHelper.saveLockProperties(getApplicationContext());
            AlarmUtil.startMultiProfileMonitor(getApplicationContext());
        }
    }

    /**
     * Hook for extra values sent with each exchange; the base version returns null.
     */
    public HashMap<String,String> getExtraProperties()
    {
        return null;
    }

    /**
     * Hook called on the main thread after a run whose result is not an exception; empty by
     * default.
     */
    public void onSyncSucceeded()
    {
    }

    /**
     * Compares the device phone number with the stored one through AppHelper; on a change it
     * resets app data with the number-change message and then notifies subclasses through
     * onSyncCancelled. It is called from the background thread.
     */
    public void checkMdnChange()
    {
        if (AppHelper.isPhoneNumberChanged(getApplicationContext(), propertyStore.getPhonenumber(), propertyStore.getApplicationState()))
        {
            showError(context.getString(CommonResourceIds.string.error_mdn_change));
            onSyncCancelled();
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Started-only service; binding returns no interface.
        return null;
    }

    /**
     * Sends an acknowledgement, then schedules a new run of this same service class.
     */
    public void onSyncRetry()
    {
        sendAcknowledgement();
        restartSyncService();
    }

    /**
     * Starts the request service first, then acknowledges and restarts the exchange; the request
     * and acknowledgement steps each do nothing when no implementation class is registered.
     */
    public void onSyncRequest()
    {
        startRequestService();
        sendAcknowledgement();
        restartSyncService();
    }

    /**
     * Hook for operation 5; empty by default.
     */
    public void onSyncFallback()
    {
    }

    /**
     * Logs every failure that reaches it, but only operation -1 leads to a retry: through a
     * network-available receiver when one is registered, otherwise through a repeating alarm.
     */
    public void handleSyncError(PropertyExchangeException exception)
    {
        logger.d("message[" + exception.getErrorMessage() + "], code[" + exception.getErrorCode() + "]", exception);
        if (exception.getOperation() == -1)
        {
            Class<?> networkAvailableReceiverClass = ImplementationRegistry.getInstance().getImplementationClass(NetworkAvailableReceiver.class);
            if (networkAvailableReceiverClass != null)
            {
                AppPrefs appPrefs = AppPrefs.getInstance(context);
                // Records pending operation 16 and then enables the registered receiver component.
                appPrefs.addApplicationPendingOperation(16);
                AppHelper.enableComponent(context, networkAvailableReceiverClass.getName());
            }
            else
            {
                // Fallback when no receiver implementation exists; the alarm gets 60 and the
                // current plain-exchange flag.
                AlarmScheduler.scheduleRepeatingAlarm(getApplicationContext(), 60, onlyPropertyExchange);
            }
        }
    }

    /**
     * Reached when the server asks for a reset without an error cause: the empty message still
     * resets app data and sync state, and global settings are then cleared if needed.
     */
    public void onAppPrefsCleared()
    {
        showError("");
        clearGlobalSettingsIfNeeded();
    }

    /**
     * Clears the global settings when multi-user support or the multi-profile setting is enabled.
     */
    private void clearGlobalSettingsIfNeeded()
    {
        // Either condition is enough, so global data is cleared even when only the multi-profile
        // flag is still set.
        if (AppPrefs.getInstance(getApplicationContext()).isMultiUserSupported()
                || GlobalSettingsHelper.isMultiprofileEnabled(getApplicationContext()))
        {
            GlobalSettingsHelper.clearGlobalSettings(getApplicationContext());
        }
    }

    /**
     * Resets app data through AppHelper with the given message, then resetSyncState cancels the
     * alarm and turns off auto sync and mobile sync; every reset path here goes through this
     * method.
     */
    public void showError(String errorMessage)
    {
        AppHelper.resetAppData(getApplicationContext(), null, errorMessage);
        resetSyncState();
    }

    /**
     * Subclasses implement the two setters; the cancelled alarm is the same one handleSyncError
     * can schedule.
     */
    protected void resetSyncState()
    {
        AlarmScheduler.cancelAlarm(getApplicationContext());
        setAutoSyncEnabled(false);
        setSyncMobileAllowed(false);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The fields the task relies on are initialised here, before onStartCommand can launch a
        // task.
        context = getApplicationContext();
        propertyStore = AppPrefs.getInstance(context);
        featureChecker = new FeatureLevels(context);

        if (featureChecker.isSupportEnabled())
        {
            supportNumberListener = new SupportNumberUpdateListener(getApplicationContext());
            supportNumberListener.attach();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (featureChecker.isSupportEnabled())
        {
            // The null check covers a listener that was never created.
            if (supportNumberListener != null)
            {
                supportNumberListener.detach();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent leaves the previous mode in place; before any start the field is false.
        if (intent != null)
        {
            onlyPropertyExchange = intent.getBooleanExtra("com.renratro.android.extra.property.exchange.only", false);
        }
        // Each start launches its own task, and each task ends with stopSelf.
        new SyncTask().execute();

        // Asks the system to redeliver the start intent if the process dies, so the plain-exchange
        // extra survives a restart.
        return START_REDELIVER_INTENT;
    }

    public void onSyncCancelled()
    {
    }

    /**
     * Does nothing unless an acknowledgement service is registered; then it enables the network
     * receiver if one exists, adds state 1 to the application state, takes the send-ack wake lock
     * and starts the service with sendAck set.
     */
    protected void sendAcknowledgement()
    {
        Class<?> ackReceiverClass = ImplementationRegistry.getInstance().resolveImplementation(SendAckServiceBean.class, null);
        if (ackReceiverClass != null)
        {
            Class<?> networkAvailableReceiverClass = ImplementationRegistry.getInstance().resolveImplementation(NetworkReceiverBean.class, null);
            if (networkAvailableReceiverClass != null)
            {
                AppHelper.enableComponent(getApplicationContext(), networkAvailableReceiverClass.getName());
            }
            propertyStore.addApplicationState(1);
            Intent intent = new Intent(getApplicationContext(), ackReceiverClass);
            intent.putExtra("sendAck", true);
            AppHelper.acquireWakeLock(getApplicationContext(), AppConstants.WAKE_LOCK_SEND_ACK, 1);
            startService(intent);
        }
    }

    /**
     * Takes the request wake lock before the start call and adds state 16 after it; nothing
     * happens when no request service is registered.
     */
    protected void startRequestService()
    {
        Class<?> requestServiceClass = ImplementationRegistry.getInstance().resolveImplementation(RequestServiceBean.class, null);
        if (requestServiceClass != null)
        {
            AppHelper.acquireWakeLock(getApplicationContext(), AppConstants.WAKE_LOCK_REQUEST_SERVICE, 1);
            startService(new Intent(getApplicationContext(), requestServiceClass));
            propertyStore.addApplicationState(16);
        }
    }

    /**
     * Starts a fresh run of the concrete subclass with no extras, so that run uses the full mode;
     * the property exchange wake lock is taken here and released at the end of a run's
     * onPostExecute.
     */
    protected void restartSyncService()
    {
        Intent reInitIntent = new Intent(getApplicationContext(), this.getClass());
        AppHelper.acquireWakeLock(getApplicationContext(), AppConstants.WAKE_LOCK_PROPERTY_EXCHANGE, 1);
        startService(reInitIntent);
    }
    
    /**
     * Builds the outgoing map: snapshots the credentials, recomputes derived values into the
     * store, copies the sync keys that hold string values, then adds device facts that are not
     * written to the store.
     */
    public Map<String, String> collectProperties(boolean partialUser)
    {// Remember the current user credentials to detect changes later
        lastUserId = propertyStore.getEmail();
        lastDeviceToken = propertyStore.getPassword();
        updateSettingsState(partialUser);
        // Read after updateSettingsState so freshly written values are included; keys written
        // there but absent from getSyncKeys, such as AUTOBACKUP_TIME_RANGE and
        // APPLICATION_PERMISSION, stay out of the map.
        Map<String,String> properties = getPreferenceValues(propertyStore, getSyncKeys());
        properties.put("IS_DEVICE_ROOTED", RootDetector.isRooted(getApplicationContext()) ? "1" : "0");
        try
        {
            // Only the flags field is used, to tell whether this app is a system app or an updated
            // system app.
            int flags = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).flags;
            boolean isSystemApp = PackageUtils.isSystemFlag(flags)
                    || PackageUtils.hasUpdatedSystemFlag(flags);
            properties.put("IS_SYSTEM_APP", isSystemApp ? "1" : "0");
        }
        catch(PackageManager.NameNotFoundException e)
        {
            // When the lookup fails, IS_SYSTEM_APP is simply left out of the map.
            logger.d("This is weird how can package manager say our package is not there in the device");
        }
        
        properties.put("display-name", getDeviceDisplayName());
        return properties;
    }
    
    /**
     * Returns the display name of the device.
     * @return the display name.
     */
    public static String getDeviceDisplayName()
    {
        // Example: manufacturer Maker and model M1 give Maker-M1.
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }

    /**
     * Missing keys and keys stored as null are left out rather than sent as empty strings, and a
     * key listed twice yields a single entry. getString needs string values under these keys.
     */
    public static Map<String, String> getPreferenceValues(SharedPreferences sharedPreferences,
            String[] keys)
    {
        Map<String, String> values = new HashMap<String, String>();
        for (String key : keys)
        {
            String value = sharedPreferences.getString(key, null);
            if (value != null)
            {
                values.put(key, value);
            }
        }

        return values;
    }

    /**
     * Makes CURRENT_LOCKSTATUS 3 instead of 1 when the first lock flag is set; false by default.
     */
    protected boolean isLockStatusEnforced()
    {
        return false;
    }
    
    /**
     * A failed load is logged and saveConfig still runs, so features are written from the
     * configuration as it stands.
     */
    protected void loadConfigFile()
    {
        // Reload the configuration properties
        final AppConfiguration config = new AppConfiguration(getApplicationContext(), CommonResourceIds.bool.config);
        try
        {
            config.load();
        }
        catch (ConfigurationException e)
        {
            logger.c("Error Loading config file");
        }
        // Save in the property store
        saveConfig(config);
    }
    
    /**
     * Subclasses can override this to store more of the configuration.
     */
    protected void saveConfig(AppConfiguration config)
    {
     // Store the configured features in the property store
        AppPrefs.getInstance(getApplicationContext()).setFeatures(config.getFeatures());
    }

    /**
     * Rewrites the derived properties in the store from local settings before each full exchange;
     * partial users skip the user-specific keys, and each block runs only when its feature check
     * passes.
     */
    @SuppressLint({"DefaultLocale", "TrulyRandom"})
    public void updateSettingsState(boolean partialUser)
    {
        if (!partialUser)
        {
            // Only full users report whether this is the installed user.
            propertyStore.set("INSTALLED_USER", propertyStore.isInstalledUser() ? "1" : "0");
        }
        // Runs for partial and full users alike, so HandshakeToken is in place before the sync
        // keys are copied.
        updateGcmHandshake();

        LockPrefs lockSettings = LockPrefs.getInstance(getApplicationContext());
        if (featureChecker.isActionTypeEnabled("recovery"))
        {
            // Precedence: a secure lock with any flag gives 4; otherwise the first flag gives 1,
            // or 3 when the subclass enforces it; otherwise flag 4096 gives 2, or 3 with a web
            // lock password; otherwise 0. Example: no secure lock and only flag 4096 without a web
            // password yields 2.
            int lockState = propertyStore.getApplicationState();
            if (lockSettings.isSecureLockUsed() && AppHelper.isAnyFlagSet(lockState))
            {
                propertyStore.set("CURRENT_LOCKSTATUS", "4");
            }
            else if (AppHelper.isFlagOneSet(lockState))
            {
                if (isLockStatusEnforced())
                {
                    propertyStore.set("CURRENT_LOCKSTATUS", "3");
                }
                else
                {
                    propertyStore.set("CURRENT_LOCKSTATUS", "1");
                }
            }
            else if (AppHelper.isFlag4096Set(lockState))
            {
                if (lockSettings.isWebLockPasswordUsed())
                {
                    propertyStore.set("CURRENT_LOCKSTATUS", "3");
                }
                else
                {
                    propertyStore.set("CURRENT_LOCKSTATUS", "2");
                }
            }
            else
            {
                propertyStore.set("CURRENT_LOCKSTATUS", "0");
            }

            if (!partialUser)
            {
                LocationPrefs locationSettings = LocationPrefs.getInstance(getApplicationContext());
                int currentState = propertyStore.getApplicationState();
                // Example: application state 17 has bit 0x10 set, so DATA_WIPED is 1, while state
                // 1 gives 0. This is the same value startRequestService passes to
                // addApplicationState.
                boolean dataWiped = 16 == (currentState & 0x10);
                propertyStore.set("DATA_WIPED", dataWiped ? "1" : "0");
                propertyStore.set("LOCATIONCHECK_ON",
                        locationSettings.isLocationEnabled() ? "1" : "0");
                if (locationSettings.isLocationEnabled())
                {
                    // Divided by 60 by default: 3600 is sent as 60, and integer division drops
                    // remainders, so 90 is sent as 1; applyLocationSettings multiplies back by the
                    // same factor.
                    propertyStore.set("GPS_INTERVAL", ""
                            + (locationSettings.getGpsAutoSyncTime() / (isIntervalInMinutes() ? 60
                                    : 1)));
                    propertyStore.set("GPS_BATTERY", locationSettings.getBatteryLevel() + "");
                }
                else
                {
                    // With location off the interval is sent as 1, which applyLocationSettings
                    // turns into 60 under the default factor.
                    propertyStore.set("GPS_INTERVAL", "1");
                }
            }
        }

        // Device admin status is reported only on FROYO or later and only for full users.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            if (!partialUser)
            {
                propertyStore.set("ANDROID_DEVICE_ADMIN",
                        propertyStore.isAndroidDeviceAdmin() ? "1" : "0");
            }
        }
        SyncSettings syncSettings = SyncSettings.create(getApplicationContext());

        if (featureChecker.isActionTypeEnabled("sync") && !partialUser)
        {
            AutoSyncFrequency autoSyncFrequency = syncSettings.getAutoSyncFrequency();
            propertyStore.set("AUTOBACKUP_FREQUENCY", AutoSyncFrequency.getAutoSyncFrequency(autoSyncFrequency));
            // NEVER clears both the day and the time range; the other frequencies send a day value
            // that matches them and keep or pick a time range.
            if (AutoSyncFrequency.NEVER == autoSyncFrequency)
            {
                propertyStore.set("AUTOBACKUP_DAY", AutoSyncDayOfMonth.getAutoSyncDayOfMonth(AutoSyncDayOfMonth.NONE));
                propertyStore.set("AUTOBACKUP_TIME_RANGE", AutoSyncTimeOfDay.getAutoSyncTimeOfDay(AutoSyncTimeOfDay.NONE));
            }
            else
            {
                if (AutoSyncFrequency.DAILY == autoSyncFrequency)
                {
                    propertyStore.set("AUTOBACKUP_DAY", AutoSyncDayOfWeek.getAutoSyncDayOfWeek(AutoSyncDayOfWeek.NONE));
                }
                else if (AutoSyncFrequency.WEEKLY == autoSyncFrequency
                        || AutoSyncFrequency.FORTNIGHTLY == autoSyncFrequency)
                {
                    propertyStore.set("AUTOBACKUP_DAY", AutoSyncDayOfWeek.getAutoSyncDayOfWeek(syncSettings.getAutoSyncDayOfWeek()));
                }
                else if (AutoSyncFrequency.MONTHLY == autoSyncFrequency)
                {
                    propertyStore.set("AUTOBACKUP_DAY", AutoSyncDayOfMonth.getAutoSyncDayOfMonth(syncSettings.getAutoSyncDayOfMonth()));
                }
                // A chosen time range is kept; only the NONE value triggers the random pick below,
                // so the range stays the same across syncs.
                String time = AutoSyncTimeOfDay.getAutoSyncTimeOfDay(AutoSyncTimeOfDay.NONE);
                time = propertyStore.get("AUTOBACKUP_TIME_RANGE", time);

                if (AutoSyncTimeOfDay.getAutoSyncTimeOfDay(AutoSyncTimeOfDay.NONE).equals(time))
                {// no time range set yet, pick a random one
                    SecureRandom rand = new SecureRandom();
                    // nextInt(23) returns 0 to 22 and defaultPosition maps each index to itself,
                    // so the spinner index is the drawn number; a draw of 5 selects spinner index
                    // 5.
                    int currentHour = rand.nextInt(23);
                    int[] defaultPosition = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23};
                    propertyStore.set("AUTOBACKUP_TIME_RANGE",
                            AutoSyncTimeOfDay.getAutoSyncTimeOfDay(
                                    AutoSyncTimeOfDay.getBySpinnerIndex(defaultPosition[currentHour])));
                }
            }

            // NONE is sent as the TWENTY level, so the server always receives a concrete minimum.
            if ((syncSettings.getAutoSyncBatteryLevel() == AutoSyncBatteryLevel.NONE)
                    || (syncSettings.getAutoSyncBatteryLevel() == AutoSyncBatteryLevel.TWENTY))
            {
                propertyStore.set("AUTOBACKUP_MINIMUM_BATTERY_LEVEL", String.valueOf(AutoSyncBatteryLevel.getIntValue(AutoSyncBatteryLevel.TWENTY)));
            }
            else
            {
                propertyStore.set("AUTOBACKUP_MINIMUM_BATTERY_LEVEL", String.valueOf(AutoSyncBatteryLevel.getIntValue(syncSettings.getAutoSyncBatteryLevel())));
            }

            // The combined type sets all three; otherwise each flag starts at 0 and is raised by
            // substrings of the lowercased enum name, so a name containing contact and video sets
            // contacts and videos but leaves pictures at 0.
            if (syncSettings.getAutoSyncFileTypes() == AutoSyncFileTypes.CONTACTS_IMAGES_VIDEOS)
            {
                propertyStore.set("AUTOBACKUP_CONTACTS", "1");
                propertyStore.set("AUTOBACKUP_PICTURES", "1");
                propertyStore.set("AUTOBACKUP_VIDEOS", "1");
            }
            else
            {
                propertyStore.set("AUTOBACKUP_CONTACTS", "0");
                propertyStore.set("AUTOBACKUP_PICTURES", "0");
                propertyStore.set("AUTOBACKUP_VIDEOS", "0");

                String fileType = syncSettings.getAutoSyncFileTypes().name().toLowerCase();
                if (fileType.contains("all") || fileType.contains("contact"))
                {
                    propertyStore.set("AUTOBACKUP_CONTACTS", "1");
                }
                if (fileType.contains("all") || fileType.contains("photo") || fileType.contains("image"))
                {
                    propertyStore.set("AUTOBACKUP_PICTURES", "1");
                }
                if (fileType.contains("all") || fileType.contains("video"))
                {
                    propertyStore.set("AUTOBACKUP_VIDEOS", "1");
                }
            }
            // Connection flags are written only within this block, that is, for full users with
            // the sync action type enabled.
            applyTimeRangeBackup(null);
        }
        SecurityPrefs securityPrefs = SecurityPrefs.getInstance(getApplicationContext());
        if (featureChecker.isThreatScanEnabled())
        {
            // These values are read before the exchange; featureEnabled is checked again in
            // syncFeatureFlag after it.
            backupEnabled = securityPrefs.isSecuritySafeBrowser();
            locationSyncEnabled = securityPrefs.isSecurityTrayicon();

            // A scan schedule that differs from its old values gets a next date computed by the
            // subclass; applyServiceSettings repeats this check after the exchange.
            if ((securityPrefs.getOldSecurityScanFrequency() != securityPrefs.getSecurityScanFrequency())
                    || (securityPrefs.getOldSecurityScanDayOfWeek() != securityPrefs.getSecurityScanDayOfWeek())
                    || (securityPrefs.getOldSecurityScanTimeOfDay() != securityPrefs.getSecurityScanTimeOfDay()))
            {
                calculateNextSyncDate(securityPrefs.getSecurityScanFrequency(),
                        securityPrefs.getSecurityScanDayOfWeek(), securityPrefs.getSecurityScanTimeOfDay());
            }
        }
        if (featureChecker.isThreatScanEnabled())
        {
            featureEnabled = securityPrefs.isSecurityCloudav();
        }
        // Permission status JSON is stored for every user type, but it is not among
        // syncPropertyKeys.
        propertyStore.set("APPLICATION_PERMISSION", PermissionUtil.getPermissionStatusJson(context));
    }

    /**
     * Turns the SyncSettings connection type into the AUTOBACKUP_WIFI and AUTOBACKUP_CARRIER
     * flags, then writes the same type back to SyncSettings.
     */
    @SuppressLint("DefaultLocale")
	protected void applyTimeRangeBackup(String connectionType)
	{
		SyncSettings syncSettings = SyncSettings.create(getApplicationContext());
		AutoSyncConnectionTypes autoSyncConnectionTypes = syncSettings
				.getAutoSyncConnectionTypes(connectionType);

		if (autoSyncConnectionTypes == AutoSyncConnectionTypes.ALL_TYPES)
		{
			propertyStore.set("AUTOBACKUP_WIFI", "1");
			propertyStore.set("AUTOBACKUP_CARRIER", "1");
		}
		else
		{
			propertyStore.set("AUTOBACKUP_WIFI", "0");
			propertyStore.set("AUTOBACKUP_CARRIER", "0");

			// Outside ALL_TYPES the flags come from substrings of the lowercased enum name: a name
			// containing mobile raises only CARRIER, one containing wifi raises only WIFI.
			String connectiontype = autoSyncConnectionTypes.name().toLowerCase();
			if (connectiontype.contains("all")
					|| connectiontype.contains("wi-fi")
					|| connectiontype.contains("wifi"))
			{
				propertyStore.set("AUTOBACKUP_WIFI", "1");
			}
			if (connectiontype.contains("all") || connectiontype.contains("mobile"))
			{
				propertyStore.set("AUTOBACKUP_CARRIER", "1");
			}
		}
		syncSettings.setAutoSyncConnectionTypes(autoSyncConnectionTypes);
	}
    /**
     * Updates the GCM handshake token.
     * If a sender id is available but no registration id, the GCM feature bit (4096) is subtracted from the feature set.
     * If no sender id is available, the feature set is sent unchanged.
     */
    public void updateGcmHandshake()
    {
        // When a subclass turns the handshake off, the token and feature value are left as they
        // are.
        if (isHandshakeEnabled())
        {
            String regId = null;
            try
            {
                // Any failure to read the registration id is logged and treated as having no id.
                regId = DeviceRegistrationHelper.getGcmRegistrationId(getApplicationContext());
            }
            catch (Exception e)
            {
                logger.d("Failed to get GCMRegistrationId ", e);
            }
            // if there is no senderId in appprefs, then the App does not
            // support GCM functionality so no need to send any gcm handshake token to server
            if (AppPrefs.getInstance(context).getGcmSenderIdentifier() !=null)
            {
                if (regId != null)
                {
                    propertyStore.set("HandshakeToken", regId);
                    // The configured feature value is reloaded on every sync, so both branches
                    // start from the configuration rather than from an earlier result.
                    loadConfigFile();
                    if (logger.f())
                    {
                    	logger.a("PropertyExchangeSync : regId is there : send GCM feature version & gcm handshake token to server : "+ propertyStore.getFeatures());
                    }
                }
                else
                {
                    //no gcm handshake token available , so send feature version without 4096 ie GCM(featureset= featureset- GCM)
                 
                    propertyStore.set("HandshakeToken", propertyStore.getHandshakeToken());
                    loadConfigFile();
                    // loadConfigFile has just written the configured value through AppPrefs, so
                    // the subtraction does not pile up across syncs; a configured 4103 is sent as
                    // 7.
                    propertyStore.setFeatures(propertyStore.getFeatures() - 4096);
                    if (logger.f())
                    {
                        logger.a("PropertyExchangeSync : regId is not there : so subtract & send NON-GCM feature version & don't send any gcm handshake token to server: "+ propertyStore.getFeatures());
                    }
                }
            }
            else
            {
                // Without a sender id the stored token is written back unchanged and the feature
                // value stays as it is, without reloading the configuration.
                propertyStore.set("HandshakeToken", propertyStore.getHandshakeToken());
                //no sender id, so the feature set version is sent as it is
                propertyStore.setFeatures(propertyStore.getFeatures());
                if (logger.f())
                {
                    logger.a("PropertyExchangeSync : SenderID itself is not there: Does not support GCM : so send whtever you have & don't send any gcm handshake token to server : "+ propertyStore.getFeatures());
                }
            }
        }
    }

    protected boolean isHandshakeEnabled()
    {
        // On by default; a subclass returns false to skip updateGcmHandshake.
        return true;
    }

    /**
     * Applies the post-exchange store to local settings in a fixed order; updateLastSyncTime comes
     * last and compares the credentials snapshotted in collectProperties with those now stored.
     */
    public void syncAllSettings()
    {
        applyLocationSettings();
        applyAutoSyncSettings();
        updatePssReports();
        applyServiceSettings();
        syncFeatureFlag();
        updateLastSyncTime();
    }

    /**
     * Hook called the first time PSS reports are configured; empty by default.
     */
    protected void onPssReportsChanged(boolean configured)
    {
    }
    
    protected final void updatePssReports()
    {
    	// Off unless the configuration enables it. The flag is set only after the hook returns, so
    	// a hook that throws leaves it unset and runs again next sync; the exception is swallowed
    	// so the rest of syncAllSettings continues.
    	if(ConfigurationManager.getInstance().get("EnablePssReportsAndroid", Boolean.class, false))
    	{
	        try
	        {
	            SupporterPrefs prefs = SupporterPrefs.getInstance(getApplicationContext());
	            if (!prefs.isReportsConfigured())
	            {
	                onPssReportsChanged(true);
	                prefs.setReportsConfigured();
	            }
	        }
	        catch(Exception e)
	        {
	            //noop
	        }
    	}
    }

    /**
     * Reads the location values back from the store with the same factor used when sending, so 60
     * becomes 3600 under the default. Mobile sync is switched only when the enabled flag or the
     * interval actually changed.
     */
    protected final void applyLocationSettings()
    {
        if (featureChecker.isActionTypeEnabled("recovery"))
        {
            LocationPrefs locationPrefs = LocationPrefs.getInstance(getApplicationContext());
            boolean previousValue = locationPrefs.isLocationEnabled();
            int previousInterval = locationPrefs.getUserGpsAutoSyncTime();

            // Integer.parseInt needs decimal strings here; the -1 default applies only when the
            // key is absent and gives -60 under the default factor.
            locationPrefs.setLocationEnabled(Integer.parseInt(propertyStore.get("LOCATIONCHECK_ON", "0")) == 1);
            locationPrefs.setUserGpsAutoSyncTime((Integer.parseInt(propertyStore.get("GPS_INTERVAL", "-1")))
                    * (isIntervalInMinutes() ? 60 : 1));
            locationPrefs.setUserBatteryLevel(Integer.parseInt(propertyStore.get("GPS_BATTERY", "-1")));
            if ((previousValue != locationPrefs.isLocationEnabled()) || (previousInterval != locationPrefs.getUserGpsAutoSyncTime()))
            {
                if (locationPrefs.isLocationEnabled() == false)
                {
                    setSyncMobileAllowed(false);
                }
                else
                {
                    setSyncMobileAllowed(true);
                }
            }
        }
    }

    /**
     * Rebuilds SyncSettings from the store and turns auto sync on when frequency, day, time range,
     * battery level or connection type differ from their earlier values; the broadcast at the end
     * is sent on every pass through the sync branch.
     */
    protected void applyAutoSyncSettings()
    {
        final SyncSettings syncSettings = SyncSettings.create(getApplicationContext());
        AutoSyncDayOfMonth oldDayOfMonth;
        AutoSyncDayOfWeek oldDayOfWeek;
        AutoSyncTimeOfDay oldTimeOfDay;
        AutoSyncFrequency oldFrequency;
        boolean changed = false;

        if (featureChecker.isActionTypeEnabled("sync"))
        {
            oldFrequency = syncSettings.getAutoSyncFrequency();
            oldDayOfWeek = syncSettings.getAutoSyncDayOfWeek();
            oldDayOfMonth = syncSettings.getAutoSyncDayOfMonth();
            oldTimeOfDay = syncSettings.getAutoSyncTimeOfDay();

            String autoSycFrequency = AutoSyncFrequency.getAutoSyncFrequency(syncSettings.getAutoSyncFrequency());
            // The current frequency is the default, so a missing key keeps the local setting.
            AutoSyncFrequency autoSyncFrequency = AutoSyncFrequency.getAutoSyncFrequency(propertyStore.get("AUTOBACKUP_FREQUENCY", autoSycFrequency));
            syncSettings.setAutoSyncFrequency(autoSyncFrequency);
            if (autoSyncFrequency == AutoSyncFrequency.NEVER
                    || autoSyncFrequency == AutoSyncFrequency.DAILY)
            {
                syncSettings.setAutoSyncDayOfWeek(AutoSyncDayOfWeek.NONE);
                syncSettings.setAutoSyncDayOfMonth(AutoSyncDayOfMonth.NONE);
                if (autoSyncFrequency == AutoSyncFrequency.NEVER)
                {
                    setAutoSyncEnabled(false);
                    syncSettings.setNextSyncTime(null);
                }
                // Leaving weekly for daily or never starts a new exchange run.
                if (oldFrequency == AutoSyncFrequency.WEEKLY)
                {
                    restartSyncService();
                }
            }
            else if (autoSyncFrequency == AutoSyncFrequency.WEEKLY
                    || autoSyncFrequency == AutoSyncFrequency.FORTNIGHTLY)
            {
                String autoSyncDayOfWeekString = propertyStore.get("AUTOBACKUP_DAY", (String) null);
                // A weekly frequency without a day falls back to NONE and triggers a new run.
                if (autoSyncDayOfWeekString == null)
                {
                    syncSettings.setAutoSyncDayOfWeek(AutoSyncDayOfWeek.NONE);
                    restartSyncService();
                }
                else
                {
                    syncSettings.setAutoSyncDayOfWeek(AutoSyncDayOfWeek.getAutoSyncDayOfWeek(autoSyncDayOfWeekString));
                }
                syncSettings.setAutoSyncDayOfMonth(AutoSyncDayOfMonth.NONE);
            }
            else if (autoSyncFrequency == AutoSyncFrequency.MONTHLY)
            {
                syncSettings.setAutoSyncDayOfWeek(AutoSyncDayOfWeek.NONE);
                String autoSyncDayOfMonth = AutoSyncDayOfMonth.getAutoSyncDayOfMonth(AutoSyncDayOfMonth.NONE);
                // A missing day falls back to the string form of NONE.
                syncSettings.setAutoSyncDayOfMonth(AutoSyncDayOfMonth.getAutoSyncDayOfMonth(propertyStore.get("AUTOBACKUP_DAY", autoSyncDayOfMonth)));
            }

            // Missing flags count as 0, so an absent key turns that file type off.
            syncSettings.setAutoSyncFileTypes(AutoSyncFileTypes.generateAutoSyncFileTypesFromCheckBoxValues(
                    propertyStore.get("AUTOBACKUP_CONTACTS", "0").equals("1"),
                    propertyStore.get("AUTOBACKUP_PICTURES", "0").equals("1"),
                    propertyStore.get("AUTOBACKUP_VIDEOS", "0").equals("1")));
            // Applied before the comparison so a time range change also marks the settings as
            // changed.
            applyTimeRange();
            if (!((oldFrequency == syncSettings.getAutoSyncFrequency())
                    && (oldDayOfWeek == syncSettings.getAutoSyncDayOfWeek())
                    && (oldDayOfMonth == syncSettings.getAutoSyncDayOfMonth()) && (oldTimeOfDay == syncSettings.getAutoSyncTimeOfDay())))
            {
                changed = true;
            }
            AutoSyncBatteryLevel oldAutoSyncBatteryLevel = syncSettings.getAutoSyncBatteryLevel();

            String minimumbattery = propertyStore.get("AUTOBACKUP_MINIMUM_BATTERY_LEVEL", "20");
            // Exact string match: only 10 and 15 select lower levels, and anything else, including
            // a missing key, selects TWENTY.
            switch (minimumbattery)
            {
                case "10":
                    syncSettings.setAutoSyncBatteryLevel(AutoSyncBatteryLevel.TEN);
                    break;
                case "15":
                    syncSettings.setAutoSyncBatteryLevel(AutoSyncBatteryLevel.FIFTEEN);
                    break;
                default:
                    syncSettings.setAutoSyncBatteryLevel(AutoSyncBatteryLevel.TWENTY);
                    break;
            }
            if (oldAutoSyncBatteryLevel != syncSettings.getAutoSyncBatteryLevel())
            {
                changed = true;
            }

            AutoSyncConnectionTypes oldAutoSyncConnectionType;
            oldAutoSyncConnectionType = syncSettings.getAutoSyncConnectionTypes(null);

            boolean AutoSyncWifi = propertyStore.get("AUTOBACKUP_WIFI", "0").equals("1");
            boolean AutoSyncNetwork = propertyStore.get("AUTOBACKUP_CARRIER", "0").equals("1");
            // Both flags give ALL_TYPES, one flag gives that network alone and none gives NONE;
            // missing keys count as off.
            if (AutoSyncWifi && AutoSyncNetwork)
            {
                syncSettings.setAutoSyncConnectionTypes(AutoSyncConnectionTypes.getAutoSyncConnectionTypes("ALL_TYPES"));
            }
            else if (AutoSyncWifi)
            {
                syncSettings.setAutoSyncConnectionTypes(AutoSyncConnectionTypes.getAutoSyncConnectionTypes("WIFI"));
            }
            else if (AutoSyncNetwork)
            {
                syncSettings.setAutoSyncConnectionTypes(AutoSyncConnectionTypes.getAutoSyncConnectionTypes("MOBILE_NETWORK"));
            }
            else
            {
                syncSettings.setAutoSyncConnectionTypes(AutoSyncConnectionTypes.getAutoSyncConnectionTypes("NONE"));
            }

            if (oldAutoSyncConnectionType != syncSettings.getAutoSyncConnectionTypes(null) || changed)
            {
                setAutoSyncEnabled(true);
            }
            // Sent even when nothing changed, as long as the sync action type is enabled.
            getApplicationContext().sendBroadcast(new Intent(AppConstants.ACTION_AUTO_SYNC_SETTINGS_CHANGED));
        }
    }

    /**
     * Apply the time range settings.
     */
    protected void applyTimeRange()
    {
    	// A missing key falls back to the string form of NONE.
    	AutoSyncTimeOfDay autoSyncTimeOfDay = AutoSyncTimeOfDay.getAutoSyncTimeOfDay(propertyStore.get("AUTOBACKUP_TIME_RANGE",
                AutoSyncTimeOfDay.getAutoSyncTimeOfDay(AutoSyncTimeOfDay.NONE)));
    	SyncSettings.create(getApplicationContext()).setAutoSyncTimeOfDay(autoSyncTimeOfDay);
    }

    /**
     * Post-exchange counterpart of the security part of updateSettingsState: recomputes the next
     * scan date when the schedule changed, then starts or stops the safe browsing and storage sync
     * services to match the stored settings.
     */
    protected final void applyServiceSettings()
    {
        if (featureChecker.isThreatScanEnabled())
        {
            SecurityPrefs securityPrefs = SecurityPrefs.getInstance(getApplicationContext());
            if ((securityPrefs.getOldSecurityScanFrequency() != securityPrefs.getSecurityScanFrequency())
                    || (securityPrefs.getOldSecurityScanDayOfWeek() != securityPrefs.getSecurityScanDayOfWeek())
                    || (securityPrefs.getOldSecurityScanTimeOfDay() != securityPrefs.getSecurityScanTimeOfDay()))
            {
                calculateNextSyncDate(securityPrefs.getSecurityScanFrequency(),
                        securityPrefs.getSecurityScanDayOfWeek(), securityPrefs.getSecurityScanTimeOfDay());
            }
            if(ConfigurationManager.getInstance().get("ShowSafeBrowsing", Boolean.class, true))
            {
                Class<?> service = ImplementationRegistry.getInstance().resolveImplementation(SafeBrowsingServiceBean.class, null);
                if (service != null)
                {
                    // Starts only a stopped service and stops only a running one, so repeated
                    // syncs do not restart it.
                    boolean serviceRunning = ServiceUtil.isServiceRunning(getApplicationContext(), service);
                    
                    boolean enabled = securityPrefs.isSecuritySafeBrowser();
                    if (enabled && !serviceRunning)
                    {
                        startService(new Intent(getApplicationContext(), service));
                    }
                    else if (!enabled && serviceRunning)
                    {
                        stopService(new Intent(getApplicationContext(), service));
                    }
                }
            }
            // Runs whenever threat scan is enabled, even when the configuration hides safe
            // browsing.
            ensureStorageSyncService();
        }
    }

    /**
     * Starts the storage sync service when the security_trayicon setting is on, otherwise
     * cancels the sync notifications.
     */
    private void ensureStorageSyncService()
    {
        Class<?> locationService = ImplementationRegistry.getInstance().resolveImplementation(StorageSyncServiceBean.class, null);
        if (locationService != null)
        {
            boolean syncEnabled = SecurityPrefs.getInstance(getApplicationContext()).isSecurityTrayicon();
            if (syncEnabled)
            {
                // Both the configuration switch and the storage permission group must allow the
                // start; otherwise nothing is started and notifications are left alone.
                if ((!ConfigurationManager.getInstance().get("DisableGlobalLocationSyncServices", Boolean.class, false))
                        && PermissionUtil.hasPermission(context, "android.permission-group.STORAGE"))
                {
                    
                    Intent intent = new Intent(getApplicationContext(), locationService);
                    intent.putExtra("com.renratro.android.reset_notification", true);
                    startService(intent);
                }
            }
            else
            {
                NotificationUtil.cancelSyncNotifications(getApplicationContext());
            }
        }
    }

    /**
     * Calls onFeatureFlagChanged with the new value only when the cloud AV setting after the
     * exchange differs from the snapshot taken in updateSettingsState.
     */
    protected final void syncFeatureFlag()
    {
        if (featureChecker.isThreatScanEnabled())
        {
            SecurityPrefs securityPrefs = SecurityPrefs.getInstance(getApplicationContext());
            boolean featureEnabledFlag = securityPrefs.isSecurityCloudav();
            if (featureEnabled != featureEnabledFlag)
            {
                onFeatureFlagChanged(featureEnabledFlag);
            }
        }
    }

    protected void updateLastSyncTime()
    {
        // A null snapshot never counts as a change; if the email was a before the exchange and b
        // after it, the current time is recorded as the last profile update.
        if (((lastUserId != null) && (!lastUserId.equals(propertyStore.getEmail())))
                || ((lastDeviceToken != null) && (!lastDeviceToken.equals(propertyStore.getPassword()))))
        {
            SecurityPrefs securityPrefs = SecurityPrefs.getInstance(getApplicationContext());
            securityPrefs.setLastProfileUpdateTime(System.currentTimeMillis());
        }
    }

    protected void onFeatureFlagChanged(boolean featureEnabled)
    {
    }

    /**
     * Single source for the keys that are both sent to the server and copied to global settings.
     */
    protected String[] getSyncKeys()
    {
        return syncPropertyKeys;
    }

    /**
     * Subclass computes the next scan date for a changed security scan schedule; called both
     * before and after the exchange.
     */
    protected abstract Date calculateNextSyncDate(AutoSyncFrequency frequency, AutoSyncDayOfWeek dayOfWeek, AutoSyncTimeOfDay timeOfDay);

    /**
     * Subclass switches automatic backup on or off; called from resetSyncState and
     * applyAutoSyncSettings.
     */
    protected abstract void setAutoSyncEnabled(boolean enabled);

    /**
     * Subclass allows or forbids sync over mobile data; called from resetSyncState and
     * applyLocationSettings.
     */
    protected abstract void setSyncMobileAllowed(boolean allowed);

    /**
     * True divides the local GPS interval by 60 when sending and multiplies it by 60 when
     * applying; false passes it through unchanged in both directions.
     */
    protected boolean isIntervalInMinutes()
    {
        return true;
    }
    
}
