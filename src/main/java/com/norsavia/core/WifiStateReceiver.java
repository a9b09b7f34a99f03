/*
 * Listens for one broadcast action, whose name getDecodeString rebuilds from TABLE, and on each
 * match posts a ProxyApplyTask to a Handler instead of applying the proxy inside onReceive.
 * WifiProxyManager registers it while its proxy is applied and drops it around reconnects, on
 * failures and at refresh.
 */
package com.norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Broadcast receiver that schedules applying the proxy to the current network.
 */
class WifiStateReceiver extends BroadcastReceiver {
    final WifiProxyManager owner;
    /**
     * Bound to the constructing thread's Looper, which is why WifiProxyManager prepares a Looper
     * before creating this receiver on a thread that has none.
     */
    private final Handler handler = new Handler();

    WifiStateReceiver(final WifiProxyManager owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(getDecodeString(TABLE[7], TABLE[7], TABLE[25]).intern())) {
            handler.post(new ProxyApplyTask(this, context));
        }
    }

    private static final byte TABLE[] =
    {

        6,53,-87,-13,-16,7,-17,0,3,2,51,-67,6,-18,67,-56,-15,-2,-3,61,-24,-15,-2,-3,
        6,-1,-20,8,-16,10,-14,-8,-9,25,-8,4,-16,4,-1
	
    };
	
    private static int tag = 0x5F;

    // decodes (36 - size * 4) chars starting at (first * 3 + 97), each next char subtracts a TABLE delta and three
    private static String getDecodeString(int first, int size, int offset)
    {
        // Worked example: size 1 gives 36 - 4 = 32 bytes; the index moves before each read, so
        // with offset 0 the first delta comes from index 5.
        int cnt = 36 - size * 4;
        int pos = offset + 4;
        int value = first * 3 + 97;
        byte[] table = TABLE;
        byte[] buf = new byte[cnt];
        int last = cnt - 1;
        int i;
        if (table == null) {
            i = -1;
            value = -value + last - 3;
        } else {
            i = -1;
        }
        while (true) {
            i++;
            pos++;
            buf[i] = (byte) value;
            if (i == last) {
                return new String(buf, 0);
            }
            value = -table[pos] + value - 3;
        }
    }

}
