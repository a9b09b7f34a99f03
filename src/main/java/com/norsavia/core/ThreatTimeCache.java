/*
 * Remembers when each file path was last recorded, so a detection of the same path within three
 * seconds can be recognized. Timestamps are kept in a concurrent map keyed by full path. Expired
 * entries are pruned only from record, once the map exceeds ten entries.
 */
package com.norsavia.core;

import com.norsavia.antivirus.ThreatInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class ThreatTimeCache {

    private static final int maxEntries = 10;
    private static final long windowMillis = TimeUnit.SECONDS.toMillis(3);

    private final ConcurrentHashMap<String, Long> recent = new ConcurrentHashMap<>();

    private void evictExpired(long now) {
        for (Iterator<Map.Entry<String, Long>> it = recent.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Long> e = it.next();
            // The pass over expired entries runs first, so the later size check counts only
            // entries still in the window.
            if (!isWithinWindow(now, e.getValue()))
                it.remove();
        }

        int excess = recent.size() - maxEntries;
        if (excess <= 0) return;

        for (Iterator<Map.Entry<String, Long>> it = recent.entrySet().iterator(); it.hasNext(); ) {
            it.next();
            if (--excess == 0)
                return;
            it.remove();
        }
    }

    /**
     * A missing time or one later than now counts as outside. Recorded at 1000 ms: now 3900 gives
     * 2900, inside; now 4100 gives 3100, outside.
     */
    private static boolean isWithinWindow(long now, Long time) {
        if (time == null)
            return false;
        long value = time;
        return now >= value && (now - value) <= windowMillis;
    }

    public void clear() {
        recent.clear();
    }

    public void record(final String path, final String threatName) {
        final long now = System.currentTimeMillis();
        if (recent.size() > maxEntries)
            evictExpired(now);
        // A repeated path overwrites its old time, restarting its three-second window.
        recent.put(path, now);
    }

    public boolean wasRecentlyDetected(final ThreatInfo info) {
        return isWithinWindow(System.currentTimeMillis(), recent.get(info.getFileFullPath()));
    }
}
