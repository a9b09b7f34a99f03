/*
 * Reacts to one broadcast action by asking its owning NetworkWatcher to call tryEnable. It does so
 * only while the controller is active, the watcher is not yet enabled and the settings package
 * check passes. The action string is built at run time from the byte table by decode.
 */
package com.norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionReceiver extends BroadcastReceiver {
    private static int seed = 179;
    /**
     * onReceive reads only entry 9 directly, and decode reads the rest by a derived index.
     */
    private static final byte[] encodedStrings = new byte[]{18, 117, -104, -27, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -35, -8, 7, -3, -16, 2, -31, 23, -10, 2, -18, 2, -3, -4};
    final NetworkWatcher owner;

    ActionReceiver(NetworkWatcher networkWatcher) {
        this.owner = networkWatcher;
    }

    // Decodes an obfuscated string from the table.
    private static String decode(int count, int offset, int start) {
        byte[] table = encodedStrings;
        // The arguments set the first table index (offset*2+4), the first character (start*3+97)
        // and the length (36-count*3). Each later character is the previous one minus the current
        // table byte minus 5.
        int index = offset * 2 + 4;
        int value = start * 3 + 97;
        int length = 36 - count * 3;
        byte[] result = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            value = -index + last - 5;
            index++;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            result[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                return new String(result, 0);
            }
            value = -table[index] + value - 5;
            index++;
            pos = next;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // All three decode arguments are the same table entry. The && chain stops at the first
        // false test, so the package lookup runs only when the earlier tests pass.
        if (decode(encodedStrings[9], encodedStrings[9], encodedStrings[9]).intern().equals(action) && this.owner.controller.isActive() && !this.owner.enabled && NetworkWatcher.isSettingsAvailable(this.owner.context)) {
            this.owner.tryEnable();
        }
    }
}
