/*
 * Reports every installed package to the statistics plugin under a wake lock. When the report
 * succeeds, it enables and flushes the HealthcareInfo callback; a failed report leaves the
 * callback untouched and returns false. Exceptions from listing or reporting are not caught here,
 * but finally still releases the lock.
 */
package com.norsavia.core;

import android.content.Context;
import android.os.PowerManager;

import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

final class PluginVerifyTask extends BaseTask {
    private static final byte[] encodedTable = new byte[] {100, 2, 29, -85, 13, -1, -62, 62, -9, 22, -2, -14, 8, -60, 62, -4, 11, 4, 2, -18, 20, -20, 21, -13, 10, -9, 2, 14, -18, 22, -18, 7};
    private static int magicCode = 121;
    final Context context;
    final KfpStatisticPluginImpl statisticPlugin;
    final HealthcareInfo callback;

    PluginVerifyTask(String taskName, String taskTag, Context context, KfpStatisticPluginImpl statisticPlugin, HealthcareInfo callback) {
        super(taskName, taskTag);
        this.context = context;
        this.statisticPlugin = statisticPlugin;
        this.callback = callback;
    }

    @Override
    public boolean execute() {
        // m, the table entry plus one, sets both the length and the start value, while the raw
        // entry sets the start index.
        int m = encodedTable[5] + 1;
        PowerManager.WakeLock wl = DeviceIdentifier.acquireWakeLock(context, decodeText(m, m, encodedTable[5]).intern());
        try {
            boolean result = statisticPlugin.reportApplications(InstalledPackage.listInstalled(context));
            if(result) {
                callback.setEnabled(true);
                callback.flush();
            }

            return result;
        } finally {
            DeviceIdentifier.releaseWakeLock(wl);
        }
    }
    // Decodes an obfuscated string from the encoded table.
    private static String decodeText(int lengthSeed, int valueSeed, int indexSeed) {
        // The length is 29 minus twice lengthSeed, and the start value is 99 plus four times
        // valueSeed. pos begins at -1, so pos + 1 indexes from 0 to last, adding each next table
        // entry minus 1.
        byte[] result = new byte[29 - (lengthSeed * 2)];
        int last = result.length - 1;
        int value = 99 + (valueSeed * 4);
        int index = indexSeed + 4;
        int pos = -1;
        if(encodedTable == null) {
            value = index + last - 1;
        }

        while(true) {
            result[pos + 1] = ((byte)value);
            if(pos + 1 == last) {
                break;
            }

            value = encodedTable[index + 1] + value - 1;
            ++index;
            ++pos;
        }

        // With a hibyte of 0, each byte becomes the low 8 bits of a char, so no charset decoding
        // takes place.
        return new String(result, 0);
    }
}
