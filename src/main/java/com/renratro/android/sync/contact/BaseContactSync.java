package com.renratro.android.sync.contact;

import android.content.Context;

import com.renratro.android.sync.AbstractSyncTask;
import com.renratro.android.sync.callbacks.SyncManagerCallback;

/**
 * Adds a contact progress hook to AbstractSyncTask. The constructor passes its arguments straight
 * to the superclass.
 */
public abstract class BaseContactSync extends AbstractSyncTask {

	protected BaseContactSync(final Context context, final SyncManagerCallback mCallback) {
		super(context, mCallback);
	}

	/**
	 *
	 * Callback to be implemented by concrete classes for updating contact progress
	 *
	 * @param numProcessed number of items processed so far
	 */
	public abstract void onProgress(int numProcessed);
}
