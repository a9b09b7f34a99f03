/*
 * Static helpers for app-wide device state: reading the SDK and app version, posting an upgrade
 * notification, wiping stored preferences and sync data, deciding whether the device identity
 * changed, and turning manifest components on or off. The methods share no state of their own;
 * requiresSilentProvision reads and rewrites the endpoint and device identifiers kept in
 * ApplicationPreferences, and resetEverything clears those preferences along with the sync
 * database.
 */
package com.renratro.android.bangles.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.sync.database.SyncDatabase;

public class AppStateUtils
{
    /**
     * A fixed notification id, so each new upgrade notification replaces the one shown before it.
     */
    private static final int APPLICATION_UPGRADE_NOTIFICATION_ID = 111111;

    /**
     * Return the sdk version for android os
     */
    public static int getSDKVersion()
    {
        // Build.VERSION.SDK is a string, so it is parsed into an int here.
        return Integer.parseInt(Build.VERSION.SDK);
    }

    public static String getApplicationVersion(Context context)
    {
        PackageInfo packageInfo = null;
        try
        {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.d("Failed to find package info", e.toString());
        }

        // Returned when the package lookup fails or yields no PackageInfo.
        String versionName = "Unknown";

        if (packageInfo != null)
        {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    public static void setApplicationUpgradeNotification(Context context, Class<?> activityClass, int icon,
            String title, String body)
    {
        Intent intent = new Intent(context, activityClass);
        // NEW_TASK is needed because the activity may be started from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification mNotification = new Notification();
        mNotification.icon = icon;
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        mNotification.setLatestEventInfo(context, title, body, pi);

        mNotificationManager.notify(APPLICATION_UPGRADE_NOTIFICATION_ID, mNotification);
    }

    public static void resetEverything(Context context)
    {
        ApplicationPreferences pref = new ApplicationPreferences(context);
        SyncDatabase db = new SyncDatabase(context);
        // Clears every preference, then removes the stored contact versions and hash before
        // closing the database.
        pref.clearAll();
        db.deleteAllContactVersions();
        db.clearHash();
        db.close();
    }

    public static boolean requiresSilentProvision(Context context)
    {
        boolean endpointChanged = false;
        ApplicationPreferences mAppPrefs = new ApplicationPreferences(context);
        String macAndroidID = null;
        String imei = null;
        String macWIFI = null;

        // get android id out of android settings
        try
        {
            macAndroidID = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }
        catch (Exception e)
        {
            macAndroidID = null;
        }

        // get IMEI out of telephony manager
        try
        {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager.getDeviceId();
        }
        catch (Exception e)
        {
            imei = null;
        }

        // get MAC address from wifi manager
        try
        {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            macWIFI = wifiInf.getMacAddress();
        }
        catch (Exception e)
        {
            macWIFI = null;
        }

        String endpointId = mAppPrefs.getEndpointIdentifier();
        String prefDeviceIdentifier = mAppPrefs.getDeviceIdentifier();

        // Provisioning is needed when the stored endpoint matches none of the three current
        // identifiers, or when the build fingerprint differs from the stored one, e.g. after a
        // system update.
        if (!(endpointId.equals(macAndroidID) || endpointId.equals(imei) || endpointId.equals(macWIFI))
                || !prefDeviceIdentifier.equals(Build.FINGERPRINT))
        {

            // set endpoint id to preferences
            if (macAndroidID != null)
            {
                // default to android id
                mAppPrefs.setEndpointIdentifier(macAndroidID);
            }
            else if (imei != null)
            {
                // default to imei
                mAppPrefs.setEndpointIdentifier(imei);
            }
            else
            {
                mAppPrefs.setEndpointIdentifier(macWIFI);
            }

            mAppPrefs.setDeviceIdentifier(Build.FINGERPRINT);
            endpointChanged = true;
        }

        return endpointChanged;
    }

    public static void enableComponent(Context context, String className)
    {
        ComponentName cn = new ComponentName(context, className);
        // DONT_KILL_APP changes the component state without stopping the running app.
        context.getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static void disableComponent(Context context, String className)
    {
        ComponentName cn = new ComponentName(context, className);
        // Uses the same lookup as enableComponent, but sets the disabled state.
        context.getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
