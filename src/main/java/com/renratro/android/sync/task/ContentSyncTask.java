/*
 * Marker subtype of SyncTask that adds no methods of its own.
 */
package com.renratro.android.sync.task;

public interface ContentSyncTask extends SyncTask {
}
