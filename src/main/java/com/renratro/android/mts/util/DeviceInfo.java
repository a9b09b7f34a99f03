/*
 * Gathers a snapshot of device state on demand: build strings, Wi-Fi and Bluetooth status, mobile
 * network names, screen brightness, battery status, free memory, app counts, account type labels
 * and last sync time. Each getter queries the platform or a shared app service at call time and
 * converts the answer to a string or number. The only instance state is the fixed label strings
 * that state codes map to, and the methods need no particular call order.
 */
package com.renratro.android.mts.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.mts.memory.MemorySourceFactory;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.model.PackageFilter;
import com.renratro.android.mts.model.PackageScanner;
import com.renratro.android.util.util.PackageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DeviceInfo {

    /**
     * Labels returned for platform state codes; codes with no matching case in the switches fall
     * back to the unknown labels.
     */
    private String wifiDisablingState = "WIFI_STATE_DISABLING";

    private String wifiDisabledState = "WIFI_STATE_DISABLED";

    private String wifiEnablingState = "WIFI_STATE_ENABLING";

    private String wifiEnabledState = "WIFI_STATE_ENABLED";

    private String wifiUnknownState = "WIFI_STATE_UNKNOWN";

    private String batteryChargingStatus = "BATTERY_STATUS_CHARGING";

    private String batteryDischargingStatus = "BATTERY_STATUS_DISCHARGING";

    private String batteryFullStatus = "BATTERY_STATUS_FULL";

    private String batteryNotChargingStatus = "BATTERY_STATUS_NOT_CHARGING";

    private String batteryUnknownStatus = "BATTERY_STATUS_UNKNOWN";

    /**
     * Returned by getLastSyncTimeString when no sync time is stored.
     */
    private String notAvailable = "NA";

    public DeviceInfo() {
    }

    public String getBuildDisplay() {
        return Build.DISPLAY;
    }

    /**
     * Maps WifiManager's state code to a label; WIFI_STATE_UNKNOWN and any unrecognized code keep
     * the unknown label.
     */
    public String getWifiState(Context context) {
        String wifiState = wifiUnknownState;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int wifiStateCode = wifiManager.getWifiState();
        switch (wifiStateCode) {
            case WifiManager.WIFI_STATE_DISABLING:
                wifiState = wifiDisablingState;
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                wifiState = wifiDisabledState;
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                wifiState = wifiEnablingState;
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                wifiState = wifiEnabledState;
                break;
        }
        return wifiState;
    }

    /**
     * True only when Wi-Fi network info exists and reports connected.
     */
    public boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfoWifi != null && networkInfoWifi.isConnected();
    }

    /**
     * False on devices without a Bluetooth adapter.
     */
    public boolean isBluetoothEnabled() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        return btAdapter != null ? btAdapter.isEnabled() : false;
    }

    /**
     * Returns null, not an empty list, when there is no adapter or no paired device, so callers
     * must check. Names are added in the set's iteration order.
     */
    public ArrayList<String> getBondedDeviceNames() {
        ArrayList<String> deviceNames = null;
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                deviceNames = new ArrayList<String>();
                for (BluetoothDevice device : pairedDevices) {
                    deviceNames.add(device.getName());
                }
            }
        }
        return deviceNames;
    }

    /**
     * Reads the mobile network's info, whatever the variable name says, and returns an empty
     * string when none exists.
     */
    public String getNetworkTypeName(Context context) {
        String networkType = "";
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfoWifi != null) {
            networkType = networkInfoWifi.getTypeName();
        }
        return networkType;
    }

    /**
     * Same lookup as getNetworkTypeName, returning the subtype name, such as the radio technology,
     * or an empty string.
     */
    public String getNetworkSubtypeName(Context context) {
        String networkSubtype = "";
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfoWifi != null) {
            networkSubtype = networkInfoWifi.getSubtypeName();
        }
        return networkSubtype;
    }

    /**
     * Scales the 0 to 255 brightness setting to a percent with integer division, so 128 gives
     * 12800 / 255 = 50 and 255 gives 100; a missing setting yields 0.
     */
    public int getScreenBrightnessPercent(Context context) {
        int screenBrightnessPercent = 0;
        try {
            int value =
                    Settings.System
                            .getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            screenBrightnessPercent = value * 100 / 255;
        } catch (Settings.SettingNotFoundException e) {
        }
        return screenBrightnessPercent;
    }

    /**
     * Maps BatteryUtil's status code to a label; codes outside the four handled cases, unknown
     * included, give the unknown label.
     */
    public String getBatteryStatus(Context context) {
        String batteryStatus = batteryUnknownStatus;
        int batteryStatusCode = BatteryUtil.getBatteryStatus(context);
        switch (batteryStatusCode) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                batteryStatus = batteryChargingStatus;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                batteryStatus = batteryDischargingStatus;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                batteryStatus = batteryFullStatus;
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                batteryStatus = batteryNotChargingStatus;
                break;
        }
        return batteryStatus;
    }

    /**
     * availMem is in bytes and the shift divides by 1024, so the result is a percentage when
     * getTotalMemory reports kilobytes. For example, 1073741824 bytes becomes 1048576, and with a
     * total of 2097152 the result is 50.
     */
    public long getAvailableMemoryPercent(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long total = MemorySourceFactory.getInstance(context).getTotalMemory();
        return (memoryInfo.availMem >> 10) * 100 / total;
    }

    /**
     * Runs a memory scan first so the shared PackageCache is refreshed, then counts cached
     * packages that pass the runningNonAndroid filter.
     */
    public int getSelectedAppCount(Context context) {
        PackageScanner packageScanner = PackageScanner.getInstance(context);
        packageScanner.scanMemoryUsage(false);
        PackageCache packageCache = PackageCache.getInstance();
        List<PackageData> apps = packageCache.getPackages(PackageFilter.runningNonAndroid);
        return apps.size();
    }

    /**
     * Counts everything getOtherInstalledPackages returns, system apps included.
     */
    public int getInstalledAppCount(Context context) {
        List<PackageInfo> installedPackages = PackageUtil.getOtherInstalledPackages(context);
        return installedPackages.size();
    }

    /**
     * Counts only packages whose flags lack the FLAG_SYSTEM bit.
     */
    public int getUserInstalledAppCount(Context context) {
        int num = 0;
        List<PackageInfo> installedPackages = PackageUtil.getOtherInstalledPackages(context);
        for (PackageInfo packageInfo : installedPackages) {
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                num++;
            }
        }
        return num;
    }

    /**
     * Returns one entry per account, so two accounts of one type give two entries. Each name
     * starts as the raw account type and is replaced by the authenticator's label, read from that
     * authenticator's own package resources, when the type is known. Any exception during the
     * lookup keeps the raw type.
     */
    public ArrayList<String> getAccountTypeNames(Context context) {
        Account[] accounts = AccountManager.get(context).getAccounts();
        CharSequence name = null;
        ArrayList<String> accountTypeNames = new ArrayList<String>();
        HashMap<String, AuthenticatorDescription> authenticatorMap =
                new HashMap<String, AuthenticatorDescription>();
        for (AuthenticatorDescription description : AccountManager.get(context)
                .getAuthenticatorTypes()) {
            authenticatorMap.put(description.type, description);
        }
        for (Account account : accounts) {
            name = account.type;
            if (authenticatorMap.containsKey(account.type)) {
                try {
                    AuthenticatorDescription description = authenticatorMap.get(account.type);
                    Context pContext =
                            context.createPackageContext(description.packageName, 0);
                    name = pContext.getResources().getText(description.labelId);
                } catch (Exception e) {
                }
            }
            accountTypeNames.add(name.toString());
        }
        return accountTypeNames;
    }

    /**
     * Formats the stored last sync time with formatDate, or returns NA when none is stored.
     */
    public String getLastSyncTimeString(Context context) {
        SyncSettings syncSettings = SyncSettings.create(context);
        Date lastSyncTime = syncSettings.getLastSyncTime();
        String lastSynctimeString;
        if (lastSyncTime != null) {
            lastSynctimeString = formatDate(lastSyncTime);
        } else {
            lastSynctimeString = notAvailable;
        }
        return lastSynctimeString;
    }

    /**
     * Builds a new formatter on each call, with minute precision and a numeric zone offset such as
     * +0100, in the default locale and time zone.
     */
    public String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
        return sdf.format(date);
    }

    public String getCurrentTimeString() {
        return formatDate(new Date());
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }


}
