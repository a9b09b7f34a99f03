/*
 * A SyncManagerCallback that ignores every event, for places where a callback is required but
 * nothing should be reported. It gives empty bodies to the five abstract hooks and re-declares
 * several hooks that already do nothing. It does not override getNetworkStatus or onError, so
 * those still return NOT_CONNECTED and false. The cancel flag, the state fields and waitForRetry
 * keep working from the base class.
 */
package com.renratro.android.sync.callbacks;

import com.renratro.android.sync.models.SyncDirection;

public class NullSyncManagerCallback extends SyncManagerCallback {
	@Override
	public void onStateChanged(SyncState state) {}

	@Override
	public void onSyncStart() {}

	@Override
	public void onSyncResult(boolean isSuccess) {
	}

    @Override
    public void onReset() {}

    @Override
    public void onSyncEnd() {}

    @Override
    public void onSyncCancel() {}

    @Override
    public void onCurrentItem(String currentFile, int currentItemSize) {}

    @Override
    public void onScanStart() {}

    @Override
    public void onScanEnd() {}

    @Override
    public void onTransferStart() {}

    @Override
    public void onStatus(String status) {}

	@Override
	public void onCount(int count) {
	}

	@Override
	public void onTransferEnd() {}

	@Override
	public void onDirectionChanged(SyncDirection direction) {}

	@Override
	public void onProgressAbstract(int size, int duration) {
	}

	@Override
	public void onCurrentFile(String currentFile) {}

	@Override
	public void setStatusMessage(SyncState state, String message) {}

	@Override
	public void onProgressUpdate(SyncState state, ProgressType progressType, int size, int duration) {}

	@Override
	public void onStateProgress(SyncState state, int size, int sentSize) {}

	@Override
	public void onTotalCount(SyncState state, int sentSize) {}
}
