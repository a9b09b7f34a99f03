package com.renratro.android.util.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.LinkedList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PackageUtils {
	private final static Logger LOG = LoggerFactory.a(PackageUtils.class);

	/** Returns true if this is a system app, independent of updated status */
	public static boolean isSystemApp(Context context, String pkgName) {
		boolean isSystemApp = false;

		try {
			// An unknown package is logged and reported as not a system app.
			int flags = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA).flags;
			isSystemApp = isSystemFlag(flags);

		} catch (PackageManager.NameNotFoundException e) {
			LOG.c("Package " + pkgName + " not found.");
		}

		return isSystemApp;
	}

	/** Returns true if the system flag is set. */
	public static boolean isSystemFlag(int flags) {
		return (flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == android.content.pm.ApplicationInfo.FLAG_SYSTEM;
	}

	/**
	 * returns true if the passed application is an own package
	 */
	public static boolean isOwnPackage(ApplicationInfo applicationInfo, final Context context) {
		return applicationInfo.packageName.equals(context.getPackageName());
	}

	/**
	 * returns true if the passed intent is an own uid, the param should be the
	 * broadcasted intent, this doesnt work for other intents
	 * 
	 * @param intent
	 *            action intent broadcasted
	 * @return boolean
	 */
	public static boolean isFromOwnUid(Intent intent) {
		// The intent must carry extras, since getExtras() is dereferenced directly. If EXTRA_UID
		// is absent, getInt yields 0.
		return intent.getExtras().getInt(Intent.EXTRA_UID) == android.os.Process.myUid();
	}

	/**
	 * open the uninstall screen for this application
	 * 
	 * @param context
	 *            the context whose package is to be uninstalled
	 */
	public static void openUninstallScreen(Context context) {
		final Uri packageUri = Uri.parse("package:" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		// NEW_TASK lets this start from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * returns true if the application is neither forward locked nor a system app
	 */
	public static boolean isUserApp(ApplicationInfo applicationInfo, final Context context) {
		boolean isUserApp = false;

		boolean isForwardLocked = isForwardLocked(applicationInfo);
		boolean isSystem = isSystemFlag(applicationInfo.flags);

		isUserApp = (!isForwardLocked && !isSystem);
		return isUserApp;
	}

	/**
	 * @return true if the app info or its source dir is missing, or the app is located in app-private
	 */
	public static boolean isForwardLocked(ApplicationInfo applicationInfo) {
		return applicationInfo == null || applicationInfo.sourceDir == null || applicationInfo.sourceDir.contains("app-private");
	}

	public static boolean isAppInForeground(final Context context) {
		Context appContext = context.getApplicationContext();
		ComponentName cn = getActivityManager(appContext);
		String packageName = appContext.getPackageName();
		// True only when the top activity of the most recent task belongs to this package.
		return packageName.equals(cn.getPackageName());
	}

	public static boolean isTopActivity(final Context context, String className) {
		ComponentName cn = getActivityManager(context.getApplicationContext());
		// This is a substring match, so "Main" also matches a class named MainActivity.
		return cn.getClassName().contains(className);
	}

	/** Returns the top activity of the most recent running task. */
	private static ComponentName getActivityManager(final Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(1);
		// Assumes getRunningTasks returns at least one task.
		ActivityManager.RunningTaskInfo info = services.get(0);
		return info.topActivity;
	}

	/**
	 * returns a list of only the not system apps installed on the device
	 * 
	 * @return the non-system apps, excluding this application
	 */
	public static List<ApplicationInfo> getNonSystemApps(Context context) {
		List<ApplicationInfo> appList = new LinkedList<ApplicationInfo>();

		PackageManager pm = context.getPackageManager();

		try {

			List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);

			// This app itself is excluded along with system apps. Any exception is logged, and the
			// apps collected so far are returned.
			for (ApplicationInfo app : apps) {
				// Check if this item is a non-system app(false) and not
				// our own
				// app(false), then add it as a non-system app
				if (!isSystemFlag(app.flags) && !isOwnPackage(app, context)) {
					appList.add(app);
				}
			}
		} catch (Exception e) {
			LOG.d(e.getMessage());
		}

		return appList;
	}

	/**
	 * Cancel any Currently displayed notification of applications
	 */
	public static void cancelNotifications(Context context) {

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// cancelAll removes only notifications posted by this application.
		nm.cancelAll();
	}

	/**
	 * get system flag string
	 * 
	 * @return "1" for system app
	 */
	public static String getSystemFlagString(Context context) {
		int applicationFlags = 0;

		try {
			// If the lookup fails, flags stay 0 and "0" is returned.
			applicationFlags = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).flags;
		} catch (PackageManager.NameNotFoundException e) {
			LOG.a("error in getting the application flags");
		}
		// Either the system flag or the updated-system flag counts as system.
		boolean isSystem = isSystemFlag(applicationFlags) || hasUpdatedSystemFlag(applicationFlags);
		return isSystem ? "1" : "0";
	}

	/**
	 * Returns true if the updated system flag is set
	 */
	public static boolean hasUpdatedSystemFlag(int flags) {
		return (flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
	}

	/**
	 * open the application info settings page for this applicaiton
	 * 
	 * @param context
	 */
	public static void openAppSettings(Context context) {
		Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setData(Uri.parse("package:" + context.getPackageName()));
		context.startActivity(i);
	}
}
