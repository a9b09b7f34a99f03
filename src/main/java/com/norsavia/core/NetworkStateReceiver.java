/*
 * Broadcast receiver that wakes SimWatchWorker. When an intent's action equals a string built by
 * decodeString, it compares one string extra against another built string. It stores whether they
 * match in the monitor's pendingFlag and then notifies the monitor's lock, so a thread waiting
 * there re-checks its conditions.
 */
package com.norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkStateReceiver extends BroadcastReceiver {
    private static final byte[] encodedTable;
    private static int scrambleKey;
    final SimWatchImpl monitor;

    NetworkStateReceiver(SimWatchImpl monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        byte b = encodedTable[15];
        String action = intent.getAction();
        String decoded = decodeString(b, b, encodedTable[4]);
        if (action.equals(decoded.intern())) {
            String extra = intent.getStringExtra(decodeString(37, encodedTable[10], encodedTable[14]).intern());
            // pendingFlag is written before notify, so the woken worker sees the new value in
            // hasSimState and hasPendingWork.
            monitor.pendingFlag = extra.equalsIgnoreCase(decodeString(33, encodedTable[19], encodedTable[15]).intern());
            // notify must be called while holding the lock's monitor; without the synchronized
            // block it would throw IllegalMonitorStateException.
            synchronized (monitor.lock) {
                monitor.lock.notify();
            }
        }
    }

    static {
        encodedTable = new byte[] { 124, -13, -90, 121, 5, 8, -9, 8, 6, 4, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 42, -5, 9, 23, -7, 6, -14, 24, -10, 31, -23, 10, -2, 18, -2, 3, 4 };
        scrambleKey = 126;
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(final int lengthSeed, final int valueSeed, final int indexSeed) {
        final int length = 39 - lengthSeed;
        final byte[] table = NetworkStateReceiver.encodedTable;
        int index = indexSeed + 4;
        int pos = -1;
        int value = valueSeed + 97;
        final byte[] array = new byte[length];
        final int last = length - 1;
        if (table == null) {
            value = value + index - 5;
        }
        while (true) {
            ++pos;
            array[pos] = (byte) value;
            if (pos == last) {
                return new String(array, 0);
            }
            ++index;
            value = table[index] + value - 5;
        }
    }
}
