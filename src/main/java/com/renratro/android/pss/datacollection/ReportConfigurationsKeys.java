/*
 * String keys naming each report type; when one such as "bluetooth" is passed to
 * ReportsConfigurationsRepository.get, it is substituted into names like
 * "Mobile_ReportFrequency_bluetooth".
 */
package com.renratro.android.pss.datacollection;

public final class ReportConfigurationsKeys {
    /**
     * Changing any value changes which configuration names are read for that report, so values
     * must stay in step with the configuration source.
     */
    public static final String CONFIGURATION_REPORT = "configuration";

    public static final String BLUETOOTH_REPORT = "bluetooth";
    public static final String BATTERY_USAGE_REPORT = "batteryusage";
    public static final String BATTERY_STATUS_REPORT = "batterystatus";
    public static final String APP_USAGE_REPORT = "applicationsusagereport";
    public static final String APP_START_DATA_REPORT = "appstart";
    public static final String APP_LIST_REPORT = "appdata";

    public static final String ACCELEROMETER_REPORT = "accelerometer";
    public static final String CRASHES_REPORT = "crashes";
    public static final String NETWORK_USAGE_REPORT = "networkusage";
    public static final String STORAGE_REPORT = "storage";
    public static final String WIFI_REPORT = "wifi";

    public static final String DATA_USAGE_REPORT = "datausage";
    public static final String SETTINGS_REPORT = "settings";
    public static final String OVERVIEW_REPORT = "overview";
    public static final String AGE_REPORT = "age";
}
