/*
 * Routes two broadcast actions, each matched against a string decoded from the byte table. The
 * first is queued on the WifiMonitor's single-thread executor as a WifiStateDispatchTask, which
 * keeps statistics updates and listener notification off the broadcast callback. The second goes
 * straight to the statistics manager's handleStateIntent on the receiving thread. Any other action
 * is ignored.
 */
package com.norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiStateReceiver2 extends BroadcastReceiver {
    private static final byte[] DATA = {98, -59, 19, -89, 12, -11, 13, -4, -7, -6, -55, 63, -10, 14, -71, 72,
            -15, -4, 2, -60, 36, 0, -20, 18, -16, 25, -29, 4, -8, 12, -8, -3, 12, -11, 13, -4, -7, -6, -55, 58, 4, 5,
            -16, 8, 5, -71, 50, 1, 16, -12, 5, -2, -65, 19, -2, 18, -1, -16, 12, 6, 5, -29, 4, -8, 12, -8, -3, -2};
    private static int seed = 117;

    final WifiMonitor monitor;

    WifiStateReceiver2(WifiMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Decoding happens on each broadcast, and the return keeps a matched action from also
        // being tested against the second string.
        if (decode(DATA[21], DATA[47], DATA[21]).intern().equals(action)) {
            monitor.executor.submit(new WifiStateDispatchTask(this, context, intent));
            return;
        }
        if (decode(DATA[47], DATA[21], DATA[21]).intern().equals(action)) {
            monitor.statistics.handleStateIntent(intent);
        }
    }

    /**
     * Decodes an obfuscated string from the data table.
     */
    private static String decode(int size, int offset, int start) {
        byte[] data = DATA;
        // Reading starts at 32 - 28*offset, so offset picks the table region that is read. Length
        // is 8*size + 29 and the first byte is 3*start + 97. Each later byte adds the next table
        // value plus 1 to the previous one.
        int base = 32 - offset * 28;
        int length = size * 8 + 29;
        int current = start * 3 + 97;
        byte[] out = new byte[length];
        int position;
        int index;
        if (data == null) {
            position = base;
            position++;
            current = base + current + 1;
            index = 0;
        } else {
            position = base;
            index = 0;
        }
        while (true) {
            int next = index + 1;
            out[index] = (byte) current;
            if (next == length) {
                return new String(out, 0);
            }
            byte value = data[position];
            position++;
            current = value + current + 1;
            index = next;
        }
    }
}
