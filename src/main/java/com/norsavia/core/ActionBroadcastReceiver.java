/*
 * Listens for a broadcast and, when its action equals a string rebuilt from the byte table by
 * decode, tells the WebFilterControlImpl it was built with to refresh its power-save state; any
 * other action is ignored.
 */
package com.norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionBroadcastReceiver extends BroadcastReceiver {
    private static final byte[] DATA = {39, 105, -58, -37, -15, 8, -16, 1, 4, 3, 52, -67, -6, 67, -53, -4,
            -19, 9, -8, -1, 62, -36, -1, -10, 16, -15, -15, 10, 16, -23, 15, -28, 16, -4, 9, -3, -28, 26, -7, 5, -15, 5,
            0, -1};
    private static int seed = 115;
    /**
     * Target of updatePowerSaveState calls, supplied once at construction.
     */
    private final WebFilterControlImpl session;

    public ActionBroadcastReceiver(WebFilterControlImpl session) {
        this.session = session;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action string is rebuilt on every broadcast, and equals is called on the decoded
        // string, so a null action fails the match instead of throwing.
        if (decode(DATA[42], DATA[19], DATA[42]).intern().equals(action)) {
            session.updatePowerSaveState();
        }
    }

    /**
     * Decodes an obfuscated string from the data table.
     */
    private static String decode(int start, int offset, int size) {
        byte[] data = DATA;
        // Output has 41 - 2*size bytes. The first byte is start*3 + 97, and each later one
        // subtracts the next table byte and 2 from the previous value. Reading starts at index
        // offset + 5 because position is incremented before its first use. new String(byte[], 0)
        // uses 0 as the high byte, so each byte becomes one char from 0 to 255.
        int length = 41 - size * 2;
        int current = start * 3 + 97;
        int position = offset + 4;
        byte[] out = new byte[length];
        int index;
        if (data == null) {
            current = -length + current - 2;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            position++;
            int next = index + 1;
            out[index] = (byte) current;
            if (next == length) {
                return new String(out, 0);
            }
            current = -data[position] + current - 2;
            index = next;
        }
    }
}
