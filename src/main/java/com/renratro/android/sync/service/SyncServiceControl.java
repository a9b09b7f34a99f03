package com.renratro.android.sync.service;

import android.os.Bundle;

import com.renratro.android.util.enums.SyncStatus;

/**
 * Interface for sync service implementation classes.
 */
public interface SyncServiceControl
{
    /**
     * Obtains the service binder.
     * @return the service binder
     */
    public SyncBinder getBinder();


    /**
     * Interface method for updating the sync status.
     * @param status status update
     */
    public void updateStatus(SyncStatus status);

    /**
     * Updates the sync progress.
     *
     * @param progress the progress value
     */
    public void updateProgress(int progress);

    public Bundle getResultBundle();

    /**
     * Cancels the current sync operation.
     */
    public void cancel();
}
