/*
 * Reports a single installed package to the statistics plugin while holding a wake lock. execute
 * turns the PackageInfo given at construction into an InstalledPackage, wraps it in a one-element
 * list and returns the result of reportApplications. If that conversion throws
 * NameNotFoundException, it returns false instead. The wake lock tag comes from decodeText over
 * the byte table.
 */
package com.norsavia.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

import java.util.ArrayList;
import java.util.List;

final class PackageCheckTask extends BaseTask {
    private static final byte[] encodedTable = new byte[] {56, 1, 15, 0, 13, -1, -62, 62, -9, 22, -2, -14, 8, -60, 62, -4, 11, 4, 2, -18, 20, -20, 21, -13, 10, -9, 2, 14, -18, 22, -18, 7};
    private static int magicCode = 129;
    final Context context;
    final PackageInfo packageInfo;
    final KfpStatisticPluginImpl statisticPlugin;

    PackageCheckTask(String taskName, String taskTag, Context context, PackageInfo packageInfo, KfpStatisticPluginImpl statisticPlugin) {
        super(taskName, taskTag);
        this.context = context;
        this.packageInfo = packageInfo;
        this.statisticPlugin = statisticPlugin;
    }

    @Override
    public boolean execute() {
        // The same table entry feeds all three seeds, so every call builds the same tag.
        int m = encodedTable[3];
        PowerManager.WakeLock wl = DeviceIdentifier.acquireWakeLock(context, decodeText(m, m, m).intern());
        try {
            List<InstalledPackage> packages = new ArrayList<InstalledPackage>();
            packages.add(InstalledPackage.fromPackageInfo(context, packageInfo));
            return statisticPlugin.reportApplications(packages);
        } catch (PackageManager.NameNotFoundException e) {
        } finally {
            // This runs on success, on the swallowed NameNotFoundException and on any unchecked
            // exception, so no path through execute leaves its lock held.
            DeviceIdentifier.releaseWakeLock(wl);
        }
        return false;
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeText(int valueSeed, int indexSeed, int lengthSeed) {
        int index = 3 - indexSeed * 2;
        int value = 99 - valueSeed * 2;
        // The output length is 29 minus three times lengthSeed. Starting from 99 minus twice
        // valueSeed, each later byte is the previous one plus the next table entry minus 1.
        byte[] result = new byte[29 - lengthSeed * 3];
        int last = result.length - 1;
        int pos = 0;
        if(encodedTable == null) {
            value = index + value - 1;
        }

        while(true) {
            result[pos] = ((byte)value);
            if(pos == last) {
                break;
            }

            value = encodedTable[index + 1] + value - 1;
            ++index;
            ++pos;
        }

        // The hibyte constructor puts each byte in the low 8 bits of a char with 0 above it, so no
        // charset decoding takes place.
        return new String(result, 0);
    }
}
