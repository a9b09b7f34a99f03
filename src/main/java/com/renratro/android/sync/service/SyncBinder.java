package com.renratro.android.sync.service;

import android.os.Binder;

import com.renratro.android.sync.callbacks.SyncManagerCallback;

import java.lang.ref.WeakReference;

/**
 * Binder class used for communication with the service.
 */
public class SyncBinder extends Binder {
    /**
     * The callback for the sync manager to be used by the service.
     */
    private SyncManagerCallback callback;
    /**
     * Service reference.
     */
    private final WeakReference<SyncBackupService> serviceRef;
    
    
    public SyncBinder( final SyncBackupService service )
    {
        // Held weakly so a binder kept by a client does not keep the service object reachable.
        this.serviceRef = new WeakReference<SyncBackupService>( service );
    }
    
    
    /**
     * Obtains the service instance.
     * @return the service instance
     */
    public SyncBackupService getService()
    {
        // Can return null once the service has been garbage collected.
        return this.serviceRef.get();
    }
    
    
    /**
     * Obtains the callback for the sync manager to be used by the service.
     * @return the callback for the sync manager to be used by the service
     */
    public SyncManagerCallback getCallback()
    {
        return this.callback;
    }
    
    
    /**
     * Sets the callback for the sync manager to be used by the service.
     * @param callback for the sync manager to be used by the service
     */
    public void setCallback( final SyncManagerCallback callback )
    {
        this.callback = callback;
    }
}
