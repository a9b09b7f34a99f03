/*
 * Process-wide singleton holding text keyed by a CharSequence until someone takes it. Instance
 * creation uses double-checked locking on a volatile field. The two map methods are synchronized
 * on the instance.
 */
package com.norsavia.core;

import java.util.HashMap;
import java.util.Map;

public final class PendingTextStore {
    private static volatile PendingTextStore instance = null;
    private Map<CharSequence, CharSequence> pending = new HashMap<>();

    private PendingTextStore() {
    }

    public static PendingTextStore getInstance() {
        if (instance == null) {
            synchronized (PendingTextStore.class) {
                if (instance == null) {
                    instance = new PendingTextStore();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the entry, so each stored text is returned once. A later or unknown key gets an
     * empty string, never null.
     */
    public synchronized CharSequence takePending(CharSequence key) {
        CharSequence text = this.pending.remove(key);
        return text == null ? "" : text;
    }

    /**
     * Storing under an existing key replaces the earlier text.
     */
    public synchronized void store(CharSequence key, CharSequence text) {
        this.pending.put(key, text);
    }
}
