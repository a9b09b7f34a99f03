/*
 * Static helpers shared across the app: version and build strings, a device identifier with
 * layered fallbacks, phone number lookup and normalization, wake locks, Wi-Fi, cell and location
 * status, component toggling, random auto-sync schedule picks, app reset and restart, and starting
 * background services. Service and activity classes are not named directly; each is resolved at
 * call time through ImplementationRegistry from a base or bean type, and service starts are
 * skipped when no implementation resolves. Whether a service starts depends on login, setup,
 * auto-provision and partial-user state read from AppPrefs and GlobalSettingsHelper. Two
 * class-wide statics are shared by every caller: the resetInProgress guard and one WakeLockManager
 * that holds locks by name.
 */
package com.renratro.android.app.device;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.activity.AlertDialogActivity;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.receiver.NetworkAvailableReceiver;
import com.renratro.android.common.service.AutoProvisionService;
import com.renratro.android.common.service.BaseMessageProcessorService;
import com.renratro.android.common.service.BasePropertyExchangeSyncService;
import com.renratro.android.common.service.GlobalMessengerService;
import com.renratro.android.common.service.beans.InfoServiceBean;
import com.renratro.android.common.service.beans.MainActivityBean;
import com.renratro.android.common.util.GlobalSettingsHelper;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.common.util.SettingsPopulator;
import com.renratro.android.common.wakelock.WakeLockManager;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.enums.AutoSyncDayOfMonth;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.DeviceUtils;
import com.renratro.android.util.util.PhoneNumbers;
import com.renratro.android.util.util.ServiceRegistry;
import com.renratro.android.util.util.ServiceUtil;

import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.commons.lang3.StringUtils;

public class AppHelper
{
    
    private final static Logger log = LoggerFactory.a(AppHelper.class);
    /**
     * Public and mutable, so any class can read it; resetAppData sets it to true before doing any
     * reset work, and while it stays true further resetAppData calls do nothing.
     */
    public static boolean resetInProgress = false;
    /**
     * One manager for the whole process, so a lock acquired under a name by acquireWakeLock is
     * released by passing the same name to releaseWakeLock from anywhere.
     */
    private static WakeLockManager wakeLockHelper = new WakeLockManager();
    
    /**
     * Reads versionName of this app's own package and returns "Unknown" both when PackageManager
     * gives no PackageInfo and when the lookup throws NameNotFoundException, so callers get a
     * placeholder instead of the exception.
     */
    public static String getVersionName(Context context)
    {
        String versionName;
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null)
            {
                versionName = packageInfo.versionName;
            }
            else
            {
                versionName = "Unknown";
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            log.c("Failed to find package info", e);
            versionName = "Unknown";
        }
        
