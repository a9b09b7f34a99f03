package com.norsavia.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.dorrarex.components.statistics.popularity.Wlips;
import com.evvania.ksn.locator.ServiceLocator;

import java.util.List;

final class PopularityWorker implements Runnable {
    final HealthcareInfo store;
    final Context context;
    final PowerManager.WakeLock wakeLock;

    PopularityWorker(HealthcareInfo store, Context context, PowerManager.WakeLock wakeLock) {
        this.store = store;
        this.context = context;
        this.wakeLock = wakeLock;
    }

    private static final byte[] encodedTable = {120, 20, -53, 31, 12, -19, 5, 17, -5, -25, -6, -1, 9, 3, 70, -82, 7,
            81, -81, 16, -7, 12, 70, -53, 13, 5, -5, -1, -25, -6, -1, 9, 3, 70, -82, 7, 81, -81, 16, -7, 12, 70, -53,
            13, 5, -5, -1, 53, -11, 15, -31, -43, 12, -12, 5, 8, 7, 70, -18, 8, -1, 19, -51, -23, -3, 20, -17, 13, -8,
            15, -1, 6, 3, 26, -27, -3, 5, 40, -43, 2, 5, -1};
    private static int seed = 118;

    private static String decode(int lengthArg, int indexArg, int valueArg) {
        byte[] table = encodedTable;
        int index = indexArg + 4;
        int length = 55 - lengthArg * 7;
        int value = valueArg * 5 + 70;
        byte[] buf = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            index++;
            value = -value + last + 2;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            buf[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                return new String(buf, 0);
            }
            byte delta = table[index];
            index++;
            value = -delta + value + 2;
            pos = next;
        }
    }

    @Override
    public void run() {
        try {
            // Stored pairs are read before anything else; a payload whose length is not a multiple
            // of 32 throws RuntimeException here, which is not caught in this method.
            List<KeyHalves> records = PopularityScheduler.readRecords(this.store);

            PackageManager packageManager = this.context.getPackageManager();
            Wlips facility = new Wlips(ServiceLocator.getInstance().getNativeHandle());

            List<PackageInfo> packages;
            try {
                // If listing packages fails, the method reschedules, releases the lock and
                // returns; the payload is kept for the next run.
                packages = packageManager.getInstalledPackages(0);
            } catch (Exception e) {
                PopularityScheduler.scheduleAlarm(context, store);
                DeviceIdentifier.releaseWakeLock(wakeLock);
                return;
            }

            for (PackageInfo info : packages) {
                // Null entries are skipped.
                if (null != info) {
                    facility.registerApplication(info.applicationInfo.sourceDir);
                }
            }

            for (KeyHalves kp : records) {
                // Pairs stored by PopularityChecker are registered by hash rather than by path.
                facility.registerApplicationByMd5(kp.getFirstHalf(), kp.getSecondHalf());
            }

            // A flush failure is only logged; the payload is still cleared below.
            if (!facility.flush()) {
                Log.e(decode(encodedTable[16], encodedTable[11] + 1, -encodedTable[11]).intern(),
                        decode(encodedTable[6], encodedTable[6], encodedTable[6] - 5).intern());
            }
        } catch (UnsatisfiedLinkError e) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) { // tolerated on API level 16 only
                Log.e(decode(encodedTable[16], encodedTable[11] + 1, -encodedTable[11]).intern(),
                        decode(encodedTable[11] + 1, (encodedTable[11] + 1) | 0x18, encodedTable[11] + 1).intern());
            } else {
                // Rethrowing skips the steps below, so the payload, last write time and wake lock
                // are left as they are.
                throw e;
            }
        }
        // Clear store.
        store.setPayload((byte[]) null);
        // Stamped after clearing so both are flushed together.
        store.setLastWrite(System.currentTimeMillis());
        store.flush();
        PopularityScheduler.scheduleAlarm(context, store);
        // Released last so the whole run, including the flush and the reschedule, happens under
        // the wake lock.
        DeviceIdentifier.releaseWakeLock(wakeLock);
    }
}
