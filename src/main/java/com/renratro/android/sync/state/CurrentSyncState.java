package com.renratro.android.sync.state;

import com.renratro.android.sync.callbacks.SyncManagerCallback;

public class CurrentSyncState {
	private SyncManagerCallback.SyncState state;
	private SyncManagerCallback.SyncStage stage;
	/**
	 * State and stage are null until setCurrent is first called.
	 */
	private static CurrentSyncState current = new CurrentSyncState(null, null);

	/**
	 * Swaps in a whole new instance so state and stage always change together.
	 */
	public synchronized static void setCurrent(SyncManagerCallback.SyncState state, SyncManagerCallback.SyncStage stage) {
		current = new CurrentSyncState(state, stage);
	}
	
	private CurrentSyncState(SyncManagerCallback.SyncState state, SyncManagerCallback.SyncStage stage) {
		this.state = state;
		this.stage = stage;
	}
}