        return versionName;
    }
    
    /**
     * Same lookup as getVersionName but for the integer versionCode, with -1 for a missing
     * PackageInfo or NameNotFoundException; callers must treat -1 as unknown rather than as a real
     * version.
     */
    public static int getVersionCode(Context context)
    {
        int versionCode;
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null)
            {
                versionCode = packageInfo.versionCode;
            }
            else
            {
                versionCode = -1;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            log.c("Failed to find package info", e);
            versionCode = -1;
        }
        
        return versionCode;
    }
    
    /**
     * Builds prefix + device text + postfix. For example, with an empty or "unknown" fingerprint
     * on a model named "Pixel 3" at SDK 28, the middle part becomes "Pixel3/28"; a null prefix or
     * postfix counts as an empty string.
     */
    public static String buildAgentString(String prefix, String postfix)
    {
        // Try and get the fingerprint and fall back on model if not available
        String buildInfo = Build.FINGERPRINT;
        if (buildInfo == null || buildInfo.isEmpty() || "unknown".equals(buildInfo))
        {
            buildInfo = Build.MODEL + "/" + Build.VERSION.SDK_INT;
            // Spaces are removed only from the model fallback, never from a real fingerprint.
            buildInfo = buildInfo.replace(" ", "");
        }
        
        if (prefix == null)
        {
            prefix = "";
        }
        
        if (postfix == null)
        {
            postfix = "";
        }
        
        return prefix + buildInfo + postfix;
    }
    
    public static String getReleaseVersion()
    {
        return Build.VERSION.RELEASE;
    }
    
    /**
     * Tries sources in a fixed order and stops at the first non-null one: the stored endpoint
     * identifier from AppPrefs, then DeviceUtils.getDeviceId, then the hardware serial on
     * Gingerbread and later. An empty string counts as found, because only null is tested.
     */
    public static String getDeviceId(Context context)
    {
        String result = AppPrefs.getInstance(context).getEndpointIdentifier();
        
        if (result == null)
        {
            result = DeviceUtils.getDeviceId(context);
        }
        
        if (result == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            result = DeviceSerial.getSerialNumber();
        }
        
        // welp, we tried
        if (result == null)
        {
            log.c("Unable to get any identifying information about this device. Making up my own.");
            // Not stored anywhere here, so each call that reaches this point returns a different
            // UUID.
            result = UUID.randomUUID().toString();
        }
        return result;
    }
    
    /**
     * Synchronized on the class so concurrent acquires do not interleave inside the shared
     * WakeLockManager; the timeout is passed through unchanged, and its unit is set by
     * WakeLockManager.
     */
    public synchronized static void acquireWakeLock(Context context, String wakeLockName, int timeout)
    {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLockHelper.acquire(pm, wakeLockName, timeout);
    }
    
    /**
     * Releases by name through the same shared manager; the name must match the one given to
     * acquireWakeLock.
     */
    public static void releaseWakeLock(String wakeLockName)
    {
        wakeLockHelper.release(wakeLockName);
    }
    
    /**
     * Returns false on an emulator and whenever flag has bit 1 or bit 4096 set. Otherwise a
     * missing current number is replaced by the old one, so with old "5550001111" and no readable
     * number the result is false; it is true when the numbers differ or when old is null.
     */
    public static boolean isPhoneNumberChanged(Context context, String oldPhoneNumber, int flag)
    {
        boolean result = false;
        boolean anyFlagSet = isAnyFlagSet(flag);
        if (!DeviceUtils.isEmulator())
        {
            String phoneNumberTemp = getPhoneNumber(context);
            if (phoneNumberTemp == null)
            {
                phoneNumberTemp = oldPhoneNumber;
            }
            if ((oldPhoneNumber == null || !oldPhoneNumber.equals(phoneNumberTemp)) && !anyFlagSet)
            {
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Tests only the lowest bit: code 5 (binary 101) gives true, code 4 gives false.
     */
    public static boolean isFlagOneSet(int code)
    {
        return (code & 1) == 1;
    }
    
    /**
     * Tests bit 12 (0x1000); code 4097 sets both this bit and bit 1, so this method and
     * isFlagOneSet both return true.
     */
    public static boolean isFlag4096Set(int code)
    {
        return (code & 0x1000) == 4096;
    }
    
    /**
     * isPhoneNumberChanged uses this to suppress change detection when either bit is present.
     */
    public static boolean isAnyFlagSet(int flag)
    {
        return isFlagOneSet(flag) || isFlag4096Set(flag);
    }
    
    /**
     * On Android M and later the number comes from TelephonyManager only when PermissionUtil
     * reports the phone permission group, and otherwise from the copy saved in AppPrefs; older
     * versions read TelephonyManager directly. The result is normalized unless the config key
     * AllowGlobalNumbers is true (default false).
     */
    public static String getPhoneNumber(Context context)
    {
        String phonenumber = null;
        ConfigurationManager cm = ConfigurationManager.getInstance();
        
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (PermissionUtil.hasPermission(context, "android.permission-group.PHONE"))
            {
                phonenumber = tm.getLine1Number();
            }
            else
            {
                AppPrefs prefs = AppPrefs.getInstance(context);
                phonenumber = prefs.getPhonenumber();
            }
        }
        else
        {
            phonenumber = tm.getLine1Number();
        }
        
        Boolean isGlobalEnabled = cm.get("AllowGlobalNumbers", Boolean.class, false);
        
        if (!isGlobalEnabled)
        {
            phonenumber = normalizePhoneNumber(phonenumber);
        }
        
        // Turns an empty string into null, which matters when normalization was skipped for global
        // numbers; callers only need a null check.
        if (StringUtils.isEmpty(phonenumber))
        {
            phonenumber = null;
        }
        
        return phonenumber;
    }
    
    /**
     * This method strips leading '+' and country prefixes from a phone number and validates it.
     * 
     * @param phonenumber
     *            targeted phone number to normalize
     * @return The normalized phone number or null if the specified number was found to be invalid
     */
    public static String normalizePhoneNumber(String phonenumber)
    {
        // Steps run in sequence, each on the result of the previous one. Example: "+15550001111"
        // loses the '+', then the leading 1, leaving "5550001111" for validation; "+447700900123"
        // has no leading 1 after the '+', and being 12 digits starting with 44 becomes
        // "07700900123".
        if (null != phonenumber)
        {
            if (phonenumber.startsWith("+"))
            {
                phonenumber = phonenumber.substring(1, phonenumber.length());
            }
            // remove the leading '1' if present
            if (phonenumber.startsWith("1"))
            {
                // This step does not depend on a '+' having been present, so any number starting
                // with 1 loses that digit.
                phonenumber = phonenumber.substring(1, phonenumber.length());
            }
            // replace a leading 44 prefix on long numbers with a 0
            if (phonenumber.startsWith("44") && phonenumber.length() > 10)
            {
                // A number such as "+1447700900123" reaches this step as "447700900123" after the
                // '+' and the 1 are removed, so it is also rewritten with a leading 0.
                phonenumber = "0" + phonenumber.substring(2, phonenumber.length());
            }
            
            // Check that it's still a valid phone number
            if (!PhoneNumbers.isValid(phonenumber))
            {
                // Null here means the stripped number failed PhoneNumbers.isValid; a null input
                // also comes back as null.
                phonenumber = null;
            }
        }
        return phonenumber;
    }
    
    /**
     * Fills the DeviceInfo registered in ServiceRegistry through SettingsPopulator, then
     * overwrites two fields: setCharging receives the partial-user check and setRooted receives
     * SyncSettings' isCeHeaderSupported value. resetAppData calls this again after clearing prefs.
     */
    public static void configureAnalytics(Context context)
    {
        DeviceInfo deviceInfo = (DeviceInfo) ServiceRegistry.getInstance().get(DeviceInfo.class);
        SettingsPopulator.populateSettings(deviceInfo, context);
        
        deviceInfo.setCharging(GlobalSettingsHelper.isPartialUser(context));
        deviceInfo.setRooted(SyncSettings.create(context)
                                         .isCeHeaderSupported());
    }
    
    public static void openMainActivity(Context context)
    {
        ConfigurationManager.getInstance()
                            .refresh();
        configureAnalytics(context);
        
        // retrieve the correct implementation class to launch
        Class<?> activityClass = ImplementationRegistry.getInstance()
                                                       .getImplementationClass(ActivityStack.class);
        Intent i = new Intent(context, activityClass);
        // FLAG_ACTIVITY_NEW_TASK is needed because context may be a service or receiver rather
        // than an activity; CLEAR_TOP removes activities above an existing instance instead of
        // stacking another one.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extras ask for the tab at index 0 and a dataset refresh.
        i.putExtra("com.renratro.android.extralaunch.specific.tab", 0);
        i.putExtra("notify_dataset_changed", true);
        context.startActivity(i);
    }
    
    /**
     * Resets with no dialog title and an empty message; the empty message is still sent to
     * analytics and, when the reset dialog is enabled, to AlertDialogActivity.
     */
    public static void resetApp(Context ctx)
    {
        resetAppData(ctx, null, "");
    }
    
    /**
     * Steps run in this order: broadcast ACTION_APP_RESET, open either the reset dialog or the
     * main activity, cancel this app's notifications, send a ResetEverything analytics event
     * carrying the message, clear all prefs, then rebuild DeviceInfo.
     */
    public static void resetAppData(Context ctx, String title, String message)
    {
        if (!resetInProgress)
        {
            // Set before any other work, so a second call while it is true does nothing.
            resetInProgress = true;
            AppPrefs prefs = AppPrefs.getInstance(ctx);
            ctx.sendBroadcast(new Intent(AppConstants.ACTION_APP_RESET));
            // Read before prefs.clearAll() below, so the value in force before the reset decides
            // which screen opens.
            if (prefs.isShowResetMessage())
            {
                Intent intent = new Intent(ctx, AlertDialogActivity.class);
                if (title != null)
                {
                    intent.putExtra("com.renratro.android.extra.error.title", title);
                }
                intent.putExtra("com.renratro.android.extra.error.message", message);
                // CLEAR_TASK together with NEW_TASK finishes the activities already in the target
                // task, so the user cannot navigate back into screens from before the reset.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ctx.startActivity(intent);
            }
            else
            {
                // Without the dialog, the registered MainActivityBean implementation is started
                // directly with the same task-clearing flags.
                Class<?> mainActivityClass = ImplementationRegistry.getInstance()
                                                                   .getImplementationClass(MainActivityBean.class);
                Intent newIntent = new Intent(ctx, mainActivityClass);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ctx.startActivity(newIntent);
            }
            
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
            
            Analytics analytics = Analytics.Instance;
            analytics.createDispatcher("AppPrefsCleared")
                     .dispatch("ResetEverything", new Extra("ErrorMessage", message));
            
            prefs.clearAll();
            
            // Re-run after clearAll so DeviceInfo is rebuilt once the prefs are empty.
            configureAnalytics(ctx);
            
        }
    }
    
    /**
     * Returns true only after overwriting a stored device identifier that differs from the
     * argument; equal values leave prefs untouched and return false.
     */
    public static boolean updateIfChanged(Context context, String deviceIdentifier)
    {
        AppPrefs preferences = AppPrefs.getInstance(context);
        boolean result = false;
        if (!preferences.getDeviceIdentifier()
                        .equals(deviceIdentifier))
        {
            preferences.setDeviceIdentifier(deviceIdentifier);
            result = true;
        }
        return result;
    }
    
    /**
     * Turns a component of this app, given by class name, on through PackageManager; DONT_KILL_APP
     * keeps the running process alive while the state changes. syncPropertiesIfNeeded uses it to
     * switch on the network receiver.
     */
    public static void enableComponent(Context context, String componentName)
    {
        ComponentName cmpName = new ComponentName(context, componentName);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(cmpName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                      PackageManager.DONT_KILL_APP);
    }
    
    /**
     * Counterpart of enableComponent that sets the disabled state, also without killing the
     * process.
     */
    public static void disableComponent(Context context, String componentName)
    {
        ComponentName cmpName = new ComponentName(context, componentName);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(cmpName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                      PackageManager.DONT_KILL_APP);
    }
    
    /**
     * nextInt(28) yields 0 to 27 inclusive, which is passed straight to getByNumericalDayOfMonth;
     * the mapping from that index to a day is defined there.
     */
    public static AutoSyncDayOfMonth randomDayOfMonth()
    {
        // generate random AutoSyncDayOfMonth
        int randomIndex = createSecureRandom().nextInt(28);
        return AutoSyncDayOfMonth.getByNumericalDayOfMonth(randomIndex);
    }
    
    /**
     * Uses a fresh generator from createSecureRandom on each call.
     */
    public static AutoSyncDayOfWeek randomDayOfWeek()
    {
        SecureRandom secureRandom = createSecureRandom();
        return dayOfWeekFromRandom(secureRandom);
    }
    
    /**
     * Takes the generator as a parameter, which lets a caller supply its own SecureRandom. Indexes
     * 0 to 4 map to Sunday through Thursday, so Friday and Saturday are never picked; for example,
     * 2 gives TUESDAY.
     */
    public static AutoSyncDayOfWeek dayOfWeekFromRandom(SecureRandom random)
    {
        
        // get first 5 (mon,tues,wed,thurs,sun) selections
        int randomIndex = random.nextInt(5);
        AutoSyncDayOfWeek autoDOWtoUse;
        switch (randomIndex)
        {
            case 0:
            {
                autoDOWtoUse = AutoSyncDayOfWeek.SUNDAY;
                break;
            }
            case 1:
            {
                autoDOWtoUse = AutoSyncDayOfWeek.MONDAY;
                break;
            }
            case 2:
            {
                autoDOWtoUse = AutoSyncDayOfWeek.TUESDAY;
                break;
            }
            case 3:
            {
                autoDOWtoUse = AutoSyncDayOfWeek.WEDNESDAY;
                break;
            }
            case 4:
            {
                autoDOWtoUse = AutoSyncDayOfWeek.THURSDAY;
                break;
            }
            default:
            {
                // Not reached with a standard SecureRandom, whose nextInt(5) stays within 0 to 4.
                throw new RuntimeException("Unexpected random value: " + randomIndex);
            }
        }
        return autoDOWtoUse;
    }
    
    /**
     * Prefers the SHA1PRNG algorithm and falls back to the platform default SecureRandom when no
     * provider offers it.
     */
    @SuppressLint("TrulyRandom")
    static SecureRandom createSecureRandom()
    {
        SecureRandom ctx;
        try
        {
            ctx = SecureRandom.getInstance("SHA1PRNG");
        }
        catch (NoSuchAlgorithmException ex)
        {
            ctx = new SecureRandom();
        }
        return ctx;
    }
    
    public static AutoSyncTimeOfDay randomTimeOfDay()
    {
        SecureRandom secureRandom = createSecureRandom();
        return timeOfDayFromRandom(secureRandom);
    }
    
    /**
     * nextInt(23) gives indexes 0 to 22, which are handed to generateAutoSyncTimeOfDayFromIndex.
     */
    public static AutoSyncTimeOfDay timeOfDayFromRandom(SecureRandom random)
    {
        int randomIndex = random.nextInt(23);
        return AutoSyncTimeOfDay.generateAutoSyncTimeOfDayFromIndex(randomIndex);
    }
    
    /**
     * Reports only whether the GPS provider is switched on in settings, not whether a location fix
     * is available.
     */
    public static boolean isGpsEnabled(Context context)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    
    /**
     * Same check for the network location provider.
     */
    public static boolean isNetworkProviderEnabled(Context context)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
    
    // Launch the system emergency dialer
    public static void startEmergencyDialer(Context context)
    {
        // Uses the phone app's emergency-dialer action string directly; startActivity throws
        // ActivityNotFoundException if no activity handles it.
        Intent ied = new Intent("com.android.phone.EmergencyDialer.DIAL");
        // NEW_TASK allows starting from a non-activity context, and EXCLUDE_FROM_RECENTS keeps the
        // dialer out of the recent-apps list.
        ied.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(ied);
    }
    
    // returns true only if WiFi was off and has been switched on here
    public static boolean enableWifi(Context ctx)
    {
        // Stays false when Wi-Fi was already on, in which case only a scan is started.
        boolean wifiEnabled = false;
        
        try
        {
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            
            if ((wifi != null) && !wifi.isWifiEnabled())
            {
                wifi.setWifiEnabled(true);
                wifiEnabled = true;
            }
            
            // Runs whether or not Wi-Fi was just switched on; any exception here or above is
            // logged by the catch, and the current value of wifiEnabled is returned, so a
            // successful enable followed by a failing scan still returns true.
            wifi.startScan(); // start sniffing for APs
        }
        catch (Exception e)
        {
            log.d("Error in enabling WiFi:" + e.toString());
        }
        return wifiEnabled;
    }
    
    /**
     * Switches Wi-Fi off without checking its current state; failures are only logged.
     */
    public static void disableWifi(Context ctx)
    {
        try
        {
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null)
            {
                wifi.setWifiEnabled(false);
            }
        }
        catch (Exception e)
        {
            log.d("Error in disabling WiFi:" + e.toString());
        }
    }
    
    /**
     * Returns -1 whenever no code can be read. GSM phones need the phone permission group and a
     * non-null cell location and give the location area code; other phone types go through
     * reflection to CdmaCellLocation.getBaseStationId.
     */
    public static int getCellLocationCode(Context context)
    {
        int locationCode = -1;
        
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
        {
            if (PermissionUtil.hasPermission(context, "android.permission-group.PHONE"))
            {
                GsmCellLocation location = (GsmCellLocation) telephonyManager.getCellLocation();
                locationCode = location != null ? location.getLac() : -1;
            }
        }
        else
        {
            try
            {
                // The class is looked up by name at run time; any failure, such as a missing
                // class, a cell location of another type or a null result, lands in the empty
                // catch and keeps -1.
                Method method = Class.forName("android.telephony.cdma.CdmaCellLocation")
                                     .getMethod("getBaseStationId");
                Object cdmaBase = telephonyManager.getCellLocation();
                locationCode = (Integer) method.invoke(cdmaBase);
            }
            catch (Exception e)
            {
                // keep the default code of -1
            }
        }
        return locationCode;
    }
    
    /**
     * Starts the auto-provision service only when there is no security session id yet, an
     * implementation is registered, and it is not already running.
     */
    public static void startAutoProvisionService(Context context)
    {
        AppPrefs prefs = AppPrefs.getInstance(context);
        Class<?> autoProvisionServiceClass = ImplementationRegistry.getInstance()
                                                                   .resolveImplementation(AutoProvisionService.class,
                                                                                          null);
        
        if (prefs.getSecuritySessionId() == null && autoProvisionServiceClass != null
                && !ServiceUtil.isServiceRunning(context, autoProvisionServiceClass))
        {
            context.startService(new Intent(context, autoProvisionServiceClass));
        }
        // Removed whether or not the service was started; 4096 is the same value that
        // isFlag4096Set tests.
        prefs.removeApplicationPendingOperation(4096);
    }
    
    /**
     * Starts the registered InfoServiceBean implementation, if any, with no extras.
     */
    public static void startInfoService(Context context)
    {
        Class<?> autoProvisionServiceClass = ImplementationRegistry.getInstance()
                                                                   .resolveImplementation(InfoServiceBean.class,
                                                                                          null);
        if (autoProvisionServiceClass != null)
        {
            context.startService(new Intent(context, autoProvisionServiceClass));
        }
    }
    
    /**
     * Runs only for a user who finished both login and setup, or for a partial user. Online, it
     * takes the property-sync wake lock with timeout 1 and starts the property-exchange sync
     * service; offline, it records pending operation 16 and enables the registered
     * NetworkAvailableReceiver.
     */
    public static void syncPropertiesIfNeeded(Context context)
    {
        AppPrefs prefs = AppPrefs.getInstance(context);
        
        // only perform the sync if we are logged in
        if ((prefs.isLoginDone() && prefs.isSetupDone()) || GlobalSettingsHelper.isPartialUser(context))
        {
            
            if (NetworkUtil.isConnected(context))
            {
                Class<?> serviceClass = ImplementationRegistry.getInstance()
                                                              .resolveImplementation(BasePropertyExchangeSyncService.class,
                                                                                     null);
                if (serviceClass != null)
                {
                    Intent intent = new Intent(context, serviceClass);
                    // The lock is taken before startService and is held under
                    // WAKELOCK_PROPERTY_SYNC; releasing it needs releaseWakeLock with that same
                    // name.
                    AppHelper.acquireWakeLock(context, AppConstants.WAKELOCK_PROPERTY_SYNC, 1);
                    context.startService(intent);
                    
                }
            }
            else
            {
                // no network: remember the pending sync and listen for connectivity
                Class<?> messageprocessorProviderClass = ImplementationRegistry.getInstance()
                                                                               .getImplementationClass(NetworkAvailableReceiver.class);
                if (messageprocessorProviderClass != null)
                {
                    // Both the pending flag and the receiver enabling are skipped when no receiver
                    // implementation is registered.
                    prefs.addApplicationPendingOperation(16);
                    
                    AppHelper.enableComponent(context, messageprocessorProviderClass.getName());
                }
            }
        }
    }
    
    /**
     * Starts the messenger with no extras.
     */
    public static void pollGlobalMessenger(Context context)
    {
        Bundle bundle = null;
        startGlobalMessenger(context, bundle);
    }
    
    /**
     * Adds a boolean extra marking the poll as an API request; otherwise identical to
     * pollGlobalMessenger.
     */
    public static void pollGlobalMessengerForApi(Context context)
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.renratro.android.extra.intent.genesis.api", true);
        startGlobalMessenger(context, bundle);
    }
    
    /**
     * The gate is looser than in syncPropertiesIfNeeded: any one of auto-provision done, login
     * done, setup done or partial user is enough. A null bundle adds no extras.
     */
    private static void startGlobalMessenger(Context context, Bundle bundle)
    {
        AppPrefs prefs = AppPrefs.getInstance(context);
        
        if (prefs.isAutoProvisionDone() || prefs.isLoginDone() || prefs.isSetupDone()
                || GlobalSettingsHelper.isPartialUser(context))
        {
            log.b("Perform poll Action....");
            // perform a global message poll
            Class<?> serviceClass = ImplementationRegistry.getInstance()
                                                          .resolveImplementation(GlobalMessengerService.class, null);
            if (serviceClass != null)
            {
                Intent intent = new Intent(context, serviceClass);
                if (bundle != null)
                {
                    intent.putExtras(bundle);
                }
                context.startService(intent);
            }
        }
    }
    
    /**
     * Takes the message-processor wake lock with timeout 1 before starting the service, the same
     * pattern as the property sync; nothing starts if no implementation is registered.
     */
    public static void startMessageProcessor(Context context)
    {
        // Start the Message processor
        Class<?> messageprocessorProviderClass = ImplementationRegistry.getInstance()
                                                                       .resolveImplementation(BaseMessageProcessorService.class,
                                                                                              null);
        if (messageprocessorProviderClass != null)
        {
            Intent intent = new Intent(context, messageprocessorProviderClass);
            AppHelper.acquireWakeLock(context, AppConstants.WAKELOCK_MESSAGE_PROCESSOR, 1);
            context.startService(intent);
        }
    }
    
    /**
     * Schedules the main activity to open about 750 ms later, then kills the current process. The
     * alarm must be set before killProcess, which ends this process; AlarmManager keeps the
     * one-shot PendingIntent after that. RTC does not wake a sleeping device, so the relaunch can
     * wait until the device wakes.
     */
    public static void restartApp(Context context)
    {
        Class<?> mainActivityClass = ImplementationRegistry.getInstance()
                                                           .getImplementationClass(MainActivityBean.class);
        
        Intent intent = new Intent(context, mainActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 750,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT));
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
