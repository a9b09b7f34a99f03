/*
 * Keeps reference-counted EventHandler entries keyed by ObjectRef, optionally backed by a parent
 * layer. put and retain add an entry or raise its count. release lowers the count and removes the
 * entry at zero, while remove and clear drop entries whatever their count.
 */
package com.norsavia.core;

import java.util.HashMap;

public class CacheLayer {
	 //Public
    public void put(ObjectRef r, EventHandler h) {
        CacheEntry e = findEntry(r);

        if (e != null) {
            e.refCount++;
        }
        else if (parent != null) {
            h = parent.get(r);

            if (h != null) {
                e = new CacheEntry(h);
                entries.put(r, e);
            }
        } else {
            e = new CacheEntry(h);
            entries.put(r, e);
        }
    }
    
    public CacheLayer(CacheLayer cache) {
        this.parent = cache;
    }
    
    public EventHandler get(ObjectRef r) {
        CacheEntry e = entries.get(r);
        return e != null ? e.handler : null;
    }
    
    public boolean release(ObjectRef r) {
        boolean removed = false;
        CacheEntry e = entries.get(r);

        // Prefix decrement, so an entry put once is removed by the first release; an unknown ref
        // returns false.
        if (e != null && --e.refCount == 0) {
            entries.remove(r);
            removed = true;
        }

        return removed;
    }
    
    public void retain(ObjectRef r) {
        // A null handler only matters when no entry exists and there is no parent, in which case
        // an entry holding null is stored.
        put(r, null);
    }
    
    public void clear() {
        entries.clear();
    }
    
    public void remove(ObjectRef r) {
        entries.remove(r);
    }
    
    public CacheLayer() {}
    
    //Private
    private CacheEntry findEntry(ObjectRef r) {
        return entries.get(r);
    }

    //Objects
    private final HashMap<ObjectRef, CacheEntry> entries = new HashMap<ObjectRef, CacheEntry>();
    private CacheLayer parent;
    
    //Static fields
    private static final String tag = CacheLayer.class.getSimpleName();
}
