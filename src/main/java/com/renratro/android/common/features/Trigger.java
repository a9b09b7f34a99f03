package com.renratro.android.common.features;

/**
 * Events that may prompt a feature to refresh its configuration value.
 */
public enum Trigger {
    POST_APP_INSTALL,
    SPLASH,
    BOOT,
    DOZE,
    FEATURE_FLAG_CHANGE,
    USER_ENABLED_DATA_COLLECTION;
}
