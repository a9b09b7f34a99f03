/*
 * Process-wide singleton that watches broadcasts and forwards Wi-Fi state to weakly held
 * listeners. The constructor keeps only a weak reference to the application context, starts a
 * single-thread executor, creates the statistics manager and registers WifiStateReceiver2 for two
 * decoded actions. For one action the receiver queues work that ends in handleConnectivityChange,
 * which copies the listener map under its lock and notifies each live listener outside it.
 * addListener also pushes the current state at once, and finalize unregisters the receiver and
 * stops the executor.
 */
package com.norsavia.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.norsavia.wifi.WifiStateChangedListener;
import com.norsavia.wifi.impl.WifiStatisticsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives system broadcasts and informs registered listeners about the
 * current Wi-Fi state.
 * @see WifiStateObserver
 * @see WifiReputationObserver
 */
public final class WifiMonitor {
    private static final byte[] DATA = {23, 5, 115, -35, 74, -24, -62, 59, 9, -14, 10, -7, -10,
            -9, -58, 60, -13, 11, -74, 69, -18, -7, -1, -63, 33, -3, -23, 15, -19, 22, -32, 1, -11, 9, -11, -6, -18, -7,
            -1, -36, 33, -12, 5, 9, -14, 10, -7, -10, -9, -58, 55, 1, 2, -19, 5, 2, -74, 47, -2, 13, -15, 2, -5, -68,
            16, -5, 15, -4, -19, 9, 3, 2, -32, 1, -11, 9, -11, -6, -5, 8, -5, -4, -13, -6, 13, -15, 9, -17, 7, 1, -18,
            -7, -1, -13, 11, -1, -12, -1, -11, -38, 33, -12, 5};
    private static int seed = 224;
    /**
     * A single thread means the connectivity tasks the receiver submits are handled one at a time,
     * in the order they were submitted.
     */
    final ExecutorService executor;
    /**
     * Keyed by class name plus hashCode. Values are weak, so an otherwise unreachable listener can
     * be collected, and notifyListener then skips it. Every access synchronises on this map.
     */
    private final Map<String, WeakReference<WifiStateChangedListener>> listeners;
    /**
     * Held weakly; once it is cleared, registerReceiver, unregisterReceiver and sendCurrentState
     * do nothing.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Field initialisers run before the constructor body, so registerReceiver always has a
     * receiver to register.
     */
    private final BroadcastReceiver receiver = new WifiStateReceiver2(this);
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed monitor.
     */
    private static volatile WifiMonitor instance;
    final WifiStatisticsManager statistics;

    private WifiMonitor(Context context) {
        contextRef = new WeakReference<Context>(context.getApplicationContext());
        executor = Executors.newSingleThreadExecutor();
        listeners = new HashMap<String, WeakReference<WifiStateChangedListener>>();
        // Assigned before registerReceiver, so a broadcast arriving right after registration finds
        // statistics set.
        statistics = new WifiStatisticsManager(context);
        registerReceiver();
    }

