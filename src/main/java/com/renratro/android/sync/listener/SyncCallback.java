/*
 * Defines callbacks invoked when a sync starts and when it finishes.
 */
package com.renratro.android.sync.listener;

public interface SyncCallback {
    public void onSyncStarted();
    public void onSyncFinished();
}
