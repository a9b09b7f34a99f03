/*
 * Builds reporting payloads from cached app and device data. buildAppStatus produces one
 * "appStatus" custom event per package in the shared PackageCache, with last-used times taken from
 * LastUsedStore. buildDeviceStatus returns a JSONObject of device settings, connectivity, storage,
 * battery and account figures. Per-app values are read from PackageData fields as they stand, so
 * pid, running state and memory percent reflect the most recent memory refresh. Flags are encoded
 * as the strings 1 or 0, and lookups that miss the cache give -1.
 */
package com.renratro.android.mts.reporting;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.mts.lastused.LastUsedStore;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.storage.StorageCalculator;
import com.renratro.android.mts.storage.StorageSizes;
import com.renratro.android.mts.util.BatteryUtil;
import com.renratro.android.mts.util.DeviceInfo;
import com.renratro.android.security.event.EventMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStatusReporter
{
    /**
     * Fetched once at class initialisation and shared by every static method below.
     */
    private static PackageCache appRegistry = createAppRegistry();
    private static int onValue = 1;
    private static int offValue = 0;

    // builds one appStatus event per known package
    public static String buildAppStatus(Context context, String key) throws JSONException
    {
        StringBuilder all = new StringBuilder();
        ServiceRegistry svcRegistry = ServiceRegistry.getInstance(context);
        // Loaded once per call, so every event in one report uses the same snapshot of last-used
        // times.
        HashMap<String, Long> usageMap = loadLastUsed(context);

        List<PackageData> applist = appRegistry.getPackages(null);
        for (PackageData app : applist)
        {
            HashMap<String, String> map = buildAppDetails(app, svcRegistry, lastUsedOf(usageMap, app), app.isSystemApp());
            // Event strings are appended back to back with no separator, so the result is the
            // plain concatenation of what customEvent returns.
            all.append(EventMessages.customEvent(map, "appStatus", key));
        }

        return all.toString();
    }

    protected static PackageCache createAppRegistry()
    {
        return PackageCache.getInstance();
    }

    private static long lastUsedOf(HashMap<String, Long> usageMap, PackageData app)
    {
        // Packages with no stored time report 0. loadLastUsedMap never stores a null value, so the
        // unboxing here cannot meet a null.
        return usageMap.containsKey(app.packageName) ? usageMap.get(app.packageName) : 0;
    }

    static private HashMap<String, String> buildAppDetails(PackageData app, ServiceRegistry svcRegistry, long lastUsed,
            boolean isSystemApp) throws JSONException
    {
        HashMap<String, String> map = new HashMap<String, String>();
        String packageName = app.packageName;

        map.put("name", app.label.toString());
        // pid, hash, memoryUsage and batteryUsage are looked up again by name in the cache rather
        // than read from app. They come out as -1, or as an empty hash, when the name is absent.
        map.put("pid", Integer.toString(getPid(packageName, svcRegistry)));
        map.put("hash", getHash(packageName, svcRegistry));
        map.put("lastUsed", Long.toString(lastUsed));
        map.put("pkg", packageName);
        map.put("version", app.versionName);
        map.put("memoryUsage", Integer.toString(getMemoryUsage(packageName, svcRegistry)));
        map.put("batteryUsage", Integer.toString(getBatteryUsage(packageName, svcRegistry)));
        map.put("apkSize", Long.toString(getApkSize(app, svcRegistry)));
        map.put("cacheSize", Long.toString(getCacheSize(app, svcRegistry)));
        map.put("dataSize", Long.toString(getDataSize(app, svcRegistry)));
        map.put("running", Integer.toString(isRunning(app, svcRegistry)));
        map.put("storedOn", Integer.toString(isStoredOnSd(app)));
        // canUninstall is the inverse of systemApp: a system app gives systemApp 1 and
        // canUninstall 0.
        map.put("systemApp", Integer.toString(toFlag(isSystemApp)));
        map.put("canStop", Integer.toString(canStop(app, svcRegistry)));
        map.put("canUninstall", Integer.toString(toFlag(!isSystemApp)));

        return map;
    }

    static public JSONObject buildDeviceStatus(Context context) throws JSONException
    {
        JSONObject all = new JSONObject();
        DeviceInfo deviceInfo = new DeviceInfo();
        all.put("buildVersion", deviceInfo.getBuildDisplay());
        all.put("wifi", deviceInfo.getWifiState(context));
        all.put("wifiConnected", deviceInfo.isWifiConnected(context));
        all.put("bluetooth", deviceInfo.isBluetoothEnabled());
        String text = null;
        int count = 0;
        ArrayList<String> devices = deviceInfo.getBondedDeviceNames();
        // A null device list leaves listOfBluetoothConnected out and the count at 0. An empty list
        // puts null, which org.json treats as removing the key, so the key is also left out. Two
        // names A and B become "A, B" with a count of 2.
        if (null != devices)
        {
            count = devices.size();
            if (count > 0)
            {
                text = devices.get(0);
                for (int i = 1; i < count; i++)
                    text += ", " + devices.get(i);
            }
            all.put("listOfBluetoothConnected", text);
        }
        all.put("noOfBluetoothConnected", count);
        all.put("gps", AppHelper.isGpsEnabled(context));
        all.put("googleLocationServices", AppHelper.isNetworkProviderEnabled(context));
        all.put("mobileNetwork", deviceInfo.getNetworkTypeName(context) + "-"
                + deviceInfo.getNetworkSubtypeName(context));
        all.put("screenBrightness", deviceInfo.getScreenBrightnessPercent(context));

        all.put("memoryavailable", deviceInfo.getAvailableMemoryPercent(context));

        StorageSizes sizes = StorageCalculator.getInstance(context).getStorageSizes();
        all.put("memoryTotal", sizes.totalPhone);
        all.put("memoryFree", sizes.freePhone);
        all.put("memorySDTotal", sizes.totalSd);
        all.put("memorySDFree", sizes.freeSd);
        all.put("timestamp", deviceInfo.getCurrentTimeString());
        all.put("runningAppNumber", deviceInfo.getSelectedAppCount(context));
        all.put("totalAppNumber", deviceInfo.getInstalledAppCount(context));
        all.put("downloadedAppNumber", deviceInfo.getUserInstalledAppCount(context));
        all.put("lastBackupDate", deviceInfo.getLastSyncTimeString(context));
        // count is reset so that a null account list reports 0 rather than the Bluetooth count.
        // text is reassigned inside the branch before it is used.
        count = 0;
        ArrayList<String> accounts = deviceInfo.getAccountTypeNames(context);
        if (null != accounts)
        {
            text = null;
            count = accounts.size();
            if (count > 0)
            {
                text = accounts.get(0);
                for (int i = 1; i < count; i++)
                    text += ", " + accounts.get(i);
            }
            all.put("syncedAccountList", text);
        }
        all.put("syncedAccountNumber", count);
        all.put("batteryRemaining", BatteryUtil.getBatteryPercent(context));
        all.put("batteryStatus", deviceInfo.getBatteryStatus(context));
        all.put("osVersion", AppHelper.getReleaseVersion());
        all.put("manufacturer", deviceInfo.getManufacturer());
        all.put("model", deviceInfo.getModel());

        return all;
    }

    static private int toFlag(boolean value)
    {
        return value ? onValue : offValue;
    }

    static private int canStop(PackageData app, ServiceRegistry svcRegistry)
    {
        // A package counts as stoppable only when the last refresh marked it running and
        // isRunningNonAndroid also holds.
        boolean canStop = app.running && app.isRunningNonAndroid();

        return canStop ? 1 : 0;
    }

    private static String getHash(String packageName, ServiceRegistry svcRegistry)
    {
        PackageData app = appRegistry.getPackage(packageName);
        return app == null ? "" : app.hash;
    }

    private static HashMap<String, Long> loadLastUsed(Context context)
    {
        ServiceRegistry svcRegistry = ServiceRegistry.getInstance(context);
        LastUsedStore lastUsedStore = svcRegistry.queryLastUsed();
        return lastUsedStore.loadLastUsedMap();
    }

    private static int isStoredOnSd(PackageData app)
    {
        boolean yes = false;
        // FLAG_EXTERNAL_STORAGE exists from API 8 (Froyo). Below that the app is always reported
        // as stored internally, as 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            yes = (app.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
        }
        return yes ? 1 : 0;
    }

    private static int isRunning(PackageData app, ServiceRegistry svcRegistry)
    {
        return app.running ? 1 : 0;
    }

    /**
     * The null check yields -1 for a missing app. buildAppDetails always passes the same non-null
     * app whose fields it has already read.
     */
    private static long getDataSize(PackageData app, ServiceRegistry svcRegistry)
    {
        return app != null ? app.dataSize : -1;
    }

    private static long getCacheSize(PackageData app, ServiceRegistry svcRegistry)
    {
        return app != null ? app.cacheSize : -1;
    }

    private static long getApkSize(PackageData app, ServiceRegistry svcRegistry)
    {
        return app != null ? app.codeSize : -1;
    }

    private static int getBatteryUsage(String packageName, ServiceRegistry svcRegistry)
    {
        PackageData app = appRegistry.getPackage(packageName);
        return app != null ? app.batteryPercent : -1;
    }

    private static int getMemoryUsage(String packageName, ServiceRegistry svcRegistry)
    {
        PackageData app = appRegistry.getPackage(packageName);
        return app != null ? app.memoryPercent : -1;
    }

    private static int getPid(String packageName, ServiceRegistry svcRegistry)
    {
        PackageData app = appRegistry.getPackage(packageName);
        return app != null ? app.pid : -1;
    }
}