    private void registerReceiver() {
        Context context = getContext();
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            // Both actions go to one receiver, which tells them apart by comparing the action with
            // its own decoded strings.
            filter.addAction(decode(DATA[29], DATA[70], 25));
            filter.addAction(decode(DATA[29], -DATA[99], DATA[24]));
            context.registerReceiver(receiver, filter);
        }
    }

    private void unregisterReceiver() {
        Context context = getContext();
        // Skipped when the context has already been collected.
        if (context != null) context.unregisterReceiver(receiver);
    }

    private String listenerKey(WifiStateChangedListener listener) {
        // The format is decoded on each call and filled in with Locale.US. The same listener
        // object always yields the same key, and two distinct objects with the same class and
        // hashCode share one key.
        String format = decode(82, DATA[22], DATA[31]);
        return String.format(Locale.US, format, listener.getClass().getName(), listener.hashCode());
    }

    /**
     * Retrieves default instance
     * @return instance that is already setup for global events
     */
    public static WifiMonitor getInstance(Context context) {
        // The unsynchronised read avoids the lock once the instance exists, and the second check
        // stops two racing threads from each constructing one. The context passed on later calls
        // is ignored.
        if (instance == null) {
            synchronized (WifiMonitor.class) {
                if (instance == null) instance = new WifiMonitor(context);
            }
        }
        return instance;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // shutdown lets tasks already queued finish but rejects new submissions.
            unregisterReceiver();
            executor.shutdown();
        } finally {
            super.finalize();
        }
    }

    Context getContext() {
        return contextRef.get();
    }

    void removeListener(WifiStateChangedListener listener) {
        String key = listenerKey(listener);
        WeakReference<WifiStateChangedListener> item;
        synchronized (listeners) {
            // Removal is by key, so any object with the same class and hashCode removes the entry.
            // Clearing the reference outside the lock also makes a notification snapshot that
            // still holds it see null.
            item = listeners.remove(key);
        }
        if (item != null) item.clear();
    }

    void addListener(WifiStateChangedListener listener) {
        String key = listenerKey(listener);
        boolean unassigned;
        synchronized (listeners) {
            // A duplicate add keeps the existing entry and sends nothing. Only a first
            // registration triggers sendCurrentState, which runs outside the lock on the caller's
            // thread.
            unassigned = !listeners.containsKey(key);
            if (unassigned) listeners.put(key, new WeakReference<WifiStateChangedListener>(listener));
        }
        if (unassigned) {
            sendCurrentState(listener);
        }
    }

    void sendCurrentState(WifiStateChangedListener listener) {
        Context context = getContext();
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(decode(20, DATA[4], DATA[79]));
            NetworkInfo net = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // With no Wi-Fi NetworkInfo the reported state is UNKNOWN and info stays null.
            NetworkInfo.State state = net != null ? net.getState() : NetworkInfo.State.UNKNOWN;
            WifiInfo info = null;
            // WifiInfo is fetched only while connected, so listeners receive null info in every
            // other state.
            if (net != null && net.isConnected()) {
                int base = DATA[31] - 1;
                WifiManager wifi = (WifiManager)context.getSystemService(decode(base, base | 0x55, DATA[31] - 1));
                if (wifi != null) info = wifi.getConnectionInfo();
            }
            listener.onWifiStateChanged(state, info);
        }
    }

    @SuppressLint("InlinedApi")
    final void handleConnectivityChange(Context context, Intent intent) {
        // The intent must carry the NetworkInfo extra, because getState is called on it directly.
        NetworkInfo connection = intent.getParcelableExtra(decode(DATA[8], 88, DATA[88]));
        NetworkInfo.State state = connection.getState();
        WifiInfo info = null;
        if (NetworkInfo.State.CONNECTED == state) {
            // Before Ice Cream Sandwich the WifiInfo comes from WifiManager; from that release on
            // it is read from an intent extra. Either way it is set only for CONNECTED.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                int base = DATA[31] - 1;
                WifiManager manager = (WifiManager)context.getSystemService(decode(base, base | 0x55, DATA[31] - 1));
                info = manager.getConnectionInfo();
            } else {
                int base = DATA[31] - 1;
                info = intent.getParcelableExtra(decode(base, base | 0x1f, -DATA[67]));
            }
        }
        List<WeakReference<WifiStateChangedListener>> items;
        synchronized (listeners) {
            // Listeners are copied under the lock and called after it is released. A callback can
            // therefore add or remove listeners without a ConcurrentModificationException or
            // blocking on the map.
            items = new ArrayList<WeakReference<WifiStateChangedListener>>(listeners.values());
        }
        for (WeakReference<WifiStateChangedListener> item : items) {
            notifyListener(item, state, info);
        }
    }

    private void notifyListener(WeakReference<WifiStateChangedListener> item, NetworkInfo.State state, WifiInfo info) {
        WifiStateChangedListener listener = item.get();
        if (listener != null) listener.onWifiStateChanged(state, info);
    }

    /**
     * Decodes an obfuscated string from the data table.
     */
    private static String decode(int start, int offset, int size) {
        byte[] data = DATA;
        int position = offset + 4;
        // Output is size + 4 bytes. The first byte is 119 - start, and each next one adds the
        // following table byte plus 4, reading from index offset + 5. The result is interned.
        int current = 119 - start;
        int length = size + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        int index;
        if (data == null) {
            index = 0;
            current = position + current + 4;
        } else {
            index = 0;
        }
        while (true) {
            out[index] = (byte) current;
            if (index == last) {
                return new String(out, 0).intern();
            }
            position++;
            index++;
            current = data[position] + current + 4;
        }
    }
}
