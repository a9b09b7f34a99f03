/*
 * Records grant flags for each permission group, keyed by the platform group name, and moves
 * values found under older per-group keys to that name on first read.
 */
package com.renratro.android.app.prefs;

import android.Manifest;
import android.content.Context;

import com.renratro.android.util.locator.InstanceRegistry;

public class PermissionPrefs extends BasePrefs {
    public static <T extends PermissionPrefs> T getInstance(Context context) {
        T instance = (T) InstanceRegistry.getInstance().get(PermissionPrefs.class);
        instance.setContext(context.getApplicationContext());
        return instance;
    }

    public boolean isPermissionGroupGranted(String permissionGroup) {
        // a value stored under a legacy per-group key is moved to the permission group name
        String key = null;
        boolean granted = false;

        switch (permissionGroup) {
            case Manifest.permission_group.CONTACTS:
                key = "permissionContact";
                break;
            case Manifest.permission_group.STORAGE:
                key = "permissionStorage";
                break;
            case Manifest.permission_group.PHONE:
                key = "permissionPhone";
                break;
            case Manifest.permission_group.LOCATION:
                key = "permissionLocation";
                break;
            case Manifest.permission_group.SMS:
                key = "permissionSMS";
                break;
        }

        // The migration runs once: the legacy value is read, removed and written under the group
        // name, so later calls find no legacy key. For example, permissionContact=true becomes a
        // true flag under Manifest.permission_group.CONTACTS, and true is returned. Groups outside
        // the five cases, or with no legacy key, just read the group key, which is false when
        // absent.
        if ((key != null) && contains(key)) {
            granted = getBoolean(key, false);
            remove(key);
            setPermissionFlag(permissionGroup, granted);
        }

        return getBoolean(permissionGroup, granted);
    }

    public void setPermissionFlag(String key, boolean flag) {
        set(key, flag);
    }
}
