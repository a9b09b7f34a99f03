package com.renratro.android.sync.file;

import android.content.Context;

import com.renratro.android.sync.AbstractSyncTask;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.reporting.model.FileInformation;

/**
 * One unit of file sync work that reports progress and the details of its file.
 */
public abstract class FileSyncTask extends AbstractSyncTask
{

	protected FileSyncTask(Context context, SyncManagerCallback callback)
	{
		super(context, callback);
	}

	/**
	 * Reports the status/progress of a task.
	 * 
	 * @param result
	 * @param transferred
	 * @param total
	 */
	public abstract void reportProgress(SyncManagerCallback.SyncState result, int transferred, int total);

	/**
	 * @return <code>true</code> if this task syncs photos, <code>false</code> otherwise
	 */
	public abstract boolean isPhotoSync();

	/**
	 * @return information about the synced file
	 */
	public abstract FileInformation getFileInformation();
}
