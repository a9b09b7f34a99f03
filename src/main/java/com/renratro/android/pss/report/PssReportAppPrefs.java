/*
 * Keeps report bookkeeping values under fixed string keys, using the get, set and remove methods
 * inherited from BasePrefs. These values are the last crash time, Bluetooth record and device
 * counts, the Bluetooth discovery start time, the last app-start report time and the previous app
 * list. Each getter passes 0 or null as the default for its key. getInstance hands out the one
 * instance held by InstanceRegistry rather than a new object.
 */
package com.renratro.android.pss.report;

import android.content.Context;

import com.renratro.android.app.prefs.BasePrefs;
import com.renratro.android.util.locator.InstanceRegistry;

public class PssReportAppPrefs extends BasePrefs
{
    private static final String BLUETOOTH_DEVICE_RECORDS_COUNT = "BLUETOOTH_DEVICE_RECORDS_COUNT";
    private static final String BLUETOOTH_DISCOVERY_RECORDS_COUNT = "BLUETOOTH_DISCOVERY_RECORDS_COUNT";
    private static final String APPSTART_LASTREPORTTIME = "APPSTART_LASTREPORTTIME";
    private static final String APPLIST_PREVIOUS_CONTENT = "APPLIST_PREVIOUS_CONTENT";
    private static final String BLUETOOTH_DISCOVERY_DEVICE_COUNT = "BLUETOOTH_DISCOVERY_DEVICE_COUNT";
    private static final String BLUETOOTH_DISCOVERY_STARTTIME = "BLUETOOTH_DISCOVERY_STARTTIME";
    /**
     * The stored key string differs from the constant's name, so renaming the constant keeps saved
     * data but changing the string abandons it.
     */
    private static final String CRASH_LAST_CRASHREPORT = "LAST_CRASH_TIME_CRASHREPORT";

    /**
     * Each call overwrites the shared instance's context with the application context of the
     * caller's context. The cast to T is unchecked, so asking for a subclass the registered object
     * is not an instance of fails with ClassCastException in the caller.
     */
    public static <T extends PssReportAppPrefs> T getInstance(Context context)
    {
        PssReportAppPrefs p = InstanceRegistry.getInstance().get(PssReportAppPrefs.class);
        p.setContext(context.getApplicationContext());
        return (T)p;
    }

    public PssReportAppPrefs()
    {
    }

    protected PssReportAppPrefs(Context context)
    {
        super(context);
    }

    public void setLastCrashTimeInCrashReport(long lastCrash)
    {
        set(CRASH_LAST_CRASHREPORT, lastCrash);
    }

    public long getLastCrashTimeInCrashReport()
    {
        return get(CRASH_LAST_CRASHREPORT, 0L);
    }

    public void setBluetoothDiscoveryDeviceCount(int deviceCount)
    {
        set(BLUETOOTH_DISCOVERY_DEVICE_COUNT, deviceCount);
    }

    public int getBluetoothDiscoveryDeviceCount()
    {
        return get(BLUETOOTH_DISCOVERY_DEVICE_COUNT, 0);
    }

    public void setBluetoothDiscoveryStartTime(long discoveryStartTime)
    {
        set(BLUETOOTH_DISCOVERY_STARTTIME, discoveryStartTime);
    }

    public long getBluetoothDiscoveryStartTime()
    {
        return get(BLUETOOTH_DISCOVERY_STARTTIME, 0l);
    }

    public void setPreviousAppListContent(String previousAppListContent)
    {
        set(APPLIST_PREVIOUS_CONTENT, previousAppListContent);
    }

    /**
     * Any exception from the read removes the key and yields null, so a bad stored entry is
     * dropped once instead of failing on every later call.
     */
    public String getPreviousAppListContent()
    {
        String prevAppList = null;
        try
        {
            prevAppList = get(APPLIST_PREVIOUS_CONTENT, (String) null);
        }
        catch (Exception ex)
        {
            remove(APPLIST_PREVIOUS_CONTENT);
        }
        return prevAppList;
    }

    public void setAppStartLastReportTime(long lastReportTime)
    {
        set(APPSTART_LASTREPORTTIME, lastReportTime);
    }

    public long getAppStartLastReportTime()
    {
        return get(APPSTART_LASTREPORTTIME, 0L);
    }

    public void setBluetoothDiscoveryRecordsCount(int value)
    {
        set(BLUETOOTH_DISCOVERY_RECORDS_COUNT, value);
    }

    public int getBluetoothDiscoveryRecordsCount()
    {
        return get(BLUETOOTH_DISCOVERY_RECORDS_COUNT, 0);
    }

    public void setBluetoothDeviceRecordsCount(int value)
    {
        set(BLUETOOTH_DEVICE_RECORDS_COUNT, value);
    }

    public int getBluetoothDeviceRecordsCount()
    {
        return get(BLUETOOTH_DEVICE_RECORDS_COUNT, 0);
    }
}
