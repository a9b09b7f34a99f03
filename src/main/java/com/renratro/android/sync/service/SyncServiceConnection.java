package com.renratro.android.sync.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.notification.SyncNotificationManager;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * {@link ServiceConnection} implementation used to connect to the sync backup service
 * and obtain a reference to the {@link SyncBinder} implementation.
 */
public class SyncServiceConnection implements ServiceConnection
{
    /**
     * Logger.
     */
    private static final Logger LOG = LoggerFactory.a(SyncServiceConnection.class);
    /**
     * Sync service callback.
     */
    private final SyncManagerCallback callback;
    /**
     * Current sync binder.
     */
    private SyncBinder binder;


    /**
     * Builds a connection using the given callback.
     * @param callback for communicating back updates and the callback for the sync manager to be used by the service
     */
    public SyncServiceConnection( final SyncManagerCallback callback )
    {
        this.callback = callback;
    }


    /**
     * Interface method for responding to the service being connected.
     * <p/>
     * If the given binder is an instance of {@link SyncBinder} then we have successfully connected.
     * In that case the callback is handed to the binder, the service is handed to the callback,
     * and the service's {@link SyncNotificationManager} is kept.
     *
     * @param className the component name of the service that has been connected
     * @param binder the IBinder of the Service's communication channel,
     *     which you can now make calls on
     */
    @Override
    public void onServiceConnected( final ComponentName className, final IBinder binder )
    {
        SyncServiceConnection.LOG.b("Connected to service.");
        // Any other binder type is only logged; binder, sync manager and bound state stay as they
        // were.
        if( !(binder instanceof SyncBinder) )
        {
            SyncServiceConnection.LOG.c("Unable to successfully connect service.");
        }
        else
        {
            final SyncManagerCallback callback = getCallback();
            final SyncBinder syncBinder = (SyncBinder)binder;
            syncBinder.setCallback(callback);
            this.binder = syncBinder;
            final SyncBackupService service = syncBinder.getService();
            callback.setService(service);
            this.syncManager = service.getSyncEngine();
            // bound turns true only after the binder, callback and sync manager are in place.
            this.bound = true;
        }
    }


    /**
     * Interface method for responding to the service being disconnected.
     * @param className the component name of the service that has been disconnected
     */
    @Override
    public void onServiceDisconnected( final ComponentName className )
    {
        SyncServiceConnection.LOG.b("Disconnected from service.");
        // Only the bound flag is cleared; binder and sync manager keep their last values until a
        // new connection replaces them.
        this.bound = false;
    }


    /**
     * Returns the callback used for service communications.
     * @return the callback used for service communications
     */
    public final SyncManagerCallback getCallback()
    {
        return this.callback;
    }


    /**
     * Whether the service is bound or not.
     * @return True if the service is bound
     */
    public final boolean isBound()
    {
        // False again after onServiceDisconnected or unbind.
        return this.bound;
    }


    /**
     * Passes the cancel flag to the callback, clears the binder's callback and unbinds from the service.
     */
    public void unbind( final Context context, final boolean cancel )
    {
        // Pass the cancel flag to the callback
        final SyncManagerCallback callback = getCallback();
        if( callback != null )
        {
            // The cancel flag reaches the callback before the callback is detached from the binder
            // below.
            callback.setCancelled(cancel);
        }
        // Clear the UI callback
        final SyncBinder binder = getBinder();
        // Null until the first successful connection.
        if( binder != null )
        {
            binder.setCallback(null);
        }
        // Unbind from the service
        if( this.bound )
        {
            // unbinding can fail; log the error and go on
            try
            {
                context.unbindService(this);
            }
            catch( final Exception e )
            {
                SyncServiceConnection.LOG.d("Error while unbinding.", e);
            }
            // bound is cleared even when unbinding threw, so a later unbind call does not try
            // again.
            SyncServiceConnection.LOG.b("Unbound from service.");
            this.bound = false;
        }
    }


    /**
     * {@link SyncBinder} instance which is passed to the callback methods of this implementation.
     *
     * @return the current sync binder
     */
    public final SyncBinder getBinder()
    {
        return this.binder;
    }


    /**
     * Obtains the sync manager used to process updates for the service.
     * @return the sync manager used to process updates for the service
     */
    public final SyncNotificationManager getSyncManager()
    {
        return this.syncManager;
    }


    /** Whether the service is bound or not. */
    private boolean bound;
    /** The sync manager used to process updates for the service. */
    private SyncNotificationManager syncManager;
}
