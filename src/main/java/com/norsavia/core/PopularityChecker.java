package com.norsavia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dorrarex.components.statistics.popularity.Wlip;
import com.dorrarex.components.statistics.popularity.WlipTrustScenario;
import com.dorrarex.components.statistics.popularity.WlipVerdict;
import com.dorrarex.components.statistics.popularity.Wlips;
import com.evvania.ksn.locator.ServiceLocator;

/**
 * Hashes one package's APK and DEX, reports the verdict, and appends the hash pair to the store's
 * payload for a later PopularityWorker run.
 */
public class PopularityChecker implements Runnable {
    private final Context context;
    private final HealthcareInfo store;
    private final String packageName;
    private final WlipVerdict verdict;
    private final WlipTrustScenario scenario;


    public PopularityChecker(Context context, HealthcareInfo store, String packageName, WlipVerdict wlipVerdict, WlipTrustScenario scenario) {
        this.context = context;
        this.store = store;
        this.packageName = packageName;
        this.verdict = wlipVerdict;
        this.scenario = scenario;
    }

    private static final byte[] encodedTable = {100, 2, 29, -85, -36, -5, -29, -41, -19, 29, -37, -29,
            -19, -57, -43, 57, -40, -17, -20};
    private static int salt = 227;

    private static String decode(int valueArg, int indexArg, int lengthArg) {
        int index = 8 - indexArg * 5;
        int value = 75 - valueArg * 43;
        byte[] table = encodedTable;
        int pos = -1;
        int length = lengthArg * 5 + 6;
        byte[] buf = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + value + 26;
        }
        while (true) {
            pos++;
            index++;
            buf[pos] = (byte) value;
            if (pos == last) {
                return new String(buf, 0);
            }
            value = table[index] + value + 26;
        }
    }

    /**
     * Non thread-safe operation
     */
    @Override
    public void run() {
        try {
            final PackageManager pm = this.context.getPackageManager();

            final PackageInfo pi = pm.getPackageInfo(this.packageName, PackageManager.GET_SIGNATURES);
            final ApplicationInfo ai = pi.applicationInfo;

            final byte[] apkSignature = Wlips.getApkMd5(ai.sourceDir);
            final byte[] dexSignature = Wlips.getDexMd5(ai.sourceDir);

            // If either hash is null, nothing is reported and the payload is left alone.
            if (null != apkSignature && null != dexSignature) {
                final Wlip wlip = new Wlip(ServiceLocator.getInstance().getNativeHandle());
                // The report result only decides whether to log; the pair is appended either way.
                if (wlip.reportVerdict(this.context, pi, apkSignature, dexSignature, this.verdict, this.scenario)) {
                    // With salt at 107 (binary 1101011), masking with 5 gives shift = 1.
                    final int shift = salt & 0x5;
                    Log.d(decode(0, 1, 0).intern(), PopularityChecker.logTag + decode(shift, shift - 1, shift).intern());
                }

                // Each record is 32 bytes: the 16-byte APK MD5, then the 16-byte DEX MD5. This
                // layout must match PopularityScheduler.readRecords, which rejects any length that
                // is not a multiple of 32.
                byte[] oldArr = store.getPayload();
                int oldArrLen = (null == oldArr ? 0 : oldArr.length);

                // For example, a 64-byte payload (two records) grows to 96, and the new pair lands
                // at offsets 64 and 80.
                int newSize = oldArrLen + 2 * 16;
                byte[] newArr = new byte[newSize];
                if (null != oldArr) {
                    System.arraycopy(oldArr, 0, newArr, 0, oldArr.length);
                }

                // Copies exactly 16 bytes per hash; a shorter array would throw
                // IndexOutOfBoundsException.
                System.arraycopy(apkSignature, 0x0, newArr, oldArrLen + 0x0, 0x10);
                System.arraycopy(dexSignature, 0x0, newArr, oldArrLen + 0x10, 0x10);
                store.setPayload(newArr);
                // Flushed right away so the appended pair persists until the worker reads it.
                store.flush();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // package not installed: nothing to record
        }
    }

    private static final String logTag = PopularityChecker.class.getSimpleName();
}
