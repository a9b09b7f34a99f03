/*
 * Adds nothing to SyncTask; it only names a kind of task.
 */
package com.renratro.android.sync.task;

public interface FileSyncTask extends SyncTask {
}
