/*
 * Tracks whether the device is offline, on Wi-Fi or on mobile data, and reports each state to
 * native code as an enum ordinal plus a handle from ServiceLocator. The constructor reads the
 * current state, reports it once, then registers a NetworkChangeReceiver on the application
 * context. refreshState re-reads the state and reports only when it differs from currentState.
 * create returns the PowerAwareNetworkNotifier subclass on API 21 and above, and finalize
 * unregisters the receiver.
 */
package com.norsavia.impl;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.norsavia.core.NetworkChangeReceiver;
import com.norsavia.core.PowerAwareNetworkNotifier;
import com.evvania.ksn.locator.ServiceLocator;

public class NetworkStateNotifier {
    private static final byte[] ENCODED = new byte[]{20, 99, 29, -1, -15, -2, -3, 6, -1, -20, 8, -16,
            10, -14, -8, -16, 7, -17, 0, 3, 2, 51, -67, 6, -18, 67, -56, -15, -2, -3, 61, -24, -15, -2, -3, 6, -1, -20,
            8, -16, 10, -14, -8, -9, 25, -8, 4, -16, 4, -1};
    private static int seed = 106;
    private static final String TAG = NetworkStateNotifier.class.getSimpleName();
    public final Context appContext;
    private final NetworkChangeReceiver receiver;
    private NetworkState currentState;

    public NetworkStateNotifier(Context context) {
        // The application context is kept so the registered receiver is not tied to the lifetime
        // of the caller's context.
        this.appContext = context.getApplicationContext();
        this.currentState = getNetworkState(this.appContext);
        // The initial state is sent before the receiver is registered, so native code holds a
        // value before any change broadcast arrives.
        notifyKsn(ServiceLocator.getInstance().getNativeHandle(), this.currentState.getNativeIndex());
        this.receiver = new NetworkChangeReceiver(this, null);
        this.appContext.registerReceiver(this.receiver, new IntentFilter(decode(ENCODED[18], ENCODED[18], -ENCODED[3]).intern()));
    }

    private native void notifyKsn(int handle, int networkIndex);

    public static NetworkStateNotifier create(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            return new PowerAwareNetworkNotifier(context);
        }
        return new NetworkStateNotifier(context);
    }

    public static NetworkState getNetworkState(Context context) {
        NetworkState networkState = NetworkState.Disconnected;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(decode(-ENCODED[3], -ENCODED[3], ENCODED[18]).intern())).getActiveNetworkInfo();
        // A missing active network, or one that is not connected, counts as Disconnected.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return networkState;
        }
        switch (activeNetworkInfo.getType()) {
            // Type 1 is TYPE_WIFI and 9 is TYPE_ETHERNET, so wired links also report
            // ConnectedWIFI; every other connected type maps to ConnectedMobile.
            case 1:
            case 9:
                return NetworkState.ConnectedWIFI;
            default:
                return NetworkState.ConnectedMobile;
        }
    }

    // Decodes an obfuscated string from the byte table.
    private static String decode(int lengthKey, int indexKey, int valueKey) {
        // Length is 36 minus 24 times lengthKey, so 0 gives 36 and 1 gives 12. The first character
        // is 99 minus twice valueKey. Each later character subtracts the next table byte, read
        // from 15 minus 11 times indexKey onward, and then subtracts 3.
        int length = 36 - lengthKey * 24;
        byte[] table = ENCODED;
        int value = 99 - valueKey * 2;
        int index = 14 - indexKey * 11;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            value = -value + last - 3;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            value = -table[index] + value - 3;
            pos = next;
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // Removal of the receiver happens only when the object is finalized; super.finalize
            // still runs if unregisterReceiver throws.
            this.appContext.unregisterReceiver(this.receiver);
        } finally {
            super.finalize();
        }
    }

    public void refreshState() {
        NetworkState networkState = getNetworkState(this.appContext);
        // Comparing with currentState keeps repeated broadcasts of an unchanged state from
        // reaching native code.
        if (this.currentState != networkState) {
            this.currentState = networkState;
            notifyKsn(ServiceLocator.getInstance().getNativeHandle(), this.currentState.getNativeIndex());
        }
    }

    /**
     * Network state as reported to KSN; native code gets its index.
     */
    public enum NetworkState {
        Disconnected,
        ConnectedWIFI,
        ConnectedMobile;

        /**
         * The ordinal is the value native code receives (Disconnected 0, ConnectedWIFI 1,
         * ConnectedMobile 2), so reordering the constants changes what it sees.
         */
        public int getNativeIndex() {
            return ordinal();
        }
    }
}
