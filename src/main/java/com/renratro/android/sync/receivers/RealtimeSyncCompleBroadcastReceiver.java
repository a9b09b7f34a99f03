/*
 * Handles the sync-complete broadcast. When the completion extra flags errors, it only notifies
 * the callback given at construction. Otherwise it reads the pending image, video and contact
 * counts from SyncSettings and starts StartSyncService again if any of them is above zero, so
 * changes made while a backup ran are picked up.
 */
package com.renratro.android.sync.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.observer.SyncObserver;
import com.renratro.android.sync.service.StartSyncService;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Broadcast receiver for real-time sync completion
 */
public class RealtimeSyncCompleBroadcastReceiver extends BroadcastReceiver
{

    private static final Logger logger = LoggerFactory.a(RealtimeSyncCompleBroadcastReceiver.class);
    /**
     * Only called on the with-errors path; a clean completion never reaches it.
     */
    private SyncObserver.SyncDoneCallback callback;

    public RealtimeSyncCompleBroadcastReceiver(SyncObserver.SyncDoneCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(AppConstants.ACTION_SYNC_COMPLETE))
        {
            // getExtras() is checked for null first, and the flag defaults to false, so an intent
            // without extras counts as an error-free completion.
            if (intent.getExtras() != null && intent.getExtras().getBoolean("com.renratro.android.extra.synccomplete.witherrors", false))
            {
                callback.onSyncDone();
            }
            else{
                // check if there is pending sync to be processed
                SyncSettings syncSettings = SyncSettings.create(context);
                // Example: 0 images, 2 videos and 0 contacts pending is enough to start another
                // pass; all three at zero starts nothing.
                if(syncSettings.getNumPendingImages() > 0 || syncSettings.getNumPendingVideos() > 0 || syncSettings.getNumPendingContacts() > 0){
                    logger.b("Calling backup service again due to media change while backup was on-going..");
                    Intent backupService = new Intent(context, StartSyncService.class);
                    context.startService(backupService);
                }
            }
        }
    }
}
