/*
 * Base class for receivers of sync progress and state. A sync reports to it through many hook
 * methods, most of which do nothing by default, while five abstract ones (state change, status
 * message and three forms of progress) must be written by every subclass. It also keeps shared run
 * state: the current SyncState and SyncStage, a cancelled flag and an optional completion
 * listener. The retry handshake links two threads: a sync thread blocks in waitForRetry, and
 * another thread calls setCancelled(false) and then notifies getLock() to release it.
 * reportTotalCount and reportInfo forward to overridable hooks, tagged with the stored state.
 */
package com.renratro.android.sync.callbacks;

import android.app.Service;

import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.util.enums.SyncStatus;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class SyncManagerCallback {
    private static final Logger logger = LoggerFactory.a(SyncManagerCallback.class);

    /**
     * Passed back through onStateChanged, setStatusMessage, onTotalCount and the progress hooks;
     * the stored value is whichever one setStateAndStage last set.
     */
    public enum SyncState {
        Contact_Sync,
        Photos_Sync,
        Videos_Sync
    };

    public enum SyncStage {
        Scan,
        Prepare,
        Transfer
    }

    /**
     * Tells onProgressUpdate which phase a progress report belongs to.
     */
    public enum ProgressType {
        Reset,
        Store,
        Start,
        Running,
        End
    };

    /**
     * Plain fields with no locking. Until setStateAndStage has run, syncState is null, and
     * reportTotalCount and reportInfo pass that null on to their hooks.
     */
    private SyncState syncState;
    private SyncStage syncStage;
    private boolean cancelled;

    /**
     * Set when setCancelled(false) lets a retry through and cleared by the waitForRetry that takes
     * it, so a retry given before the wait is kept and a wakeup without one is not taken for one.
     */
    private volatile boolean retryNotified;

    /**
     * Lock waited on until a retry is notified
     */
    private final Object lock = new Object();

    private SyncCompletionListener callback = null;

    public void setStateAndStage(final SyncState state, final SyncStage stage) {
        this.syncState = state;
        this.syncStage = stage;
    }

    public final SyncState getSyncState() {
        return this.syncState;
    }

    public final void setSyncStage(SyncStage syncStage) {
        this.syncStage = syncStage;

    }

    public final SyncStage getSyncStage() {
        return this.syncStage;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * Clearing the flag also records a retry. Setting it to true leaves any recorded retry in
     * place, so a later waitForRetry can still return at once.
     */
    public final void setCancelled(final boolean result) {
        cancelled = result;
        if (!result) {
            retryNotified = true;
        }
    }

    /**
     * Forwards to onTotalCount with the stored state; with the default onTotalCount this has no
     * effect.
     */
    public final void reportTotalCount(final int totalCount) {
        this.onTotalCount(this.syncState, totalCount);
    }

    public final void reportInfo(final String info) {
        this.setStatusMessage(this.syncState, info);
    }

    public void setService(Service syncService) {}

    public void onSyncStart() {}

    public abstract void onStateChanged(SyncState state);

    public void onSyncEnd() {}

    public void onSyncCancel() {}

    public void onCurrentFile(final String currentFile) {}

    public void setPauseSupported(boolean pauseSupported) {}

    public abstract void setStatusMessage(final SyncState state, final String info);

    public void onDirectionChanged(final SyncDirection direction) {}

    public void onTotalCount(final SyncState state, final int totalCount) {}

    public void onPause() {}

    public void onCurrentItem(final String item, final int count) {}

    public abstract void onProgressUpdate(final SyncState state, final ProgressType opType, final int current, final int total);

    public abstract void onStateProgress(final SyncState state, final int current, final int total);

    public abstract void onProgressAbstract(final int current, final int total);

    public void onStatus(String status) {}

    public void onCount(int count) {}

    public void onSyncResult(boolean mSyncType) {}

    public void onScanStart() {}

    public void onScanEnd() {}

    public void onTransferStart() {}

    public void onTransferEnd() {}

    /**
     * Returns NOT_CONNECTED unless a subclass overrides it.
     */
    public NetworkUtil getNetworkStatus() throws SyncCancelledException {
        return NetworkUtil.NOT_CONNECTED;
    }

    /**
     * Returns false for every exception and for either value of the fatal flag unless overridden.
     */
    public boolean onError(Exception e, boolean isfatal) {
        return false;
    }

    public void showNotification(int notificationID, String title, String message) {}


    public void onStateFlag(boolean flag) {}

    public void setProgressBarVisible(SyncState state, int visibility) {}

    public void onTotalAbstract(int batteryLevel) {}

    public void setTimeRemaining(String time) {}

    public void onNetworkFailure(boolean cancelDueToError) {}

    public void onSyncFailed(String errorMessage, int errorCode) {}

    public void onNetworkSettingsError(String preferredNetwork) {}

    public void onNetworkRoamingError() {}

    public void onSyncComplete(SyncDirection direction) {}

    public void onAirplaneMode() {}

    public void onLoginFailed() {}

    public void onStorageLimitReached() {}

    public void onPhoneStorageLimitReached() {}

    public void onSdCardNotAvailable() {}

    public void onBatteryDying() {}

    public void onSystemUnavailable() {}

    public void onApplicationError() {}

    public void onSyncCancelled() {}

    public void onFileNotFound(String message) {}

    public void onMessage(int code, String message, String notificationDescription) {}

    public void onStarted() {}

    public void onStartAbstract() {}

    public void onIdle() {}

    public void onStopped() {}

    public void onFinish() {}

    public void onCleanup() {}

    public void onReset() {}

    public void onResume() {}

    /**
     * Exposed so another thread can synchronize on it and call notify after setCancelled(false),
     * which releases a thread blocked in waitForRetry.
     */
    public final Object getLock() {
        return this.lock;
    }

    /**
     * Blocks the calling thread with no timeout until a retry is let through by setCancelled(false)
     * and the lock is notified, or returns at once if one was let through since the last wait, and
     * then returns Success. If the thread is interrupted, it returns the status it was given.
     */
    public final SyncStatus waitForRetry(SyncStatus currentStatus) {
        synchronized (lock) {
            try {
                while (!retryNotified) {
                    lock.wait();
                }
                // Clearing the flag inside the lock means each retry releases only one wait; a
                // second waiting thread sees false and blocks until the next setCancelled(false).
                retryNotified = false;
                logger.c("The wait invoked by " + currentStatus.name() + " has been notified; returning Success");
                currentStatus = SyncStatus.Success;
            } catch (final InterruptedException e) {
                // On interrupt the retry flag is left as it is, so a retry given meanwhile is kept
                // for the next wait. The status comes back unchanged: a wait started with a
                // failure status returns that same status, not Success.
                logger.c("The wait invoked by " + currentStatus.name()
                        + " has been interrupted while waiting for the retry intent to be received; returning "
                        + currentStatus.name(), e, new Object[0]);
            }
        }

        return currentStatus;
    }

    /**
     * Holds one listener and replaces any earlier one. This class never calls it; it only keeps it
     * for getCompletionListener.
     */
    public void setCompletionListener(SyncCompletionListener callback) {
        this.callback = callback;
    }

    public SyncCompletionListener getCompletionListener() {
        return callback;
    }
}
