/*
 * Shared constants: one-bit flags for features and for backup data types, device state values,
 * default settings kept as strings, configuration key names, and intent action strings built from
 * a single prefix. Each flag sets its own bit, so a group can be combined with OR and tested with
 * AND.
 */
package com.renratro.android.bangles.common;

public interface AppConstants {
    /**
     * Feature flags are longs holding 1, 2, 4, 8 and 16, so every feature has its own bit in one
     * mask and FEATURE_NONE (0) means no bit is set.
     */
    public static final long FEATURE_NONE = 0;
    public static final long FEATURE_MOBILE_BACKUP = 1;
    public static final long FEATURE_MOBILE_RECOVERY = 1 << 1;
    public static final long FEATURE_PREMIUM_BACKUP = 1 << 2;
    public static final long FEATURE_MOBILE_SECURITY_THREATSCAN = 1 << 3;
    public static final long FEATURE_MOBILE_SECURITY_DEFENDER = 1 << 4;
    /**
     * OR of all five feature bits: 1 | 2 | 4 | 8 | 16 = 31 (0x1F).
     */
    public static final long FEATURE_ALL = FEATURE_MOBILE_BACKUP | FEATURE_MOBILE_RECOVERY | FEATURE_PREMIUM_BACKUP
    | FEATURE_MOBILE_SECURITY_THREATSCAN | FEATURE_MOBILE_SECURITY_DEFENDER;
    /**
     * Data type mask, separate from the feature flags and held in an int.
     */
    public static final int NONE = 0x0;
    public static final int CONTACTS = 0x01;
    public static final int AUDIOS = 0x02;
    public static final int IMAGES = 0x04;
    public static final int VIDEOS = 0x08;
    /**
     * ALL_TYPES is 0x01 | 0x02 | 0x04 | 0x08 = 0x0F (15), so a mask with CONTACTS and IMAGES set
     * is 0x05.
     */
    public static final int ALL_TYPES = CONTACTS | AUDIOS | IMAGES | VIDEOS;
    /**
     * STATE_NORMAL is 0, while LOCK, WIPE and ALARM each set a different single bit (0x1, 0x10,
     * 0x100), so OR-ing them keeps each one readable.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOCK = 1;
    public static final int STATE_WIPE = 0x10; //16
    public static final int STATE_ALARM = 0x100; //256

    public static final int SYNC_TYPE_AUTO = 0;
    public static final int SYNC_TYPE_MANUAL = 1;

    public static final String LOCATION_ENABLE = "location_enable";
    /**
     * These defaults are strings rather than numbers or booleans, so code that reads them has to
     * parse them first.
     */
    public static final String GPS_DEFAULT_ENABLE = "false";
    public static final String GPS_DEFAULT_SYNC_TIME_INTERVAL = "3600000";
    public static final String GPS_DEFAULT_BACKUP_INTERVAL = "15";
    public static final String GPS_DEFAULT_MINIMUM_DISTACE = "50";
    /**
     * Backoff algorithm selectors, compared by value: 0 for none, 1 for incremental, 2 for
     * exponential.
     */
    public static final int GPS_ALG_NONE = 0;
    public static final int GPS_ALG_INCREMENTAL = 1;
    public static final int GPS_ALG_EXPONENTIAL = 2;
    public static final String GPS_DEFAULT_BACKOFF_INCREMENT = "10";
    public static final String GPS_DEFAULT_MAX_BACKOFF_TIME= "60";
    /**
     * Selects whether backoff counts every attempt (0) or only attempts at the same location (1).
     */
    public static final int GPS_BACKOFF_ALL= 0;
    public static final int GPS_BACKOFF_SAME_LOCATION= 1;
    public static final int GPS_DEFAULT_BACKOFF_ATTEMP= 0;

    public static final String DEFAULT_CONTACT_ENABLE = "true";
    public static final String DEFAULT_CONTENT_ENABLE = "false";

