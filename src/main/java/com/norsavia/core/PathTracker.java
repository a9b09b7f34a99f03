package com.norsavia.core;

import com.norsavia.filemultiobserver.MultiObserverThread;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers recently delivered events so that repeats of the same event are suppressed until
 * they expire.
 */
public final class PathTracker {
    private static final long EXPIRY_MS = 1000;

    private final MultiObserverThread thread;
    private final Map<FileEvent, Long> seen = new LinkedHashMap<>();

    public PathTracker(MultiObserverThread thread) {
        this.thread = thread;
    }

    public synchronized void purge() {
        long now = System.currentTimeMillis();
        for (Iterator<Long> i = seen.values().iterator(); i.hasNext(); ) {
            if (now - i.next() >= EXPIRY_MS) {
                i.remove();
            }
        }
    }

    public synchronized boolean contains(FileEvent event) {
        for (FileEvent e : seen.keySet()) {
            if (e.sameAs(event)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void add(FileEvent event) {
        seen.put(event, System.currentTimeMillis());
    }
}
