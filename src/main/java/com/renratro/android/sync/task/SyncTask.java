/*
 * Contract for a sync task: createSession builds an AbstractSyncTask session for a run, and
 * runSync and syncComponent each take such a session along with the direction.
 */
package com.renratro.android.sync.task;

import android.content.Context;

import com.renratro.android.servicecommon.base.BaseException;
import com.renratro.android.sync.AbstractSyncTask;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.models.ComponentSyncResults;
import com.renratro.android.sync.models.SyncDirection;

import java.io.IOException;
import java.security.GeneralSecurityException;

public interface SyncTask {
	
	public AbstractSyncTask createSession(Context context, boolean isScheduledSync, SyncManagerCallback callback) throws SyncException;
	
	public void runSync(Context context, AbstractSyncTask session, SyncDirection direction) throws SyncException, SyncCancelledException;
	/**
	 * Returns nothing, so any counts go through the ComponentSyncResults passed in; the flags
	 * select web sync, resync and a test run.
	 */
	public void syncComponent(Context context, AbstractSyncTask session, SyncDirection direction, boolean isWebSync, boolean isResync, ComponentSyncResults results, boolean isTestRun) throws GeneralSecurityException, IOException, BaseException;
	
}
