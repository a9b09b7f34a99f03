package com.norsavia.core;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dorrarex.components.healthcare.HealthcareReportManager;
import com.norsavia.AlarmReceiver;

/**
 * Schedules a repeating healthcare alarm and sends reports when they are due.
 */
public final class HealthcareAlarmScheduler {
    private static final byte[] ENCODED = {29, 61, 111, -83, 82, -12, 6, 5, -10, -9, -69, 65, 2, -70, 81, -14, 1, 1, 9,
            0, -16, 12, -14, -2, -69, 72, 4, -79, 32, 44, -11, 13, -4, -7, -6, -24, 19, 12, -6, -4, -2, 13, 0, -71, 73,
            -12, -2, 29, 12, -72, 76, -85, 79, 1, -4, -13, 1, 13, -1, -84, 64, 10, -12, 16, -6, -78, 65, 2, -3, -3, 19,
            -3, -15, -70, 72, 4, -6, 10, -12, -9, 10, -4, 16, -26, 18, -12, 5, -2, -79, 72, 9, -84, 77, 0, 4, -85, 66,
            11, -3, 2, -5, -8, 14, -16, -2, -57, -13, 86, -15, 2, -1, -77, 79, 1, -4, -13, 1, 13, -1, -84, 75, -12, 18,
            -16, 12};

    private static int decodeKey = 94;

    private final long maxAgeMillis;

    private static volatile HealthcareAlarmScheduler instance;

    /**
     * If AlarmReceiver is missing from the manifest, the constructor throws RuntimeException, so
     * getInstance fails and stores no instance.
     */
    private HealthcareAlarmScheduler(Context context, HealthcareInfo healthcareInfo) {
        //For the successful operation of the alarm-manager and delayed startup of healthcare,
        // the alarm receiver must be registered in AndroidManifest.xml
        if (!ManifestChecker.hasReceiver(context, AlarmReceiver.class)) {
            byte offset = ENCODED[16];
            throw new RuntimeException(AlarmReceiver.class.getName() + decode(offset, offset, offset).intern());
        }

        // The repeating alarm is scheduled only when the last sync is older than maxAgeMillis,
        // which comes from getStartTime. The check below runs either way.
        long lastSyncDelay = System.currentTimeMillis() - healthcareInfo.getLastSync();
        maxAgeMillis = LicenseSettings.getInstance().getStartTime();
        if (lastSyncDelay > maxAgeMillis) {
            scheduleAlarm(context);
        }

        runHealthcareCheck(healthcareInfo);
    }

    private static final String tag = HealthcareAlarmScheduler.class.getSimpleName();

    private static void scheduleAlarm(Context context) {
        long start = System.currentTimeMillis(); //first alarm after one interval, then repeat with that interval.
        // 600000 ms is 10 minutes.
        long interval = 600000L;
        Intent intent = AlarmReceiver.getIntentAlarmHealthcare(context);
        AlarmReceiver.scheduleRepeatingBroadcast(context, start+interval, interval, intent);
    }

    /**
     * This is double-checked locking on a volatile field. Only the first successful call's context
     * and healthcareInfo are used; later arguments are ignored.
     */
    public static HealthcareAlarmScheduler getInstance(Context context, HealthcareInfo healthcareInfo) {
        if (instance == null) {
            synchronized (HealthcareAlarmScheduler.class) {
                if (instance == null) {
                    instance = new HealthcareAlarmScheduler(context, healthcareInfo);
                }
            }
        }
        return instance;
    }

    // Decodes a string from the delta-encoded table.
    private static String decode(int lengthSeed, int valueSeed, int offsetSeed) {
        // position starts at 46 - offsetSeed * 43 and advances before each read, and each byte
        // adds the table entry plus 1. Seeds of 1 give 44 bytes starting at 32, reading from
        // ENCODED[4]. A seed of 2 already makes position negative.
        int position = 46 - offsetSeed * 43;
        int length = 79 - lengthSeed * 35;
        byte[] data = ENCODED;
        int value = 67 - valueSeed * 35;
        byte[] result = new byte[length];
        int index;
        if (data == null) {
            value = position + length + 1;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            result[index] = (byte) value;
            if (next == length) {
                return new String(result, 0);
            }
            position++;
            value = data[position] + value + 1;
            index = next;
        }
    }

    private void runHealthcareCheck(HealthcareInfo healthcareInfo) {
        // A report needs all of these: uptime over 10 minutes (600000 ms), at least 15 minutes
        // since the last check (900000 ms), a sync older than maxAgeMillis, and more than 5 days
        // since the last report (432000000 ms).
        long curUptimeMills = SystemClock.elapsedRealtime();
        long curTimeMillis = System.currentTimeMillis();

        if (healthcareInfo.isEnabled()) {

            if (curUptimeMills > 600000L) {
                if (curTimeMillis - healthcareInfo.getLastCheck() >= 900000L) {
                    if ((curTimeMillis - healthcareInfo.getLastSync()) > maxAgeMillis) {
                        if ((curTimeMillis - healthcareInfo.getLastReportTime()) > 432000000L) {
                            HealthcareReportManager reportManager = new HealthcareReportManager();
                            reportManager.sendReport();
                            // The report time is recorded only after sendReport returns.
                            healthcareInfo.setLastReport(curTimeMillis);
                        }
                    }
                }
            }
            // Timestamps are updated and saved whether or not a report was sent.
            updateTimestamps(healthcareInfo, false);
        } else {
            // When healthcare is disabled, needsUpdate is also set.
            updateTimestamps(healthcareInfo, true);
        }
    }

    private static void updateTimestamps(HealthcareInfo healthcareInfo, boolean forceUpdate) {
        healthcareInfo.setElapsedCheck(SystemClock.elapsedRealtime());
        healthcareInfo.setLastUpdateTime(System.currentTimeMillis());

        // forceUpdate can only set needsUpdate to true; nothing here clears it.
        if (forceUpdate) healthcareInfo.setNeedsUpdate(true);

        // save runs on every call, so each check stores both the elapsed and the wall timestamps.
        healthcareInfo.flush();
    }

    /**
     * Updates the healthcare timestamps if the sdk is initialized.
     * @return whether the sdk was initialized
     */
    public static boolean tryStart(Context context) {
        boolean res = false;

        // This only refreshes timestamps. It neither creates the scheduler nor schedules an alarm.
        if (SdkContext.getInstance().isInitialized()) {
            HealthcareInfo healthcareInfo = HealthcareInfoFactory.getInstance();
            updateTimestamps(healthcareInfo, false);
            res = true;
        } else {
            byte offset = ENCODED[19];
            LogUtil.logDebugFormatted(tag, decode(offset, offset, offset).intern());
        }

        return res;
    }
}
