/*
 * Base for scan tasks that test data held by a ScanGroup. evaluate() first asks the group whether
 * work is needed. If the group is not ready, it runs the group and reports 2. Otherwise it calls
 * the subclass's scan(): on 0 or 1 the group is prepared, and on any other code the group is run
 * and scanned again so a repeated failure is logged.
 */
package com.norsavia.core;

import android.util.Log;

public abstract class BaseScanTask implements ResultCallback {
    private static int cipherSeed = 236;
    protected final ScanGroup group;
    protected final String[] targetNames;

    protected BaseScanTask(ScanGroup group, String[] targetNames)
    {
        this.group = group;
        this.targetNames = targetNames;
    }

    /** Decodes an obfuscated string from the cipher table. */
    private static String decrypt(int h, int i, int j) {
        // Builds the string byte by byte. The first byte is h + 97, and each later byte adds
        // data[current] - 1 to the previous one, reading data from index i + 5 onward. The output
        // has 32 - j bytes.
        int current = i + 4;
        byte[] source = data;
        int length = 32 - j;
        int prevKey = h + 97;
        byte[] res = new byte[length];
        int last = length - 1;
        int pos;
        if (source == null) {
            pos = -1;
            prevKey = current + last - 1;
        }
        else {
            pos = -1;
        }
        while (true) {
            pos++;
            res[pos] = (byte) prevKey;
            if (pos == last) {
                return new String(res, 0);
            }
            current++;
            prevKey = source[current] + prevKey - 1;
        }
    }

    private final static byte[] data = new byte[] {
            39, -81, -92, 45, 16, 1, -3, 14, -88, 71, -4, 9, 4, -6,
            0, -67, 88, -13, 12, -11, -71, 68, 13, -10, 2, -42, -25,
            -4, 9, 4, -6, 0, -67, 85, -4, -78, 66, 16, 1, -3, 14,
            -88, 83, -12, 15, 2, -4, 4, -12, 0, -67, 67, 0, 19, -13,
            15, -56, -25, 0, 3, 9, 11, -4, -79, 71, -4, 9, 4, -6, 0
    };

    abstract int scan();

    String[] getTargetNames()
    {
        return targetNames;
    }

    @Override
    public final int evaluate(ToggleSource toggleSource) {
        // Stays 1 when the group reports nothing needed, so callers get 1 without any scan.
        int result = 1;
        if (group.isNeeded()) {
            if (!group.isReady()) {
                String tag = this.getClass().getSimpleName();
                String error = decrypt(data[5], data[5] | 0x34, data[53]).intern();
                Log.e(tag, error);
                result = 2;
                group.run(toggleSource);
            }
            else {
                // Codes 0 and 1 count as success and only prepare the group; any other value is
                // treated as a scan failure.
                result = scan();
                switch (result) {
                    case 0: {
                        group.prepare(toggleSource);
                        break;
                    }
                    case 1: {
                        result = 1;
                        group.prepare(toggleSource);
                        break;
                    }
                    default: {
                        String tag = this.getClass().getSimpleName();
                        String error = (decrypt(data[14], -data[5], -data[5] & 8).intern()) + result;
                        Log.e(tag, error);
                        group.run(toggleSource);
                        // After running the group, this second scan is used only to log a result
                        // that still fails; evaluate still returns the first scan's code.
                        int securityStorageResult = scan();
                        if (securityStorageResult != 0 && securityStorageResult != 1) {
                            tag = this.getClass().getSimpleName();
                            error = decrypt(data[12] + 1, 22, data[14]).intern() + result;
                            Log.e(tag, error);
                        }
                        break;
                    }
                }
            }
        }
        return result;
    }

}
