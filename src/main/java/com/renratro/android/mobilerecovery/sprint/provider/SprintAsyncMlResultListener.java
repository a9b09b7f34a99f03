/*
 * Handles properties pushed asynchronously from the server and updates AppSettings once setup is
 * done. A HasTTE property stores the new TTE state, marks a downgrade when it changes from true to
 * false, and sends the provision-complete event once. A file_storage_limit property only sets a
 * flag. After both kinds have arrived, in either order and across separate calls, a changed TTE
 * state triggers a sync reset: Basic file sync settings are updated, any running sync is stopped,
 * media storage usage is sent and setup sync restarts. The pairing flags are then cleared.
 */
package com.renratro.android.mobilerecovery.sprint.provider;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.application.BaseApplication;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.reporting.EventBuilder;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.servicecommon.ama.service.asyncml.core.ResultHandler;
import com.renratro.android.sync.callbacks.NullSyncManagerCallback;
import com.renratro.android.sync.file.rest.mediafile.MediaFileApi;
import com.renratro.android.sync.notification.SyncNotificationManager;
import com.renratro.android.sync.util.SyncScheduler;
import com.renratro.android.sync.util.SyncUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SprintAsyncMlResultListener implements ResultHandler<Property> {

    private static final Logger logger = LoggerFactory.a(SprintAsyncMlResultListener.class);
    /**
     * These three flags live on the listener instance and persist between handle calls; they are
     * cleared together only after both property kinds have been seen.
     */
    private boolean tteItemReceived;
    private boolean storageLimitReached;
    private boolean isTteDifferentFromPrevious;

    @Override
    public void handle(Property property) {
        // Properties that arrive before setup is done are dropped and not remembered, so they
        // never count toward the pairing below.
        if (property == null || !AppPrefs.getInstance(BaseApplication.getInstance()).isSetupDone())
            return;

        BaseApplication context = BaseApplication.getInstance();
        String key = property.getName();
        AppSettings settings = AppSettings.getInstance(context);

        if ("HasTTE".equals(key)) {
            // The downgrade flag is reset first so it stays true only when this message records a
            // change. For example, previous true and new false sets it; previous false and new
            // true leaves it false.
            settings.setHasDowngradedFromTTE(false);

            boolean previousHasTTE = settings.hasTTE();
            // parseBoolean returns true only for "true" in any letter case; null or any other text
            // gives false, which counts as no TTE.
            boolean newHasTTE = Boolean.parseBoolean(property.getValue());
            isTteDifferentFromPrevious = previousHasTTE != newHasTTE;
            settings.setHasTTE(newHasTTE);
            if (isTteDifferentFromPrevious && !newHasTTE) {
                // Downgraded from TTE.
                settings.setHasDowngradedFromTTE(true);
            }
            tteItemReceived = true;

            // The provision-complete event is sent once, and its persisted flag is set only after
            // send returns.
            if (!settings.isProvisionCompleteReported()) {
                EventBuilder eventBuilder = new EventBuilder(context, "SprintProtection_ProvisionComplete");
                eventBuilder.addParam("SubscriptionType", AppTierEnum.getTierName(AppSettings.getInstance(context).getCurrentAppTier()));
                eventBuilder.addParam("TTE", Boolean.toString(settings.hasTTE()));
                eventBuilder.send();
                settings.setProvisionCompleteReported(true);
            }
        } else if ("file_storage_limit".equals(key)) {
            storageLimitReached = true;
        }

        // Example: HasTTE arrives, then file_storage_limit arrives on a later call; the second
        // call finds both flags set and runs this block.
        if (tteItemReceived && storageLimitReached) {
            // If the TTE state did not change, the sync is left alone and only the flags are
            // reset.
            if (isTteDifferentFromPrevious) {
                // if this is a Basic TEP user we need to force the file sync settings to be updated
                if (settings.getTier() == AppTierEnum.Basic)
                    settings.updateFileSyncSettings();

                //Stop any sync in progress
                if (SyncScheduler.isSyncServiceRunning(context)) {
                    // The cancelNotification call runs only when a sync service was running and
                    // has just been stopped.
                    SyncScheduler.stopSyncService(context);
                    SyncNotificationManager.cancelNotification(context);
                }
                //Send the current media storage usage

                if (isTteDifferentFromPrevious) {
                    SyncUtils.updateMediaStorageUsage(context, com.renratro.android.sync.file.rest.mediafile.MediaFileApi.create(context, new NullSyncManagerCallback()));
                }

                // Setup sync restarts after the media usage update, whether or not a sync was
                // stopped above.
                SyncScheduler.startSetupSyncThread(context, false, false);
            }
            // If two HasTTE properties arrive before file_storage_limit, only the later comparison
            // survives in isTteDifferentFromPrevious, so an earlier change can be lost.
            tteItemReceived = false;
            storageLimitReached = false;
            isTteDifferentFromPrevious = false;
        }
    }

    @Override
    public Class<Property> getType() {
        return Property.class;
    }
}
