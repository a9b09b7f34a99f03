/*
 * Stores app-lock settings: which foreground screens the lock ignores, unlock and wrong-password
 * counters, web and secure lock password state, and timing values. The multi-window, air-button
 * and pen-detachment states are saved once and kept until reset to -1. Most tuning values are read
 * from string entries through the *String getters, each with a built-in default. isForceAppLock
 * picks a different key by API level.
 */
package com.renratro.android.app.prefs;

import android.content.Context;
import android.os.Build;

import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.PackageUtils;

public class LockPrefs extends BasePrefs {
    /**
     * Default pattern for getLockTopIgnoreScreensRegEx. The alternatives are joined by |, and each
     * is a package, then "..*", then an activity name, so any class under that package ending in
     * the name matches. The dots are unescaped and match any character.
     */
    private final String lockIgnoreScreens = "com.android.contacts.activities..*GroupDetailActivity|com.android.incallui..*InCallActivity"
            + "|com.android.phone..*InCallScreen|com.android.phone..*CallBroadcaster";

    public static <T extends LockPrefs> T getInstance(Context context) {
        T instance = (T) InstanceRegistry.getInstance().get(LockPrefs.class);
        instance.setContext(context.getApplicationContext());
        return instance;
    }

    public String getLockTopIgnoreScreensRegEx() {
        // A stored pattern replaces the default entirely rather than adding to it.
        return get("lock_top_ignore_screens_reg_ex", lockIgnoreScreens);
    }

    public void setPhoneUnlockAttempt(int value) {
        set("phone_unlock_attempt", value);
    }

    public int getPhoneUnlockAttempt(int defaultValue) {
        // The caller supplies the default, so an unset count reads as whatever value it passes.
        return get("phone_unlock_attempt", defaultValue);
    }

    public void setMultiWindowEnabled(int state) {
        // Write-once until reset. With -1 stored, state 1 is saved; a later 0 is ignored because
        // the stored value is no longer -1. Passing -1 clears it, so the next state is saved
        // again. setAirButtonOnOff and setPenDetachmentOption follow the same rule.
        if ((getMultiWindowEnabled() == -1) || (state == -1)) {
            set("multi_window_enabled", state);
        }
    }

    public int getMultiWindowEnabled() {
        return get("multi_window_enabled", -1);
    }

    public void setAirButtonOnOff(int state) {
        if ((getAirButtonOnOff() == -1) || (state == -1)) {
            set("air_button_onoff", state);
        }
    }

    public int getAirButtonOnOff() {
        return get("air_button_onoff", -1);
    }

    public void setPenDetachmentOption(int state) {
        if ((getPenDetachmentOption() == -1) || (state == -1)) {
            set("pen_detachment_option", state);
        }
    }

    public int getPenDetachmentOption() {
        return get("pen_detachment_option", -1);
    }

    public void setWebLockPasswordSet(String password) {
        set("web_lock_password_set", password);
    }

    public String getWebLockPasswordSet() {
        // Empty string, not null, when unset.
        return get("web_lock_password_set", "");
    }

    public boolean isSecureLockUsed() {
        return get("secure_lock_used", false);
    }

    public void setSecureLockUsed(boolean value) {
        set("secure_lock_used", value);
    }

    public int getSecureLockWrongPasswordCount() {
        // Defaults to 1, not 0, when nothing is stored.
        return get("secure_lock_wrong_password_count", 1);
    }

    public void setSecureLockWrongPasswordCount(int value) {
        set("secure_lock_wrong_password_count", value);
    }

    public int getSecureLockWrongPasswordLimit() {
        return getIntString("secure_lock_wrong_password_limit", 10);
    }

    public void setWebLockPasswordUsed(boolean status) {
        set("web_lock_password_used", status);
    }

    public boolean isWebLockPasswordUsed() {
        return get("web_lock_password_used", false);
    }

    public boolean isForceAppLock() {
        boolean result;
        // API 14 (Ice Cream Sandwich) and above read force_app_lock_v14, and older releases read
        // force_app_lock, so the two keys are set independently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            result = getBooleanString("force_app_lock_v14", false);
        } else {
            result = getBooleanString("force_app_lock", false);
        }
        return result;
    }

    public long getLockAlarmDelay() {
        return getLongString("lock_alarm_delay", 2000);
    }

    public long getLockAlarmDelayAppRestart() {
        return getLongString("lock_alarm_delay_app_restart", 200);
    }

    public long getLockIgnoreListDelay() {
        return getLongString("lock_ignore_list_delay", 200);
    }

    public long getMaxAlarmTime() {
        // Multiplies the stored value by 1000; the default 3 × 60 = 180 yields 180,000.
        return getLongString("val_maxalarmtime", 3 * 60) * 1000;
    }

    public boolean isNoKeyguardImplInNativeLock() {
        return getBooleanString("no_keyguard_impl_in_native_lock", false);
    }

    public boolean isShowBothAppAndNativeLock() {
        return getBooleanString("show_both_app_and_native_lock", false);
    }

    public boolean isLockBootNoAlarm() {
        // Defaults to true, unlike the other lock flags.
        return getBooleanString("lock_boot_no_alarm", true);
    }

    public void setNativePasswordSet(boolean value) {
        set("is_native_password_set", value);
    }

    public boolean isNativePasswordSet() {
        return get("is_native_password_set", false);
    }

    public boolean isLockHomeActivityShown(Context context) {
        String systemFlag = PackageUtils.getSystemFlagString(context);
        // True only when the system flag string is exactly "1" and show_lock_home_activity
        // (default true) reads as true. The flag is checked first.
        return (systemFlag.equals("1") && getBooleanString("show_lock_home_activity", true));
    }

    public long getToastDuration() {
        // Defaults to 0 when no duration is stored.
        return getLongString("toast_duration", 0);
    }

    public boolean isPendingAction() {
        return get("lock_pending_action", false);
    }

    public void setPendingAction(boolean pending) {
        set("lock_pending_action", pending);
    }
}
