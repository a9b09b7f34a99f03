package com.norsavia.core;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Utils to find the application, that is currently
 * in the foreground and visible to user.
 *
 */
public final class ForegroundAppDetector {
    /**
     * A single static watcher is shared by all callers. startWatching creates it and stopWatching
     * drops it.
     */
    private static ForegroundWatcher watcher;
    private static final byte[] encodedNames = {109, 55, 58, -105, -1, 4, 13, -1, -13, 1, 33, -32, 20, -18, 16,
            -12, 11, -13, 4, 7, 6, 55, -65, 12, -12, 6, 5, -9, 1, 11, -5, 2, 65, -24, 3, -14, -10, 12, 20, -17, 9, -7,
            -1, -16, 12, -12, 14, -10, -4, -1, 4, 13, -1, -13, 1, -11, 13, 0, 20, -18, 16, -25, 12, 6, 0};
    private static final String TAG = ForegroundAppDetector.class.getSimpleName();
    private static int decodeSeed = 140;

    private ForegroundAppDetector() {

    }

    /**
     * Get the application, that is visible to the user.
     * On Android API 19 and below
     * {@link ActivityManager.RunningTaskInfo}
     * is used for acquiring information.
     *
     *
     * @param context Android Context.
     * @return Foreground application or null if it was not found.
     */
    public static ForegroundApp getForegroundApp(Context context) {
        // While the watcher is active, this returns its last seen package, which stays null until
        // the first event.
        if (isWatching()) {
            return watcher.getForegroundApp();
        } else {
            context.getApplicationContext().getPackageName();
            // KITKAT is API 19: running tasks on 19 and below, running processes from 20 up.
            ForegroundApp foregroundApp = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ?
                            getForegroundAppFromTasks(context)
                            : findForegroundByProcesses(context);

            return foregroundApp;

        }
    }

    /**
     * Both fields are found by reflection under names from decodeString. Any exception, such as a
     * missing field, a failed access or a null service, gives null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static ForegroundApp findForegroundByProcesses(Context context) {
        try {
            byte nameSeed = encodedNames[57];
            Field processInfoField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField(decodeString(nameSeed, nameSeed, encodedNames[14]).intern());
            int managerSeed = -encodedNames[11];
            Field managerField = ActivityManager.class.getDeclaredField(decodeString(managerSeed, managerSeed | 0xd, encodedNames[16]).intern());
            // getInt(null) only works on a static int field. An instance field throws and ends in
            // the catch.
            int managerFieldValue = managerField.getInt(null);
            List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager)context
                    .getSystemService(decodeString(encodedNames[14] - 1, 22 + 16, encodedNames[12]).intern()))
                    .getRunningAppProcesses();

            // getRunningAppProcesses may return null.
            if (processes != null)
                for (ActivityManager.RunningAppProcessInfo p : processes) {
                    // A process matches only when it is foreground, its reason code is unknown,
                    // and the reflected int equals the static value read above.
                    if (
                            (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                                    p.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN &&
                                    processInfoField.getInt(p) == managerFieldValue)
                            )
                        return (p != null && p.pkgList != null && p.pkgList.length > 0) ?
                                new ForegroundApp(p.pkgList[0]) : null;
                }
        } catch (Exception ignored) {

        }
        return null;
    }

    // Decodes a string from the encoded table.
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        // Length is 28 - lengthSeed, so lengthSeed must be below 28. Each later byte is the
        // previous value minus the table byte plus 1, read upward from indexSeed + 4. For example,
        // lengthSeed 10 gives 18 bytes.
        int length = 28 - lengthSeed;
        int value = 112 - valueSeed;
        int dstIndex = -1;
        byte[] source = encodedNames;
        int start = indexSeed + 4;
        byte[] buffer = new byte[length];
        int last = length - 1;
        int srcIndex;
        if (source == null) {
            srcIndex = start;
            srcIndex++;
            value = -value + start + 1;
        } else {
            srcIndex = start;
        }
        while (true) {
            dstIndex++;
            buffer[dstIndex] = (byte) value;
            if (dstIndex == last) {
                return new String(buffer, 0);
            }
            byte next = source[srcIndex];
            srcIndex++;
            value = -next + value + 1;
        }
    }

    /**
     * Stop watching in the accessibility framework.
     */
    public static void stopWatching() {
        // Must follow startWatching. Otherwise watcher is null and this throws
        // NullPointerException.
        watcher.stopWatching();
        watcher = null;
    }

    /**
     * Start watching in the accessibility framework.
     * Enabling accessibility service must be done
     * separately and is not done by this method.
     *
     * @param context Android context.
     * @return True if watcher was activated and get
     * content from accessibility service or false otherwise.
     */
    public static boolean startWatching(Context context) {
        // An existing watcher is reused, so it keeps the context from the first call.
        if (watcher == null) {
            watcher = new ForegroundWatcher(context);
        }

        // Returns false when the accessibility service is disabled, but the watcher still stays
        // registered.
        return watcher.startWatching();
    }

    /**
     * @param context The context.
     * @param packageName Checked package.
     * @return true if package is installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();

        try {
            // NameNotFoundException is the only "not installed" signal. Flags 0 requests no extra
            // package details.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    /**
     * @return true if accessibility foreground watcher is running.
     */
    public static boolean isWatching() {
        return watcher != null && watcher.isWatchingActive();
    }

    @SuppressWarnings("deprecation")
    private static ForegroundApp getForegroundAppFromTasks(Context context) {
        // Without the permission, null is returned without querying tasks. getRunningTasks(1) asks
        // for the top task only.
        if (context.checkCallingOrSelfPermission(decodeString(encodedNames[14] - 1, encodedNames[16], encodedNames[57]).intern()) == PackageManager.PERMISSION_GRANTED) {
            List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context
                    .getSystemService(decodeString(encodedNames[14] - 1, 22 + 16, encodedNames[12]).intern()))
                    .getRunningTasks(1);
            if (tasks != null && tasks.size() > 0) {
                ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
                if (taskInfo != null) {
                    return new ForegroundApp(taskInfo);
                }
            }
        }

        return null;
    }
}
