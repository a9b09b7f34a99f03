/*
 * Stores location-tracking settings and state: backup times, the previous fix, the last cell id,
 * and sync and battery thresholds. Tuning values are mostly kept as strings and read through the
 * *String getters, while user overrides are stored as typed ints. getGpsAutoSyncTime and
 * getBatteryLevel prefer a user override above -1 and otherwise fall back to the string-stored
 * default. The default for the user sync time comes from ConfigurationManager.
 */
package com.renratro.android.app.prefs;

import android.content.Context;

import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.InstanceRegistry;

public class LocationPrefs extends BasePrefs {
    public static <T extends LocationPrefs> T getInstance(Context context) {
        T instance = (T) InstanceRegistry.getInstance().get(LocationPrefs.class);
        instance.setContext(context.getApplicationContext());
        return instance;
    }

    public void setGpsLastBackupTime(long value) {
        set("gps_last_backup_time", value);
    }

    public long getGpsLastBackupTime() {
        // -1 means no backup has been recorded.
        return get("gps_last_backup_time", -1L);
    }

    public void setGpsNextBackupTime(long value) {
        set("gps_next_backup_time", value);
    }

    public int getDefaultGpsAutoSyncTime() {
        // getGpsAutoSyncIntervalMs converts this value from minutes; the default is 15.
        return getIntString("DefaultGpsAutoSyncTime", 15);
    }

    public int getGpsAccuracyRange() {
        return getIntString("GpsAccuracyRange", 0);
    }

    public int getGpsAccuracyRangeForSameLocation() {
        return getIntString("GpsAccuracyRangeForSameLocation", 50);
    }

    public void setGpsPreviousLatitude(double latitude) {
        set("gps_previous_latitude", Double.toHexString(latitude));
    }

    public double getGpsPreviousLatitude() {
        return getDoubleString("gps_previous_latitude", -1);
    }

    public void setGpsPreviousLongitude(double longitude) {
        set("gps_previous_longitude", Double.toHexString(longitude));
    }

    public double getGpsPreviousLongitude() {
        return getDoubleString("gps_previous_longitude", -1);
    }

    public int getGpsAccuracyMeters() {
        return getIntString("gps_accuracy_meters", 10);
    }

    public long getGpsAccuracyTimeout() {
        // Defaults to 150 × 1000 = 150,000.
        return getLongString("gps_accuracy_timeout", 150 * 1000);
    }

    public void setUserGpsAutoSyncTime(int time) {
        set("userGpsAutoSyncTime", time);
    }

    public int getUserGpsAutoSyncTime() {
        ConfigurationManager cm = ConfigurationManager.getInstance();
        // When the user has set nothing, the default comes from the configuration key
        // DefaultGpsUserBackupTimeInterval. If that key is also missing, the result is -1, which
        // getGpsAutoSyncTime treats as unset.
        int defaultGpsUserBackupTimeInterval = cm.get("DefaultGpsUserBackupTimeInterval", Integer.class, -1);
        return get("userGpsAutoSyncTime", defaultGpsUserBackupTimeInterval);
    }

    public int getGpsBatteryLevel() {
        return getIntString("gps_batterylevel", -1);
    }

    public int getUserBatteryLevel() {
        return get("userBatteryLevel", -1);
    }

    public void setUserBatteryLevel(int batteryLevel) {
        set("userBatteryLevel", batteryLevel);
    }

    public int getGpsAutoSyncTime() {
        int userGpsAutoSyncTime = getUserGpsAutoSyncTime();
        // Only values above -1 count as a user choice, so a stored 0 is honoured.
        return userGpsAutoSyncTime > -1 ? userGpsAutoSyncTime : getDefaultGpsAutoSyncTime();
    }

    public long getGpsAutoSyncIntervalMs() {
        // Converts minutes to ms in int arithmetic and widens the result to long on return: 15
        // gives 15 × 60 × 1000 = 900,000.
        return (getGpsAutoSyncTime() * 60 * 1000);
    }

    public int getBatteryLevel() {
        int userBatteryLevel = getUserBatteryLevel();
        // A user level of -1 defers to gps_batterylevel, which is itself -1 when absent.
        return userBatteryLevel > -1 ? userBatteryLevel : getGpsBatteryLevel();
    }

    public int getLastCellId() {
        return get("last_cell_id", -1);
    }

    public void setLastCellId(int cellId) {
        set("last_cell_id", cellId);
    }

    public long getCellIdBackoffTime() {
        // Defaults to 5 × 60 × 60 × 1000 = 18,000,000.
        return getLongString("cell_id_backoff_time", 5 * 60 * 60 * 1000);
    }

    public boolean isSendMultipleLocationsForLocate() {
        return getBooleanString("SendMultipleLocationsForLocate", false);
    }

    public int getMaximumNumberOfLocationsToBeStored() {
        // Unlike the neighbouring tuning values, read with getInt rather than from a string; the
        // default is 10.
        return getInt("maximum_number_of_locations_to_be_stored", 10);
    }

    public int getPropertyExchangeCountDown() {
        return getIntString("property_exchange_count_down", 50);
    }

    public void setPropertyExchangeCountDown(int countDown) {
        set("property_exchange_count_down", Integer.toString(countDown));
    }

    public void setLocationEnabled(boolean on) {
        set("location_enable", Boolean.toString(on));
    }

    public boolean isLocationEnabled() {
        return getBooleanString("location_enable", false);
    }

    public boolean isUsePersistentLocation() {
        return getBooleanString("use_persistent_location", false);
    }
}
