/*
 * Forwards content-change notifications to an AbstractCursor that is held only weakly, so the
 * observer never keeps the cursor alive; once the cursor is collected, changes are dropped.
 */
package com.norsavia.core;

import android.database.ContentObserver;

import com.norsavia.securestorage.database.AbstractCursor;

import java.lang.ref.WeakReference;

public class CursorChangeObserver extends ContentObserver
{
    WeakReference<AbstractCursor> cursorRef;

    public CursorChangeObserver(AbstractCursor cursor) {
        // A null Handler makes onChange run directly on the notifying thread.
        super(null);
        cursorRef = new WeakReference<AbstractCursor>(cursor);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        AbstractCursor cursor = cursorRef.get();
        if( cursor != null )
        {
            cursor.onChange(false);
        }
    }
};
