/*
 * Static helpers shared by screens and services: they build the system uninstall intent and format
 * memory and ratio values as whole percentages. They also read storage and preference values, run
 * the registry's task with a progress notification, dial support, and start JSONUploaderService
 * with scan or snapshot actions. The only shared state is a PackageCache captured when the class
 * loads, used as a fallback total for percentages.
 */
package com.renratro.android.mts.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.util.StorageUtil;
import com.renratro.android.mts.dialer.SupportDialer;
import com.renratro.android.mts.notification.HealthScanProgressNotification;
import com.renratro.android.mts.memory.MemorySourceFactory;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.service.JSONUploaderService;
import com.renratro.android.util.exception.ConfigurationException;

import java.text.DecimalFormat;

public class MtsUtils {

    /**
     * Taken once at class load from PackageCache.getInstance.
     */
    private static PackageCache defaultAppRepository = getDefaultAppRepository();

    /**
     * ACTION_DELETE with a package: URI opens the platform's uninstall screen for that package.
     */
    public static Intent createUninstallIntent(String packageName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + packageName));
        return intent;
    }

    /**
     * Falls back to the cache's usedSize when the memory source reports -1. For example, value 512
     * with total 2048 gives 51200 / 2048 = 25, formatted as 25.
     */
    public static String formatPercentOfTotal(Context context, long value) {
        long total = MemorySourceFactory.getInstance(context).getTotalMemory();
        if (total == -1) {
            // In case memory source fails
            total = defaultAppRepository.usedSize;
        }
        return MtsUtils.formatWithPattern(100 * value, total, "#");
    }

    /**
     * A zero denominator returns 0 without dividing; otherwise 1 of 3 gives 33.33, shown as 33.
     */
    public static String formatRatio(long numerator, long denominator) {
        String val = "0";
        if (denominator != 0) {
            val = MtsUtils.formatWithPattern(100 * numerator, denominator, "#");

        }
        return val;
    }

    /**
     * Divides in double, and DecimalFormat's default half-even rounding applies, so 12.5 with
     * pattern # gives 12.
     */
    public static String formatWithPattern(long numerator, long denominator, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        return format.format(numerator / (double) denominator);
    }

    public static String getStoragePath(Context context) {
        return StorageUtil.getStoragePath(context);
    }

    public static String getCannotMoveMessage(Context context) {
        return AppPrefs.getInstance(context).getString("CannotMoveAppsToSD", "");
    }

    /**
     * The listener forwards each onProgressWithData step to the notification and cancels the
     * notification on completion. Plain onProgress calls are ignored and the run cannot be
     * canceled. The task is started before the notification is shown.
     */
    public static void runAndNotify(Context context, final HealthScanProgressNotification notification) {
        ProgressListener listener = new ProgressListener() {

            @Override
            public void onProgress(int step) {
            }

            @Override
            public void onProgressWithData(int step, Object data) {
                notification.updateProgress(step);
            }

            @Override
            public void onComplete() {
                notification.cancelNotification();
            }

            @Override
            public boolean isCancellable() {
                return false;
            }
        };
        ServiceRegistry.getInstance(context).getTaskRunner().start(listener);

        notification.showNotification();
    }

    /**
     * A plus sign followed by the current epoch milliseconds.
     */
    public static String createTimestampToken() {
        return "+" + System.currentTimeMillis();
    }

    protected static PackageCache getDefaultAppRepository() {
        return PackageCache.getInstance();
    }

    /**
     * A ConfigurationException from dialing is shown to the user as a short toast rather than
     * thrown.
     */
    public static void runConfiguration(Context context, boolean hasIntent, String number) {
        SupportDialer dialer = new SupportDialer(context, hasIntent);

        try {
            dialer.dialSupportNumber(number);
        } catch (ConfigurationException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The action_id extra is only added when an action id is given.
     */
    public static void startScanService(Context context, String actionId) {
        Intent scanIntent = new Intent(context, JSONUploaderService.class);
        scanIntent.setAction("scanHealthStart");
        if (actionId != null) {
            scanIntent.putExtra("action_id", actionId);
        }
        context.startService(scanIntent);
    }

    public static void startSettingSnapshot(Context context, String actionId, boolean serverRequest) {
        Intent intent = new Intent(context, JSONUploaderService.class);
        intent.putExtra("action_id", actionId);
        intent.putExtra("server_initiated_command", serverRequest);
        intent.setAction("settingSnapshot");
        context.startService(intent);
    }
}