    public static final String DEFAULT_CONTACT_VISIBLE = "true";
    public static final String DEFAULT_CONTENT_VISIBLE = "false";

    public static final String DEFAULT_PROPERTY_EXCHANGE_COUNT_DOWN = "50";

    public static final String SECURESMS_SALT = "socks";

    public static final String MAX_ALARM_TIMEOUT = "180";

    /**
     * Key names used to look up configuration values, not the values themselves.
     */
    public static final String CONFIG_CARRIER = "carrier";
    public static final String CONFIG_PHONENUMBER = "phonenumber";
    public static final String CONFIG_AUTHURL = "auth-url";
    public static final String CONFIG_SECURITYSERVERURL = "securityServerUrl";
    public static final String CONFIG_SERVERURL = "serverUrl";
    public static final String CONFIG_ENDPOINT_IDENTIFIER = "endpoint-identifier";
    public static final String CONFIG_SMSSENDER = "sms-sender";
    public static final String CONFIG_CTNURL = "ctn-url";
    public static final String CONFIG_APPVERSION = "appVersion";

    /**
     * Keys for the settings that schedule automatic sync.
     */
    public static final String CONFIG_AUTOSYNC_INTERVAL = "autosync-interval";
    public static final String CONFIG_AUTOSYNC_TIMEOFDAY = "autosync-timeofday";
    public static final String CONFIG_AUTOSYNC_SECONDINHOUR = "autosync-secondinhour";
    public static final String CONFIG_AUTOSYNC_DAYOFMONTH = "autosync-dayofmonth";
    public static final String CONFIG_AUTOSYNC_DAYOFWEEK = "autosync-dayofweek";

        /* App level intents */
    public static final String INTENT_PREFIX = "com.renratro.android.bangles.";

    /**
     * Each action is the prefix plus a suffix, so INTENT_SYNC is
     * "com.renratro.android.bangles.SYNC".
     */
    public static final String INTENT_SECURITY = INTENT_PREFIX + "SECURITY";
    public static final String INTENT_SECURITY_AND_EMAIL = INTENT_PREFIX + "SECURITY_AND_EMAIL";
    public static final String INTENT_APP_FLOW_FOREGROUND = INTENT_PREFIX + "APP_FLOW_FOREGROUND";

    public static final String INTENT_SETUP_COMPLETE = INTENT_PREFIX + "SETUP_COMPLETE";
    public static final String INTENT_FINISH_ALL_ACTIVITY = INTENT_PREFIX + "FINISH_ALL_ACTIVITY";
    public static final String INTENT_SYNC = INTENT_PREFIX + "SYNC";
    public static final String INTENT_CLOUD_CONTACTS_INSTRUCTION = INTENT_PREFIX + "CLOUD_CONTACTS_INSTRUCTION";
    /**
     * The suffix here is "RESTORE_CLOUD", so match on the constant's value rather than its name.
     */
    public static final String INTENT_RESOTRE_CLOUD_SERVICE = INTENT_PREFIX + "RESTORE_CLOUD";
    public static final String INTENT_UPSALE = INTENT_PREFIX + "UPSALE";
    public static final String INTENT_START_FULL_SCAN = INTENT_PREFIX + "START_FULL_SCAN";
    public static final String INTENT_PRICE_AND_TERMS = INTENT_PREFIX + "PRICE_AND_TERMS";
    public static final String INTENT_LOCATION_SYNC = INTENT_PREFIX + "LOCATION_SYNC";

    public static final String INTENT_EMAIL = INTENT_PREFIX + "EMAIL";
    public static final String INTENT_PASSWORD = INTENT_PREFIX + "PASSWORD";
    public static final String INTENT_PHONE = INTENT_PREFIX + "PHONE";
    public static final String INTENT_PHONE_PASSWORD = INTENT_PREFIX + "PHONE_PASSWORD";
    public static final String INTENT_UNLOCK = INTENT_PREFIX + "UNLOCK";

}
