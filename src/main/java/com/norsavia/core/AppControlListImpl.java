/*
 * Wraps a list and a lock object that are both supplied by the caller. Adding, clearing and
 * deleting hold that lock, so wrappers given the same lock serialize their writes to the list.
 * Reading an item and counting items access the list directly.
 */
package com.norsavia.core;

import com.norsavia.appcontrol.AppControlItem;
import com.norsavia.appcontrol.AppControlList;

import java.util.List;

/**
 * AppControlList implementation.
 */
public class AppControlListImpl implements AppControlList {

    private final List<AppControlItem> items;
    /**
     * Shared monitor owned by the caller; this class never creates or replaces it.
     */
    private final Object lock;

    public AppControlListImpl(final List<AppControlItem> items, final Object lock) {
        this.items = items;
        this.lock = lock;
    }

    @Override
    public void addItem(AppControlItem item) {
        synchronized (lock) {
            items.add(item);
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            items.clear();
        }
    }

    @Override
    public boolean deleteItem(int index) {
        boolean result;
        synchronized (lock) {
            // An index outside 0..size-1 makes remove throw IndexOutOfBoundsException instead of
            // returning false. The result is false only when the removed element was null.
            result = items.remove(index) != null;
        }
        return result;
    }

    @Override
    public AppControlItem getItem(int index) {
        return items.get(index);
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
