/*
 * Counts the items still waiting to sync for the content picked in a bit mask, stores the per-type
 * counts in settings and announces changes through a local broadcast. countPendingItems uses the
 * mask and the runtime permissions to decide which of countPendingFiles and countPendingContacts
 * to call, and it adds up their results. Each of those two methods writes its counts to
 * SyncSettings and may call broadcastUpdate. An exception inside either counter is logged and
 * makes that counter return 0.
 */
package com.renratro.android.sync.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.sync.contact.ContactSyncer;
import com.renratro.android.sync.file.FileSyncer;
import com.renratro.android.sync.models.MediaType;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PendingCountHelper {
    private static final Logger logger = LoggerFactory.a(PendingCountHelper.class);

    /**
     * Bit 1 selects contacts, 4 images and 8 videos, and a type is counted only when its
     * permission group is also granted. For example, syncContent 13 with storage granted but
     * contacts refused counts only images and videos.
     */
    public static int countPendingItems(Context applicationContext, int syncContent) {

        boolean hasContactsGroupPermission;
        boolean hasContactsPermission;
        boolean hasStoragePermission;

        hasContactsGroupPermission = PermissionUtil.hasPermission(applicationContext,
                "android.permission-group.CONTACTS");
        hasStoragePermission = PermissionUtil.hasPermission(applicationContext,
                "android.permission-group.STORAGE");
        // Contacts access depends only on the contacts permission group.
        hasContactsPermission = (hasContactsGroupPermission);

        int total = 0;
        boolean syncImages = (syncContent & 4) == 4 && hasStoragePermission;
        boolean syncVideos = (syncContent & 8) == 8 && hasStoragePermission;
        boolean syncContacts = (syncContent & 1) == 1 && hasContactsPermission;

        List<MediaType> mediaTypes = new ArrayList<MediaType>();
        if (syncImages) {
            mediaTypes.add(MediaType.IMAGE);
        }
        if (syncVideos) {
            mediaTypes.add(MediaType.VIDEO);
        }

        if (mediaTypes.size() > 0) {
            // This branch runs only when at least one media type was added, so sendEvent is always
            // true here.
            total += countPendingFiles(applicationContext, mediaTypes, syncContacts == false || mediaTypes.size() > 0);
        }

        if (syncContacts) {
            // Contacts broadcast only when no media type was counted, so each call sends at most
            // one broadcast.
            total += countPendingContacts(applicationContext, mediaTypes.size() == 0 ? true : false);
        }

        return total;
    }

    /**
     * Stores the count in settings and then broadcasts if asked. Any exception is logged, skips
     * the broadcast and returns 0.
     */
    public static int countPendingContacts(Context applicationContext, boolean sendEvent) {

        int pendingCount = 0;
        try {
            ContactSyncer syncer = ContactSyncer.create(applicationContext);
            pendingCount = syncer.getCount();

            SyncSettings settings = SyncSettings.create(applicationContext);
            settings.setNumPendingContacts(pendingCount);

            if (sendEvent) {
                broadcastUpdate(applicationContext);
            }

        } catch (Exception ex) {
            logger.d("Failed to get updated contact pending count", ex, new Object[] {});
            pendingCount = 0;
        }

        return pendingCount;
    }

    /**
     * Runs the file syncer over all requested types first. It then asks for pending and skipped
     * counts one type at a time, so each type can be stored under its own setting. Only the
     * pending counts are added to the result.
     */
    public static int countPendingFiles(Context applicationContext, List<MediaType> mediaTypes, boolean sendEvent) {
        int pendingCount = 0;
        try {
            SyncSettings settings = SyncSettings.create(applicationContext);

            FileSyncer imgSyncer = FileSyncer.create(applicationContext);
            imgSyncer.sync(mediaTypes);

            for (MediaType type : mediaTypes) {
                // countToSync and countSkipped take a list, so each type is wrapped in a
                // one-element list.
                List<MediaType> singleType = new ArrayList<MediaType>();
                singleType.add(type);

                int toSyncCount = imgSyncer.countToSync(singleType);
                int skipCount = imgSyncer.countSkipped(singleType);

                pendingCount += toSyncCount;
                if (type == MediaType.IMAGE) {
                    settings.setNumPendingImages(toSyncCount);
                    settings.setNumSkippedImages(skipCount);

                } else if (type == MediaType.VIDEO) {
                    settings.setNumPendingVideos(toSyncCount);
                    settings.setNumSkippedVideos(skipCount);
                }
            }
            if (sendEvent) {
                broadcastUpdate(applicationContext);
            }
        } catch (Exception ex) {
            // Counts already stored for earlier types stay in settings even though this returns 0.
            logger.d("Failed to get updated file pending count", ex, new Object[] {});
            pendingCount = 0;
        }

        return pendingCount;
    }

    /**
     * Uses LocalBroadcastManager, so only receivers registered with it in this app process for
     * that action see the update.
     */
    public static void broadcastUpdate(Context applicationContext) {
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(
                new Intent(AppConstants.ACTION_PENDING_COUNT_UPDATED));
    }
}
