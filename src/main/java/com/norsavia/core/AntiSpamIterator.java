package com.norsavia.core;

import com.norsavia.antispam.CallFilterItem;
import com.norsavia.antispam.impl.AntiSpamItem;
import com.norsavia.antispam.impl.AntiSpamStorage;

import java.util.Iterator;

/**
 * Yields copies of the stored items, so changing a returned item does not change storage; deletion
 * goes through remove.
 */
class AntiSpamIterator implements Iterator {

    private AntiSpamStorage storage;
    private int category = 0;
    private Iterator<AntiSpamItem> delegate;
    /**
     * Index of the last item returned by next; -1 before the first call.
     */
    private int position = -1;

    public AntiSpamIterator(AntiSpamStorage storage, int category) {
        this.category = category;
        this.storage = storage;
        this.delegate = this.storage.getIterator(category);
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Object next() {
        return nextCallFilterItem();
    }

    @Override
    public void remove() {
        this.storage.delete(category, position);
        // compute new position
        int newCount = storage.getCount(category);
        // Keeps position within the shrunk category. With 3 items and position 2, the delete
        // leaves 2 items, so position becomes 1. It never drops below 0.
        if (newCount <= position) {
            position--;
        }
        if (position < 0) {
            position = 0;
        }
    }

    public CallFilterItem nextCallFilterItem() {
        // Locked on the storage so the position step and the read of the item happen together with
        // respect to other code locking the same storage.
        synchronized (storage) {
            CallFilterItemImpl callFilterItem = null;
            if (delegate.hasNext()) {
                position++;
                AntiSpamItem antiSpamItem = delegate.next();
                callFilterItem = new CallFilterItemImpl(CallFilterConverter.toCallFilterItem(antiSpamItem));
            }
            return callFilterItem;
        }
    }
}
