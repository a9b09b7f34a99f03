/*
 * Holds whether push notifications are enabled (default true) and whether that setting was
 * changed.
 */
package com.renratro.android.app.prefs;

import android.content.Context;

import com.renratro.android.util.locator.InstanceRegistry;

public class PushPrefs extends BasePrefs {
    public static <T extends PushPrefs> T getInstance(Context context) {
        T instance = (T) InstanceRegistry.getInstance().get(PushPrefs.class);
        instance.setContext(context.getApplicationContext());
        return instance;
    }

    public boolean isPushNotificationEnabled() {
        return get("PushNotificationEnabled", true);
    }

    public void setPushNotificationEnabled(boolean enabled) {
        set("PushNotificationEnabled", enabled);
    }

    public boolean isPushNotificationSettingChanged() {
        return get("PushNotificationSettingChanged", false);
    }

    public void setPushNotificationSettingChanged(boolean changed) {
        set("PushNotificationSettingChanged", changed);
    }

    public boolean hasPushNotificationSetting() {
        // Tells an explicitly stored choice apart from the true default, which
        // isPushNotificationEnabled cannot do because both read true.
        return contains("PushNotificationEnabled");
    }
}
