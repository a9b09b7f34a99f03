/*
 * Bounded, synchronized list of recent lookup results, holding at most 20 and evicting the oldest
 * first. findFresh returns the entry for a URL only if its timestamp lies within the past 24 hours
 * (86400000 ms) and is not in the future; a fresh hit moves to the end, and a stale one is dropped
 * and null is returned.
 */
package com.renratro.android.safebrowsing.data;

import com.renratro.android.safebrowsing.LookupResult;

import java.util.ArrayList;

public class RecentUrlCache {
    private final ArrayList<LookupResult> entries = new ArrayList<LookupResult>(20);

    public synchronized void add(LookupResult result) {
        if (entries.size() >= 20)
            entries.remove(0);
        entries.add(result);
    }
    public synchronized LookupResult findFresh(String url) {
        for (int index = 0, size = entries.size(); index < size; ++index) {
            LookupResult result = entries.get(index);
            if (!url.equals(result.getUrl()))
                continue;
            entries.remove(index);
            // recache to preserve order of timestamps
            long ts = System.currentTimeMillis() - result.getTimestamp();
            if (ts < 0 || ts > 86400000L) {
                result = null;
            } else {
                entries.add(result);
            }
            return result;
        }
        return null;
    }
}
