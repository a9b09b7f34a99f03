/*
 * Holds application threats back until a package name comes in through notifyRemoved, then hands
 * the matching threat to the listener once. The constructor builds a broadcast receiver bound to
 * this monitor and registers it at once, using an action and a data scheme rebuilt from the byte
 * table by decodeString. Pending threats sit in an insertion-ordered map keyed by package name and
 * capped at ten by add, which evicts the oldest. The receiver is unregistered only from finalize,
 * guarded by the registered flag.
 */
package com.norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.norsavia.antivirus.ThreatInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;

final class ApplicationThreatMonitor {

    private static final String TAG = ApplicationThreatMonitor.class.getSimpleName();
    private static int version = 215;
    /**
     * Read only by decodeString; the pending map declared at the end of this line keeps insertion
     * order, so its first key is always the oldest entry.
     */
    private static final byte[] stringTable = {36 ,112 ,(byte)178 ,(byte)216 ,12 ,(byte)251 ,(byte)245 ,7 ,(byte)247 ,(byte)255 ,(byte)233 ,(byte)243 ,10 ,1 ,(byte)234 ,40 ,(byte)216 ,5 ,(byte)244 ,76 ,(byte)175 ,(byte)252 ,(byte)248 ,81 ,(byte)188 ,62 ,(byte)188 ,(byte)238 ,(byte)253 ,1 ,0 ,3 ,(byte)255 ,(byte)234 ,8 ,(byte)247 ,(byte)254 ,(byte)240 ,7 ,(byte)239 ,0 ,3 ,2 ,51 ,(byte)194 ,(byte)248 ,(byte)247 ,12 ,(byte)244 ,(byte)247 ,67 ,(byte)202 ,(byte)251 ,(byte)236 ,8 ,(byte)247 ,(byte)254 ,61 ,(byte)219 ,12 ,(byte)251 ,(byte)245 ,7 ,(byte)247 ,(byte)255 ,(byte)227 ,10 ,10 ,(byte)245 ,(byte)251 ,(byte)246 ,14 ,(byte)254 }; private final LinkedHashMap<String, ThreatInfo> pending;
    private final ThreatListener listener;
    private final Context context;
    private BroadcastReceiver receiver;
    /**
     * Set after registration and cleared after unregistration so the receiver is never
     * unregistered twice, which Android rejects with an exception.
     */
    private boolean registered;

    ApplicationThreatMonitor(Context context, ThreatListener listener) {
        receiver = new PackageChangeReceiver2(this);
        this.context = context;
        this.listener = listener;
        // Ten here is only the initial capacity; the limit of ten entries is enforced in add.
        pending = new LinkedHashMap<>(10);
        registerReceiver();
    }

    private void registerReceiver() {
        // The receiver is registered from inside the constructor, so it can deliver events as soon
        // as this line and the next have run.
        IntentFilter intentFilter = new IntentFilter(decodeString(stringTable[30], -stringTable[11], stringTable[30]).intern());
        intentFilter.addDataScheme(decodeString(stringTable[12], 28, -stringTable[6]).intern());
        context.registerReceiver(receiver, intentFilter);
        registered = true;
    }

    /**
     * Rebuilds a string from stringTable: the length is 37 minus three times lengthKey (lengthKey
     * 2 gives 31 bytes), the first byte is 84 plus valueKey, and each later byte is the previous
     * one minus the next table byte minus 3, reading from index 37 minus three times offsetKey
     * onward. The byte array goes through the String constructor with high byte 0, so each byte
     * becomes one char.
     */
    private static String decodeString(int lengthKey, int valueKey, int offsetKey)
    {
        int length = 37 + -3 * lengthKey;
        byte table[] = stringTable;
        int index = 36 + -3 * offsetKey;
        int value = 84 + valueKey;
        byte out[] = new byte[length];
        int pos = 0;
        if(table == null)
        {
            pos = 0;
            value = (value + -index) - 3;
        }
        do
        {
            out[pos] = (byte)value;
            if(++pos == length)
                break;
            index++;
            byte delta = table[index];
            value = (value + -delta) - 3;
        } while(true);
        return new String(out, 0);
    }

    /**
     * Requires a non-empty map, because next() throws on an empty iterator; add calls this only
     * when ten entries are present.
     */
    private void removeOldest() {
        Iterator<String> iterator = pending.keySet().iterator();
        String key = iterator.next();
        pending.remove(key);
    }

    /**
     * A name with no pending threat does nothing, and a match is removed before reporting, so each
     * threat reaches the listener at most once.
     */
    void notifyRemoved(String packageName) {
        ThreatInfo threatInfo = pending.remove(packageName);
        if (threatInfo != null) {
            listener.onThreatFound(threatInfo);
        }
    }

    private void unregisterReceiver() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * Unregistration depends on garbage collection running this; until then the receiver stays
     * registered with the context.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            unregisterReceiver();
        } finally {
            super.finalize();
        }
    }

    void add(ThreatInfo threatInfo) {
        // Only application threats are accepted, because entries are keyed by package name.
        if (!threatInfo.isApplication()) {
            String msg = decodeString(stringTable[31], stringTable[30], -stringTable[8]).intern();
            throw new IllegalArgumentException(msg);
        }
        // At the cap, the oldest entry is evicted before inserting a new package. Re-adding a known
        // package keeps its original position.
        if (pending.size() >= 10 && !pending.containsKey(threatInfo.getPackageName())) {
            removeOldest();
        }
        // put on an existing key replaces the ThreatInfo but keeps the key's original place in the
        // eviction order.
        pending.put(threatInfo.getPackageName(), threatInfo);
    }
}
