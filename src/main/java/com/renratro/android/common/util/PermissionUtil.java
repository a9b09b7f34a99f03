/*
 * Answers whether the app holds a permission or every permission in a permission group, and turns
 * the grant state of five groups into a JSON status string. A group name is expanded into the
 * permissions that the app's manifest requests and that belong to the group, and each member is
 * checked through hasPermission, so one denied member makes the whole group count as denied.
 * getPermissionStatusJson first writes fresh group results into PermissionPrefs and then reads
 * them back, so the JSON reflects the state at the moment of the call. Before Android M, grants
 * are read from PackageManager and the contacts group maps to an older group name.
 */
package com.renratro.android.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.renratro.android.app.prefs.PermissionPrefs;
import com.renratro.android.common.CommonResourceIds;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionUtil {

    private static final Logger logger = LoggerFactory.a(PermissionUtil.class);

    /**
     * Returns true when all permssions are granted.
     */
    @SuppressLint("NewApi")
    public static boolean hasPermission(Context context, String permission) {
        // Three cases: a group name is expanded and needs every member granted; a plain permission
        // before API 23 is checked via PackageManager because checkSelfPermission only exists from
        // M; otherwise the runtime grant is checked. The version guard is why the NewApi lint is
        // suppressed.
        boolean result = true;
        if (isPermissionGroup(permission)) {
            result = hasAllPermissions(context, getGroupPermissions(context, permission));
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            result = (pm.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED);
        } else {
            result = (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }

    /**
     * Returns true when app grants all permissions in the list.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        // Starts false, so a null or empty array yields false rather than a vacuous true; a group
        // with no requested members therefore reports not granted.
        boolean result = false;
        if (permissions != null && permissions.length != 0) {
            result = true;
            for (String permission : permissions) {
                // Stops at the first denied entry; for example, with {A, B, C} and B denied, it
                // returns false without checking C.
                if (!hasPermission(context, permission)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public static String getPermissionStatusJson(Context context) {
        String result;
        updatePermissionStatuses(context);

        // Before M there are no runtime grants, so a localized message string is returned instead
        // of JSON; callers get that text, the JSON, or null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = context.getResources().getString(
                        CommonResourceIds.string.application_permission_invalid);
        } else {
            try {
                PermissionPrefs permissions = PermissionPrefs.getInstance(context);
                JSONObject permissionJsonObject = new JSONObject();
                permissionJsonObject.put("contact",
                        permissions.isPermissionGroupGranted(Manifest.permission_group.CONTACTS));
                permissionJsonObject.put("phone",
                        permissions.isPermissionGroupGranted(Manifest.permission_group.PHONE));
                permissionJsonObject.put("storage",
                        permissions.isPermissionGroupGranted(Manifest.permission_group.STORAGE));
                permissionJsonObject.put("location",
                        permissions.isPermissionGroupGranted(Manifest.permission_group.LOCATION));
                permissionJsonObject.put("sms",
                        permissions.isPermissionGroupGranted(Manifest.permission_group.SMS));
                JSONObject jsonObject = new JSONObject();
                // Produces an object whose permissions entry maps contact, phone, storage,
                // location and sms to booleans.
                jsonObject.put("permissions", permissionJsonObject);
                result = jsonObject.toString();
            } catch (JSONException ex) {
                logger.d("Unable to create permisson JSON string.", ex);
                result = null;
            }
        }
        return result;
    }

    private static void updatePermissionStatuses(Context context) {
        // Does nothing before M, which matches getPermissionStatusJson skipping the stored flags
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionPrefs permissions = PermissionPrefs.getInstance(context);
            updatePermissionStatus(context, permissions, Manifest.permission_group.CONTACTS);
            updatePermissionStatus(context, permissions, Manifest.permission_group.STORAGE);
            updatePermissionStatus(context, permissions, Manifest.permission_group.PHONE);
            updatePermissionStatus(context, permissions, Manifest.permission_group.LOCATION);
            updatePermissionStatus(context, permissions, Manifest.permission_group.SMS);
        }
    }

    private static void updatePermissionStatus(Context context, PermissionPrefs permissions, String permissionGroup) {
        permissions.setPermissionFlag(permissionGroup, hasPermission(context, permissionGroup));
    }

    /**
     * Returns true if the specified permission is a permission group.
     * @param permission permission or permission group
     */
    private static boolean isPermissionGroup(String permission) {
        if (permission == null) return false;
        // A prefix test, so any name under the android.permission-group namespace counts as a
        // group, and everything else, including null, counts as a single permission.
        return permission.startsWith("android.permission-group");
    }

    /**
     * Returns a collection of all the permissions requested in the app manifest
     * and declared for the specified permissionGroup.
     * @param permissionGroup permission group name
     * @return all permissions in a group, or null if none or group not found.
     */
    public static String[] getGroupPermissions(Context context, String permissionGroup) {
        if (!isPermissionGroup(permissionGroup)) {
            return null;
        }
        List<String> result = null;
        // The result is compared below against each PermissionInfo.group, so the name used on
        // older versions must be the one resolveGroupName returns.
        String group = resolveGroupName(permissionGroup);
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            for (String requestedPerm : requestedPermissions) {
                try {
                    // Looks up each requested permission's definition; undefined ones are logged
                    // and skipped, so one unknown name does not abort the whole group.
                    PermissionInfo permissionInfo = pm.getPermissionInfo(requestedPerm, 0);
                    if (group.equals(permissionInfo.group)) {
                        // The list is created lazily, so a group with no matching requested
                        // permission returns null rather than an empty array.
                        if (result == null) {
                            result = new ArrayList<>();
                        }
                        result.add(permissionInfo.name);
                    }
                } catch (PackageManager.NameNotFoundException ex) {
                    // The requested permission is not defined on this platform version.
                    logger.c("Unable to load permission info: %s. Consider adding android:maxSdkVersion on the missing permission.", requestedPerm);
                }
            }
            if (result != null) {
                String[] array = new String[result.size()];
                return result.toArray(array);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            logger.d("Unable to load package permissions", ex);
        }
        // Reached when no member matched or the app's own package info could not be loaded.
        return null;
    }

    /**
     * Maps group to pre-M group.
     */
    private static String resolveGroupName(String group) {
        // Only the contacts group is remapped, and only below M; every other group passes through
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Manifest.permission_group.CONTACTS.equals(group)) {
                return "android.permission-group.SOCIAL_INFO";
            }
        }
        return group;
    }

}
