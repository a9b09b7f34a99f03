/*
 * Listens for package broadcasts and, when the intent's action equals a string built from the byte
 * table, passes the package name taken from the intent data to owner.notifyRemoved. Other actions
 * are ignored.
 */
package com.norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageChangeReceiver2 extends BroadcastReceiver {

    /**
     * Deltas read by decodeString, each added, less five, to the previous output byte.
     */
    private final static byte[] encodedTable = {55, -115, 45, -105, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14,
            11, -65, 56, 7, 22, -6, 11, 4, -59, 39, -10, 7, 13, -5, 11, 3, 31, -8, -8, 13, 7, 12, -12, 4};

    private static int seed = 83;

    final ApplicationThreatMonitor owner;

    PackageChangeReceiver2(ApplicationThreatMonitor owner) {
        super();
        this.owner = owner;
    }

    /**
     * Builds a string from the encoded byte table
     */
    private static String decodeString(final int lengthKey, final int valueKey, final int offsetKey) {
        byte[] table = encodedTable;
        // The length is lengthKey * 2 + 37, reading starts at 4 - offsetKey * 3, and the first
        // byte is 97 - valueKey * 3; each later byte is the previous plus the table entry minus
        // five.
        int length = lengthKey * 2 + 37;
        int start = 4 - offsetKey * 3;
        int value = 97 - valueKey * 3;
        byte[] result = new byte[length];
        int position;
        int index;
        if (table == null) {
            position = start;
            position++;
            value = length + start - 5;
            index = 0;
        } else {
            position = start;
            index = 0;
        }
        while (true) {
            int next = index + 1;
            result[index] = (byte) value;
            if (next == length) {
                return new String(result, 0);
            }
            byte delta = table[position];
            position++;
            value = delta + value - 5;
            index = next;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The same table entry is used for all three decodeString keys.
        byte key = encodedTable[9];

        // The literal-first equals returns false for a null action, so intents without an action
        // are ignored.
        if (decodeString(key, key, key).intern().equals(action)) {
            // The package name is the scheme-specific part of the intent's data URI.
            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            owner.notifyRemoved(packageName);
        }

    }
}
