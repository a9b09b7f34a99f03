package com.norsavia.core;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Finds the active device administrator of a package and builds the intent of the system screen
 * that deactivates it.
 */
public final class DeviceAdminUtil {

    private DeviceAdminUtil() {
    }

    /** Returns the active admin component of the package, or null when it has none. */
    public static ComponentName findActiveAdmin(Context context, String packageName) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> admins = dpm == null ? null : dpm.getActiveAdmins();
        if (admins != null) {
            for (ComponentName admin : admins) {
                if (admin.getPackageName().equals(packageName)) {
                    return admin;
                }
            }
        }
        return null;
    }

    /** The settings screen of the package's active admin, where the user can deactivate it. */
    public static Intent buildAdminIntent(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminAdd"));
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, findActiveAdmin(context, packageName));
        return intent;
    }
}
