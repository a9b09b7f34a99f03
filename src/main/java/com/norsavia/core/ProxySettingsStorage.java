/*
 * Keeps named proxy entries in a Hashtable that is read once from a file in a private app
 * directory at construction and written back only when save() is called. put and remove change the
 * in-memory table alone. Every method that touches the table or the file is synchronized on the
 * instance, serializing access from several threads.
 */
package com.norsavia.core;

import android.content.Context;

import com.dorrarex.components.webfilter.ProxySettings.ProxyData;

import java.io.File;
import java.util.Hashtable;

class ProxySettingsStorage {
    private static final byte[] ENCODED = new byte[]{(byte) 24, (byte) -122, (byte) 37, (byte) 50, (byte) 17, (byte) 5, (byte) -15, (byte) 2, (byte) 12, (byte) 1, (byte) -10, (byte) 14, (byte) 3, (byte) -3, (byte) 10, (byte) -9, (byte) -12, (byte) 0, (byte) 4, (byte) 17, (byte) -17, (byte) -2, (byte) 3, (byte) -9, (byte) -1};
    private static int decodeSeed = 84;
    private final File directory;
    private final Hashtable<String, ProxyData> proxies;

    ProxySettingsStorage(Context context) {
        this.directory = context.getDir("", Context.MODE_PRIVATE);
        this.proxies = loadProxies();
    }

    /**
     * A null read yields an empty table. If the stored table holds an entry under one decoded key
     * and that entry is not ProxyData, the whole table is dropped; only that one entry is
     * type-checked.
     */
    private Hashtable<String, ProxyData> loadProxies() {
        Hashtable hashtable = (Hashtable) SafeFileStore.readObject(getStorageFile());
        if (hashtable != null) {
            Object obj = hashtable.get(decode(ENCODED[17], ENCODED[9], ENCODED[17]).intern());
            if (obj != null && !(obj instanceof ProxyData)) {
                hashtable = null;
            }
        }
        return hashtable == null ? new Hashtable() : hashtable;
    }

    // Decodes an entry of the encoded string table
    private static String decode(int i, int i2, int i3) {
        int i4 = 119 - (i * 2);
        int i5 = 15 - (i3 * 7);
        int i6 = (i2 * 7) + 4;
        byte[] bArr = ENCODED;
        byte[] bArr2 = new byte[i5];
        int i7 = 0;
        if (bArr == null) {
            i4 = (-i4) + i5;
            i6++;
            i7 = 0;
        }
        while (true) {
            int i8 = i7 + 1;
            bArr2[i7] = (byte) i4;
            if (i8 == i5) {
                return new String(bArr2, 0);
            }
            i4 += -bArr[i6];
            i6++;
            i7 = i8;
        }
    }

    private synchronized File getStorageFile() {
        byte b;
        return new File(this.directory, decode(b = ENCODED[17], b, ENCODED[9]).intern());
    }

    synchronized ProxyData getProxy(String key) {
        return this.proxies.get(key);
    }

    /**
     * Returns the shared ProxyData.EMPTY instead of null for an unknown key.
     */
    synchronized ProxyData getProxyOrEmpty(String key) {
        ProxyData proxyData;
        proxyData = this.proxies.get(key);
        if (proxyData == null) {
            proxyData = com.dorrarex.components.webfilter.ProxySettings.ProxyData.EMPTY;
        }
        return proxyData;
    }

    /**
     * Returns this so that changes can be chained before save().
     */
    synchronized ProxySettingsStorage put(String key, ProxyData proxyData) {
        this.proxies.put(key, proxyData);
        return this;
    }

    synchronized ProxySettingsStorage put(String key, String host, int port) {
        return put(key, new ProxyData(host, port));
    }

    synchronized void save() {
        SafeFileStore.writeObject(getStorageFile(), this.proxies);
    }

    synchronized ProxySettingsStorage remove(String key) {
        this.proxies.remove(key);
        return this;
    }
}
