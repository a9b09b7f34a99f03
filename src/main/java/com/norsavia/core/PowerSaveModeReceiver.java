/*
 * Receiver owned by PowerAwareNetworkNotifier; when the incoming action equals a string built from
 * its byte table, the owner rereads power-save mode, adds or drops lifecycle callbacks and
 * refreshes.
 */
package com.norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PowerSaveModeReceiver extends BroadcastReceiver
{
    final PowerAwareNetworkNotifier owner;
    private static final byte[] encodedActions = {84, 21, -3, -109, -15, 8, -16, 1, 4, 3, 52, -67, -6, 67, -53, -4, -19, 9, -8, -1, 62, -36, -1, -10, 16, -15, -15, 10, 16, -23, 15, -28, 16, -4, 9, -3, -28, 26, -7, 5, -15, 5, 0, -1};
    private static int decodeKey = 128;
    
    PowerSaveModeReceiver(final PowerAwareNetworkNotifier owner) {
        this.owner = owner;
    }
    
    // Decodes a string from the encoded byte table.
    private static String decodeString(final int seed, final int length, final int start) {
        // Unlike the other decoders, table bytes are subtracted: the result has 41 - length*3
        // bytes, the first is seed*2 + 97, and each later one is previous - data[position] - 2,
        // with position starting at 4 - start*2.
        final byte[] data = PowerSaveModeReceiver.encodedActions;
        int current = seed * 2 + 97;
        int position = 4 - start * 2;
        int size = 41 - length * 3;
        final byte[] array = new byte[size];
        int count;
        if (data == null) {
            count = 0;
            current = -size + current - 2;
            position++;
        } else {
            count = 0;
        }
        while (true) {
            array[count] = (byte) current;
            if (++count == size) {
                return new String(array, 0);
            }
            current = -data[position] + current - 2;
            position++;
        }
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // One table entry supplies all three arguments, so the compared action is constant.
        final byte b = PowerSaveModeReceiver.encodedActions[42];
        if (decodeString(b, b, b).intern().equals(intent.getAction())) {
            this.owner.updatePowerSaveState();
        }
    }
}
