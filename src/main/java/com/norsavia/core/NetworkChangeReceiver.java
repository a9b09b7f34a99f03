/*
 * Broadcast receiver that asks a NetworkStateNotifier to refresh its state when an incoming
 * intent's action equals a string rebuilt from this class's byte table. The private constructor
 * stores the notifier, and the public one takes an extra ConstructorMarker argument and delegates
 * to it.
 */
package com.norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsavia.impl.NetworkStateNotifier;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    final NetworkStateNotifier notifier;
    private static final byte[] encodedActions = {80, -110, 78, 88, 16, -7, 17, 0, -3, -2, -51, 67, -6, 18, -67, 56, 15, 2, 3, -61, 24, 15, 2, 3, -6, 1, 20, -8, 16, -10, 14, 8, 9, -25, 8, -4, 16, -4, 1};
    private static int decodeKey = 7;
    
    private NetworkChangeReceiver(final NetworkStateNotifier notifier) {
        this.notifier = notifier;
    }
    
    // Decodes a string from the encoded byte table.
    private static String decodeString(final int offset, final int length, final int start) {
        // Builds 36 - length*4 bytes: the first is 97 - offset*2, and each later one is the
        // previous value plus data[position] - 3, with position walking forward from start*4 + 4;
        // bytes become chars with a high byte of 0.
        int size = 36 - length * 4;
        int current = 97 - offset * 2;
        int position = start * 4 + 4;
        final byte[] data = NetworkChangeReceiver.encodedActions;
        final byte[] array = new byte[size];
        int count;
        if (data == null) {
            current = position + current - 3;
            position++;
            count = 0;
        } else {
            count = 0;
        }
        while (true) {
            int next = count + 1;
            array[count] = (byte) current;
            if (next == size) {
                return new String(array, 0);
            }
            current = data[position] + current - 3;
            position++;
            count = next;
        }
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // One table entry supplies all three decoder arguments, so the compared action is fixed;
        // intern() returns the shared instance before equals compares it.
        final byte b = NetworkChangeReceiver.encodedActions[7];
        if (decodeString(b, b, b).intern().equals(intent.getAction())) {
            this.notifier.refreshState();
        }
    }
    
    public NetworkChangeReceiver(final NetworkStateNotifier notifier, final ConstructorMarker constructorMarker) {
        this(notifier);
    }
}
