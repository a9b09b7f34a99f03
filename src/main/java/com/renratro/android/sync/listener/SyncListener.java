/*
 * Defines a single callback invoked once a sync has completed.
 */
package com.renratro.android.sync.listener;

public interface SyncListener {
    public void onSyncComplete();
}
