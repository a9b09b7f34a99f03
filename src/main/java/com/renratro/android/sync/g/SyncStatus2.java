package com.renratro.android.sync.g;

import com.renratro.android.sync.callbacks.SyncManagerCallback;

public class SyncStatus2 {
	private SyncManagerCallback.SyncState state;
	private SyncManagerCallback.SyncStage stage;
	/**
	 * State and stage are null until setCurrent is first called.
	 */
	private static SyncStatus2 current = new SyncStatus2(null, null);

	/**
	 * Swaps in a whole new instance so state and stage always change together.
	 */
	public synchronized static void setCurrent(SyncManagerCallback.SyncState state, SyncManagerCallback.SyncStage stage) {
		current = new SyncStatus2(state, stage);
	}
	
	private SyncStatus2(SyncManagerCallback.SyncState state, SyncManagerCallback.SyncStage stage) {
		this.state = state;
		this.stage = stage;
	}
}
