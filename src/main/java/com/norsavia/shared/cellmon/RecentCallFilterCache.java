package com.norsavia.shared.cellmon;

import com.norsavia.core.CallFilterRecord;
import com.norsavia.core.CallMonitor;

import java.util.LinkedHashMap;
import java.util.Map;

public class RecentCallFilterCache
        extends LinkedHashMap<CallFilterRecord, Boolean> {

    public RecentCallFilterCache(CallMonitor owner, int initialCapacity) {
        super(initialCapacity);
        this.owner = owner;
    }

    // Keeps only the three most recent entries.
    @Override
    protected boolean removeEldestEntry(Map.Entry<CallFilterRecord, Boolean> eldest) {
        // Checked after every put: a fourth insert drops the entry inserted first, since the map
        // keeps insertion order.
        return size() > 3;
    }

    final CallMonitor owner;
}
