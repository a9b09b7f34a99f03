/*
 * A started service that keeps three change observers, one for images, one for videos and one for
 * contacts, registered with the content resolver for as long as the service lives. onCreate builds
 * and registers them, along with a static SyncObserver registration. onDestroy unregisters those
 * same instances, so the fields set in onCreate must still hold them at that point. Returning
 * START_STICKY lets the system recreate the service after it is killed, and that runs onCreate
 * again and registers the observers again.
 */
package com.renratro.android.sync.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renratro.android.sync.models.MediaType;
import com.renratro.android.sync.observer.ContactsObserver;
import com.renratro.android.sync.observer.MediaObserver;
import com.renratro.android.sync.observer.SyncObserver;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class RealtimeSyncService extends Service {
    private static final Logger LOGGER = LoggerFactory.a(RealtimeSyncService.class);

    /**
     * Each observer holds its own content URI, and the service passes that URI to the resolver
     * when it registers the observer.
     */
    private SyncObserver imageObserver;
    private SyncObserver videoObserver;
    private SyncObserver contactObserver;

    public RealtimeSyncService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through start
        // requests.
        return null;
    }

    @Override
    public void onCreate() {
        LOGGER.b("Starting Realtime sync service");
        // The application context is used rather than the service itself, so the observers do not
        // hold a reference to the service instance.
        imageObserver = new MediaObserver(getApplicationContext(), MediaType.IMAGE);
        videoObserver = new MediaObserver(getApplicationContext(), MediaType.VIDEO);
        contactObserver = new ContactsObserver(getApplicationContext());
        // Prepare the image observer to pick up images added while it isn't
        // running
        getApplicationContext().getContentResolver()
                .registerContentObserver(imageObserver.getContentUri(), false, imageObserver);

        // Prepare the video observer to pick up videos added while it isn't
        // running
        getApplicationContext().getContentResolver()
                .registerContentObserver(videoObserver.getContentUri(), false, videoObserver);

        // Prepare the contact observer to pick up contacts added while it isn't
        // running
        getApplicationContext().getContentResolver()
                .registerContentObserver(contactObserver.getContentUri(), false, contactObserver);
        // Paired with the unregister call in onDestroy, and made with the same application
        // context.
        SyncObserver.register(getApplicationContext());
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start requests carry no work of their own, because all the setup is done once in
        // onCreate.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        LOGGER.b("Stopping Realtime sync service");
        // Each call removes the exact instance registered in onCreate; if it were skipped, the
        // resolver would go on delivering changes to an observer of a destroyed service.
        getApplicationContext().getContentResolver()
                .unregisterContentObserver(imageObserver);
        getApplicationContext().getContentResolver()
                .unregisterContentObserver(videoObserver);
        getApplicationContext().getContentResolver()
                .unregisterContentObserver(contactObserver);
        SyncObserver.unregister(getApplicationContext());
        super.onDestroy();
    }

}
