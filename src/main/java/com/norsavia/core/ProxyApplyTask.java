/*
 * Runs on the Handler of WifiStateReceiver and applies the manager's proxy to the current Wi-Fi
 * network, but only when the active network is Wi-Fi and connected or connecting. The
 * ConnectivityManager is fetched through a service name rebuilt by getDecodeString, and the work
 * goes through receiver.owner, so the task keeps no state beyond its two references.
 */
package com.norsavia.core;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Task that applies the proxy to the current network if wi-fi is connected.
 */
class ProxyApplyTask implements Runnable {

    final WifiStateReceiver receiver;
    final Context context;

    ProxyApplyTask(final WifiStateReceiver receiver, final Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        // With no active network, getActiveNetworkInfo yields null and isWifiConnected returns
        // false, so nothing is applied.
        if (WifiProxyManager.isWifiConnected(((ConnectivityManager) context
                .getSystemService(getDecodeString(0, 0, 0).intern()))
                .getActiveNetworkInfo())) {
            receiver.owner.applyProxyToCurrentNetwork();
        }
    }

    private static final byte TABLE[] =
    {

        99, -57, 98, 48, -10, 3, 2, 11, 4, -15, 13, -11, 15, -9, -3
	
    };
	
    private static int tag = 0x6A;

    // decodes (12 - size * 4) chars starting at (first * 4 + 99), each next char subtracts a TABLE delta and adds two
    private static String getDecodeString(int first, int size, int offset)
    {
        // Worked example: with all arguments 0, as in run, 12 bytes are built and deltas are read
        // from TABLE index 4 onward.
        int cnt = 12 - size * 4;
        byte[] table = TABLE;
        int pos = offset * 4 + 4;
        int value = first * 4 + 99;
        byte[] buf = new byte[cnt];
        int last = cnt - 1;
        int i;
        if (table == null) {
            pos++;
            value = -value + last + 2;
            i = 0;
        } else {
            i = 0;
        }
        while (true) {
            buf[i] = (byte) value;
            int next = i + 1;
            if (i == last) {
                return new String(buf, 0);
            }
            byte delta = table[pos];
            pos++;
            value = -delta + value + 2;
            i = next;
        }
    }

}
