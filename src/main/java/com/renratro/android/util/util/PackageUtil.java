/*
 * Queries PackageManager and ActivityManager about apps on the device: whether a package is
 * installed or running, and its icon, label, version name and PackageInfo. Lookups by name catch
 * NameNotFoundException. The boolean check turns that into false, while getAppIcon, getAppLabel,
 * getAppVersionName and getPackageInfoOrNull pass a message to logger.c and return null. The list
 * methods ask for flag 0 and pass PackageManager's results through, with the second one filtering
 * out this app itself.
 */
package com.renratro.android.util.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PackageUtil {

    private static Logger logger = LoggerFactory.a(PackageUtil.class);

    public static boolean isPackageInstalled(Context context, String packageName) {
        return checkPackageInstalled(context.getPackageManager(), packageName);
    }

    /**
     * Existence is judged only by whether getPackageInfo throws; the returned PackageInfo is
     * discarded.
     */
    public static boolean checkPackageInstalled(PackageManager packageManager, String packageName) {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppRunning(Context context, String packageName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            // A match in any process's pkgList counts, so a package loaded into another app's
            // process also reports as running.
            for (final String activeProcess : processInfo.pkgList) {
                if (packageName.equals(activeProcess)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return packageManager.getApplicationIcon(applicationInfo);
        } catch (NameNotFoundException e) {
            logger.c("PackageManager cannot find name: " + packageName);
            return null;
        }
    }

    public static List<PackageInfo> getInstalledPackages(Context context) {
        // Flag 0 asks for no optional details, so each PackageInfo carries only its basic fields.
        return context.getPackageManager().getInstalledPackages(0);
    }

    /**
     * Returns the same list as getInstalledPackages, minus the entry whose packageName equals this
     * app's own package name.
     */
    public static List<PackageInfo> getOtherInstalledPackages(Context context) {
        final String thisPackage = context.getPackageName();

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> result = new ArrayList<PackageInfo>();

        for (PackageInfo packageInfos : pm.getInstalledPackages(0)) {
            if (!thisPackage.equals(packageInfos.packageName)) {
                result.add(packageInfos);
            }
        }
        return result;
    }

    /**
     * Unlike checkPackageInstalled, the caller chooses the flags and gets the PackageInfo itself,
     * with null meaning not found.
     */
    public static PackageInfo getPackageInfoOrNull(PackageManager packageManager, String packageName, int flags) {
        PackageInfo result = null;

        try {
            result = packageManager.getPackageInfo(packageName, flags);
        } catch (NameNotFoundException e) {
            logger.c("Package " + packageName + " not found.");
        }

        return result;
    }

    public static String getAppLabel(Context context, String packageName) {
        try {
            final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            // loadLabel falls back to the package name when the app defines no label.
            return applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (NameNotFoundException e) {
            logger.c("PackageManager cannot find name: " + packageName);
            return null;
        }
    }

    public static String getAppVersionName(Context context, String packageName) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
            // versionName is itself null when the manifest sets none, so a null return here does
            // not prove the package is missing.
            return packageInfo.versionName;
        } catch (NameNotFoundException e) {
            logger.c("PackageManager cannot find name: " + packageName);
            return null;
        }
    }
}
