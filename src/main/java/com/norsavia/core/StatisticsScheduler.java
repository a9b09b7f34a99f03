/*
 * Sends statistics work for the found KfpStatisticPluginImpl to a shared cached thread pool and
 * schedules the periodic statistics alarm. Each report method builds a task named by decodeString
 * and returns quietly when no plugin instance exists. start and schedule both run initialize,
 * which validates the SDK state and the manifest. It then either runs a PluginVerifyTask at once
 * or sets an alarm, depending on how long ago the last sync was.
 */
package com.norsavia.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.norsavia.AlarmReceiver;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;
import com.norsavia.plugins.impl.PluginManagerImpl;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class StatisticsScheduler {

	private static int decodeSeed = 229;

	private static final String logTag = StatisticsScheduler.class.getSimpleName();

	private StatisticsScheduler() {
	}

	/**
	 * Shared by every task. A cached pool creates threads on demand, so tasks from separate report
	 * calls can run at the same time.
	 */
	private static final Executor executor = Executors.newCachedThreadPool();

	private static KfpStatisticPluginImpl getPlugin() {
		return KfpStatisticPluginImpl.findInstance();
	}

	public static void start(final Context context) {
		initialize(context);
	}

	public static void reportBasesUpdate(final int kind) {
		final KfpStatisticPluginImpl plugin = getPlugin();
		if (plugin == null) {
			return;
		}

        byte encodedBytes[] = StatisticsScheduler.encodedBytes;
        byte key = encodedBytes[37];
        // The stat string is a decoded prefix with the kind appended, so each kind gets its own
        // stat; kind 2 appends "2".
        executor.execute(new BasesUpdateTask(StatisticsScheduler.decodeString(key, key | 0x50, encodedBytes[29] - 1),
				StatisticsScheduler.decodeString(encodedBytes[9], encodedBytes[24], encodedBytes[9]) + kind, kind, plugin));
	}

	public static void schedule(final Context context) {
		initialize(context);
	}

	public static void reportPackageInfo(final Context context, final PackageInfo packageInfo) {
		final KfpStatisticPluginImpl plugin = getPlugin();
		// Package reports also need the plugin manager's context to be enabled, unlike bases,
		// event and list reports.
		if (plugin == null || !isPluginEnabled()) {
			return;
		}

        byte encodedBytes[] = StatisticsScheduler.encodedBytes;
        int mask = decodeSeed & 0x3b;
        executor.execute(new PackageCheckTask(StatisticsScheduler.decodeString(encodedBytes[71], mask, mask | 6), packageInfo.packageName,
				context, packageInfo, plugin));
	}

	/**
	 * The alarm time is (min + quota) - (min - lastSync), which reduces to lastSync + quota, so
	 * the 3000 ms added to now cancels out. For example, lastSync 1000 and quota 5000 give 6000
	 * whatever the current time is.
	 */
	private static void scheduleAlarm(final Context context, final HealthcareInfo status) {

        long scheduleMinTime = System.currentTimeMillis() + 3000L;
		
		long scheduleMaxTime = scheduleMinTime + LicenseSettings.getInstance().getQuotaLimit();
		
		long lastSyncTime = status.getLastSync();
		
		long scheduleThreshold = scheduleMinTime - lastSyncTime;
		
		long scheduleTime = scheduleMaxTime - scheduleThreshold;

		AlarmReceiver.scheduleBroadcast(context, scheduleTime, AlarmReceiver.getIntentAlarmKfpStat(context));
	}
	
	private static void submitAlarmTask(final Context context, final KfpStatisticPluginImpl plugin, final HealthcareInfo status) {

        byte encodedBytes[] = StatisticsScheduler.encodedBytes;
        int mask = decodeSeed | 0x12;
        // Queues verification on the pool right away, with an empty second argument.
        executor.execute(new PluginVerifyTask(StatisticsScheduler.decodeString(encodedBytes[23], mask, mask & 0x2f), "", context, plugin, status));
	}

	public static void reportEvent(final String objectName, final int root) {
		final KfpStatisticPluginImpl plugin = getPlugin();
		if (plugin == null) {
			return;
		}

        byte encodedBytes[] = StatisticsScheduler.encodedBytes;
        executor.execute(new QuarantineTask(StatisticsScheduler.decodeString(-encodedBytes[34], 263, encodedBytes[29] - 1), objectName, plugin,
				objectName, root));
	}

	public static void reportList(final String storageFile, final List<String> objectList) {
		final KfpStatisticPluginImpl plugin = getPlugin();
		if (plugin == null) {
			return;
		}

        byte encodedBytes[] = StatisticsScheduler.encodedBytes;
        executor.execute(new ListScanTask(StatisticsScheduler.decodeString(encodedBytes[71], 290, encodedBytes[29] - 1), storageFile,
				plugin, storageFile, objectList));
	}

	private static boolean isPluginEnabled() {
		return PluginManagerImpl.getInstance().getContext().isEnabled();
	}

	/**
	 * Order matters. Without an initialized SdkContext it only logs and returns, before any
	 * manifest check. A missing receiver or permission throws RuntimeException, while a paused
	 * status, no plugin or a disabled plugin context returns quietly.
	 */
	private static void initialize(final Context context) {
		if (!SdkContext.getInstance().isInitialized()) {
			Log.i(logTag, StatisticsScheduler.decodeString(-encodedBytes[88], decodeSeed & 0x17f, 47));
			return;
		}

		if(!ManifestChecker.hasReceiver(context, AlarmReceiver.class)) {
            throw new RuntimeException(AlarmReceiver.class.getName()
                    + StatisticsScheduler.decodeString(decodeSeed & 0x3e, encodedBytes[74], encodedBytes[45]));
		}

        String permName = StatisticsScheduler.decodeString(-encodedBytes[34], encodedBytes[51], encodedBytes[48] - 1);
		
		if(!ManifestChecker.hasPermission(context, permName)) {
            throw new RuntimeException(StatisticsScheduler.decodeString(61, 179, 17));
		}

		final HealthcareInfo status = HealthcareInfoFactory.getInstance();
		if (status.isPaused()) {
			return;
		}

		final KfpStatisticPluginImpl plugin = getPlugin();
		if (plugin == null || !isPluginEnabled()) {
			return;
		}

		final long now = System.currentTimeMillis();
		final long lastSyncTime = status.getLastSync();

		// If more than the quota limit has passed since the last sync, verification runs now.
		// Otherwise an alarm is set for the moment the limit is reached: with quota 1000 and the
		// last sync 400 ms ago, the alarm fires 600 ms from now.
		final long timeDiff = now - lastSyncTime;

		if (timeDiff > LicenseSettings.getInstance().getQuotaLimit()) {
			submitAlarmTask(context, plugin, status);
		} else {
			scheduleAlarm(context, status);
		}
	}

    /**
     * Builds length + 8 bytes. The first byte is 114 - key, and each later byte adds the
     * encodedBytes entry at a position starting at position + 5, plus 1, cut to a byte. The result
     * is interned.
     */
    private static String decodeString(int length, int position, int key) {
        int current_key = 114 - key;
        length = length + 8;
        position = position + 4;
        byte source[] = encodedBytes;
        byte result[] = new byte[length];
        int end = length - 1;
        int current_char;
        if (source == null) {
            current_char = -1;
            current_key = end + position + 1;
        } else {
            current_char = -1;
        }
        while (true) {
            current_char += 1;
            result[current_char] = (byte)current_key;
            position += 1;
            if (current_char == end) {
                return new String(result, 0).intern();
            }
            current_key = source[position] + current_key + 1;
        }
    }

    /**
     * Read by decodeString, and its entries also serve as arguments that choose which string is
     * built, so changing any value changes those strings.
     */
    private static final byte encodedBytes[] = {23, -95, -23, -104, -14, 13, -49, 43, -12, 0, -70, 12, -11, 13,
            -4, -7, -6, -55, 65, -12, 12, -6, -5, 9, -1, -11, 5, -2, -65, 40, -23, 9, -7, 25, -20, 2, -13, 7, 26, 9,
            -81, 64, 14, -1, -81, 82, 0, -20, 18, 82, -12, 6, 5, -10, -9, -69, 65, 2, -70, 81, -14, 1, 1, 9, 0, -16, 12,
            -14, -2, -69, 72, 4, -79, 32, 44, -11, 13, -4, -7, -6, -24, 19, 12, -6, -4, -2, 13, 0, -71, 73, -12, -2, 26,
            9, -81, 84, -6, -13, -4, 18, -16, -70, 82, 0, -20, 18, 29, 12, -72, 76, -85, 79, 1, -4, -13, 1, 13, -1, -84,
            64, 10, -12, 16, -6, -78, 65, 2, -3, -3, 19, -3, -15, -70, 72, 4, -6, 10, -12, -9, 10, -4, 16, -26, 18, -12,
            5, -2, -79, 72, 9, -84, 77, 0, 4, -85, 66, 11, -3, 2, -5, -8, 14, -16, -2, -57, -13, 86, -15, 2, -1, -77,
            79, 1, -4, -13, 1, 13, -1, -84, 75, -12, 18, -16, 12, 12, -11, 13, -4, -7, -6, -55, 65, -12, 12, -6, -5, 9,
            -1, -11, 5, -2, -65, 40, -23, 9, -7, 25, -20, 2, -13, 7, -44, 82, -12, 6, 5, -10, -9, -69, 65, 2, -70, 67,
            0, 0, 2, 4, -10, -2, -69, 72, 4, -79, 32, 44, -11, 13, -4, -7, -6, -24, 19, 12, -6, -4, -2, 13, 0, -71, 73,
            -12, -2, 26, 9, -81, 64, 10, -1, -77, 64, 14, -1, 2, -84, 82, 0, -20, 18, 26, 9, -81, 76, -13, 10, 10, -23,
            16, -14, -70, 80, 3, -21, 16, -18, 12, 5, -12, 4, -10, -2, -69, 82, 0, -20, 18, 26, 9, -81, 67, 9, 4, -84,
            82, 0, -20, 18};
}
