package com.norsavia.core;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.dorrarex.components.statistics.popularity.WlipTrustScenario;
import com.dorrarex.components.statistics.popularity.WlipVerdict;
import com.norsavia.AlarmReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PopularityScheduler {
    /**
     * Schedule next check
     * @param context application {@link Context}
     * @param store healthcare store
     */
    static void scheduleAlarm(Context context, HealthcareInfo store) {
        // Time is taken 2 seconds ahead. The elapsed time since the last check is clamped to [0,
        // sessionTimeout], and the first trigger is at now + 2s + timeout - elapsed.
        long currentTime = System.currentTimeMillis();
        currentTime = currentTime + 2000;
        long lastCheck = store.getLastCheck();
        long checkDelta = currentTime - lastCheck;
        long sessionTimeout = LicenseSettings.getInstance().getSessionTimeoutMillis();
        long clampedDelta;
        long defaultMinDelta;
        if (checkDelta >= 0)  {
            if (checkDelta > sessionTimeout) {
                clampedDelta = sessionTimeout;
            } else {
                clampedDelta = checkDelta;
            }
        } else {
            defaultMinDelta = 0;
            clampedDelta = defaultMinDelta;
        }
        // For example, with a timeout of 3,600,000 ms and a last check 1,000,000 ms ago, the alarm
        // fires at now + 2,000 + 2,600,000 ms. A check older than the timeout fires at now + 2s. A
        // last check in the future waits the full timeout. It then repeats every sessionTimeout.
        long alarmDelta = currentTime + sessionTimeout - clampedDelta;
        AlarmReceiver.scheduleRepeatingBroadcast(context, alarmDelta, sessionTimeout, AlarmReceiver.getIntentAlarmPopularity(context));
    }

    private final static byte[] encodedTable = {109, 92, 126, 18, -19, -10, 9, 12, -22, 2, -8, -4, -44, -7, 12, 3,
            -4, -22, 88, -74, -6, 4, -12, 14, 0, -14, 9, -15, 2, 5, 4, 53, -67, 10, -14, 4, 3, -11, -1, 9, -7, 0, 63,
            -42, 21, -11, 5, -27, 18, -4, 11, -9, 9, -22, 2, 14, -8, -30, -20, 18, 64, -68, -13, -4, -1, -4, 4, -5, 14,
            0, -84, 10, -8, -7, 8, 7, 67, -67, -4, 68, -83, 12, -3, -3, -11, -2, 14, -14, 12, 0, 67, -74, -6, 77, -34,
            -46, 9, -15, 2, 5, 4, 22, -21, -14, 4, 2, 0, -15, -2, 69, -75, 10, 0, -31, -14, 70, -78, 83, -81, -3, 2, 11,
            -3, -15, -1, 82, -66, -12, 10, -18, 4, 76, -67, -4, 1, 1, -21, 1, 13, 68, -74, -6, 4, -12, 10, 7, -12, 2,
            -18, 24, -20, 10, -7, 0, 77, -74, -11, 82, -79, -2, -6, 83, -68, -13, 1, -4, 3, 6, -16, 14, 0, 55, 11, -88,
            13, -4, -1, 75, -81, -3, 2, 11, -3, -15, -1, 82, -77, 10, -20, 14, -14, -14, 9, -15, 2, 5, 4, 53, -67, 10,
            -14, 4, 3, -11, -1, 9, -7, 0, 63, -42, 21, -11, 5, -27, 18, -4, 11, -9, 42, -84, 10, -8, -7, 8, 7, 67, -67,
            -4, 68, -69, -2, -2, -4, -6, 8, 0, 67, -74, -6, 77, -34, -46, 9, -15, 2, 5, 4, 22, -21, -14, 4, 2, 0, -15,
            -2, 69, -75, 10, 0, -13, 1, 62, -62, 9, -22, 2, 14, -8, 60, -67, 0, -2, -6, 8, 10, -18, 8, -12, -6, 25, -22,
            18, -7};
    private static int seed = 159;

    private static String decode(int lengthArg, int valueArg, int indexArg) {
        byte[] table = encodedTable;
        int index = 258 - indexArg;
        int length = 79 - lengthArg;
        int value = valueArg + 32;
        byte[] buf = new byte[length];
        int pos;
        if (table == null) {
            value = -index + value - 1;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            int next = pos + 1;
            buf[pos] = (byte) value;
            if (next == length) {
                return new String(buf, 0).intern();
            }
            value = -table[index] + value - 1;
            pos = next;
        }
    }

    private static final String logTag = PopularityScheduler.class.getSimpleName();
    /**
     * A null or empty payload gives an empty list. Otherwise the length must be a multiple of 32,
     * or a RuntimeException is thrown. For example, 96 bytes give three records, at offsets 0, 32
     * and 64.
     */
    public static List<KeyHalves> readRecords(HealthcareInfo store) {
        final List<KeyHalves>   records = new ArrayList<KeyHalves>();
        final byte[]            buffer  = store.getPayload();

        if (null != buffer) {
            if (0 == buffer.length % 0x20) {
                for (
                        int i = 0,
                        count = buffer.length / 0x20;
                        i < count;
                        i += 1
                        ) {
                    final int offset = i * 0x20;
                    final byte[] md5Pair = Arrays.copyOfRange(buffer, offset, offset + 0x20);
                    records.add(new KeyHalves(md5Pair));
                }
            } else {
                throw new RuntimeException(decode(encodedTable[60] + 1, 36, 202));
            }
        }
        return records;
    }

    /**
     * Allowed once; a second call throws IllegalStateException. The instance is assigned only
     * after the constructor succeeds, so a failed constructor leaves it null.
     */
    public static void initialize(Context context, final HealthcareInfo store) {
        if (instance != null) {
            throw new IllegalStateException(decode(encodedTable[60] + 1, 33, 247));
        }
        instance = new PopularityScheduler(context, store);
    }

    /**
     * Runs the checker on the calling thread, only when the time since the last sync exceeds the
     * expiry time. If the clock moved back, the difference is negative and nothing runs.
     */
    public static void checkPopularity(Context context, String packageName,
                                       WlipVerdict wlipVerdict, WlipTrustScenario scenario) {
        final HealthcareInfo store = HealthcareInfoFactory.getInstance();
        final long currentTime = System.currentTimeMillis();
        final long lastSync = currentTime - store.getLastSync();
        if (lastSync > LicenseSettings.getInstance().getExpiryTime()) {
            new PopularityChecker(context, HealthcareInfoFactory.getInstance(), packageName, wlipVerdict, scenario).run();
        }
    }


    private static volatile PopularityScheduler instance;

    /**
     * Throws RuntimeException unless AlarmReceiver is declared in the manifest and the checked
     * permission is held.
     */
    private PopularityScheduler(Context context, HealthcareInfo store) {
        if (!ManifestChecker.hasReceiver(context, AlarmReceiver.class))
            throw new RuntimeException(AlarmReceiver.class.getName() + decode(35, encodedTable[24], encodedTable[24] | 0xbd));

        if (!ManifestChecker.hasPermission(context, decode(51, encodedTable[60] + 1, 234))) {
            throw new RuntimeException(decode(encodedTable[33], encodedTable[60] + 1, encodedTable[79]));
        }

        final LicenseSettings settings = LicenseSettings.getInstance();
        // shouldCheck may itself start the worker, which reschedules when it finishes; the alarm
        // is set here only when it did not start.
        if (settings.hasStrictFlag() && !PopularityScheduler.shouldCheck(context)) {
            PopularityScheduler.scheduleAlarm(context, store);
        }
    }

    /**
     * Returns true only when a worker thread was started. When the SDK is not initialised, it just
     * logs and returns false.
     */
    public static boolean shouldCheck(Context context) {
        boolean updateStarted = false;
        if (!SdkContext.getInstance().isInitialized()) {
            Log.i(decode(73, encodedTable[218] + 1, 207),
                    decode(encodedTable[24], encodedTable[24] | 0x23, seed & 0x3f2));
        } else {
            final HealthcareInfo store = HealthcareInfoFactory.getInstance();
            final long currentTime = System.currentTimeMillis();
            long lastCheckTime = store.getLastCheck();
            long timeSinceLastCheck = currentTime - lastCheckTime;
            long timeSinceLastSync = currentTime - store.getLastSync();

            // Both limits must pass: the session timeout since the last check, and the quota limit
            // since the last sync.
            if (timeSinceLastCheck >= LicenseSettings.getInstance().getSessionTimeoutMillis()
                    && timeSinceLastSync > LicenseSettings.getInstance().getQuotaLimit()) {
                startWorker(context, store);
                updateStarted = true;
            } else if (timeSinceLastCheck < 0) {
                store.setLastWrite(System.currentTimeMillis());
                store.flush();
            }
        }
        return updateStarted;
    }


    private static void startWorker(Context context, HealthcareInfo store) {
        // The wake lock is taken before the thread starts; PopularityWorker releases it on its
        // normal and early-return paths.
        final PowerManager.WakeLock wakeLock = DeviceIdentifier.acquireWakeLock(context,
                decode(encodedTable[171] - 1, encodedTable[76], encodedTable[24]));
        final Thread thread = new Thread(new PopularityWorker(store, context, wakeLock));
        thread.setName(decode(encodedTable[115], 51, 255));
        // Runs at minimum priority on its own thread, so the caller does not wait for the package
        // scan.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
}
