/*
 * Waits for a broadcast whose action and NetworkInfo extra key are rebuilt at run time by
 * getDecodeString from TABLE, and reacts to the first report of a CONNECTED network. At that point
 * it unregisters itself through WifiProxyManager and has the manager push stored proxies into the
 * saved Wi-Fi configurations. WifiProxyManager registers it from refreshWifiProxy when Wi-Fi is
 * off and no retry is asked for, so it works as a one-shot wait.
 */
package com.norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

/**
 * Broadcast receiver that updates the saved networks once a network is connected.
 */
class ConnectivityReceiver extends BroadcastReceiver {

    final WifiProxyManager owner;

    ConnectivityReceiver(final WifiProxyManager owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The same key is passed as all three arguments, so it sets the table start, the length
        // and the first byte at once.
        final byte actionKey = TABLE[21];
        if (getDecodeString(actionKey, actionKey, actionKey).intern().equals(intent.getAction())) {
            final int extraKey = TABLE[18] - 1;
            final NetworkInfo info = intent.getParcelableExtra(getDecodeString(extraKey, extraKey, extraKey).intern());

            // Other states such as connecting are ignored, and the receiver stays registered for
            // the next broadcast.
            if (NetworkInfo.State.CONNECTED.equals(info.getState())) {
                // unregister receiver and apply proxy settings
                owner.unregisterConnectivityReceiver();
                owner.updateSavedNetworks();
            }
        }
    }

    private static final byte TABLE[] =
    {

        10,114,-91,-96,12,-11,13,-4,-7,-6,-55,63,-10,14,-71,72,-15,-4,2,-60,
        36,0,-20,18,-16,25,-29,4,-8,12,-8,-3,-10,14,2,-9,2,-8,-35,36,-9,8
	
    };
	
    private static int tag = 0x62;

    // decodes (29 - size * 18) chars starting at (first * 13 + 97), each next char adds a TABLE delta plus one
    private static String getDecodeString(int offset, int size, int first)
    {
        // Worked example: size 1 gives 29 - 18 = 11 bytes, and offset 1 starts reading deltas at
        // TABLE index 32; the String(byte[], int) constructor with high byte 0 turns each byte
        // into a char from 0 to 255.
        int value = first * 13 + 97;
        byte[] table = TABLE;
        int cnt = 29 - size * 18;
        int pos = offset * 28 + 4;
        byte[] buf = new byte[cnt];
        int last = cnt - 1;
        int i;
        int index;
        if (table == null) {
            i = 0;
            index = pos;
            index++;
            value = pos + value + 1;
        } else {
            i = 0;
            index = pos;
        }
        while (true) {
            buf[i] = (byte) value;
            if (i == last) {
                return new String(buf, 0);
            }
            i++;
            byte delta = table[index];
            index++;
            value = delta + value + 1;
        }
    }

}
