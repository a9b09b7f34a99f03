/*
 * Builds user-facing sync text. fixPlurals turns a template with <name> tags into plain text with
 * zeros and makes "1 xs" singular. getCancellationMessage maps a cancellation reason to a string
 * resource, mostly choosing an automatic or a manual wording. showStorageUsage reads server
 * storage figures from SyncSettings, fills two HTML templates through replacePlaceholder and sets
 * them on two TextViews.
 */
package com.renratro.android.sync.util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.models.SyncResults;
import com.renratro.android.util.util.SizeUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class SyncStatusMessages {

    private static final Logger logger = LoggerFactory.a(SyncStatusMessages.class);

    // Adds a dummy integer in place of the <field> then goes through and makes sure "1 fields" doesn't occur
    public static String fixPlurals(String original, String[] fields) {
        // Each tag made of letters only, such as <photo>, becomes "0". With fields
        // {"photo","video"}, "<a> photos, 1 videos" becomes "0 photos, 1 video"; zero counts stay
        // plural.
        String fourZeros = original.replaceAll("<[a-zA-Z]++>", "0");

        for (String field : fields) {
            // The lookbehind stops "11 videos" or "21 videos" from matching. Any whitespace after
            // the 1 becomes a single space, and each field is inserted into the regex unescaped,
            // so regex metacharacters in a field keep their special meaning.
            fourZeros = fourZeros.replaceAll("(?<![0-9])1\\s" + field + "s", "1 " + field);
        }
        return fourZeros;
    }

    public static String getCancellationMessage(SyncResults syncResults, Context context) {
        // Stays empty when there is no cancellation reason or when the reason has no case below.
        String message = "";

        if (syncResults.getSyncCancellationReason() != null) {
            switch (syncResults.getSyncCancellationReason()) {
            case LOW_BATTERY:
                message = syncResults.isAutomaticSync() ? context.getString(ResourceIds.StringIds.auto_sync_low_battery)
                        : context.getString(ResourceIds.StringIds.manual_sync_low_battery);
                break;
            case NETWORK_SETTINGS_CONFLICT:
                message = syncResults.isAutomaticSync()
                        ? context.getString(ResourceIds.StringIds.auto_sync_network_settings_conflict)
                        : context.getString(ResourceIds.StringIds.manual_sync_network_settings_conflict);
                break;
            case NETWORK_ROAMING_DETECTED:
                message = syncResults.isAutomaticSync() ? context.getString(ResourceIds.StringIds.auto_sync_network_roaming)
                        : context.getString(ResourceIds.StringIds.manual_sync_network_roaming_detected);
                break;
            case NETWORK_ERROR:
                message = syncResults.isAutomaticSync() ? context.getString(ResourceIds.StringIds.auto_sync_network_error)
                        : context.getString(ResourceIds.StringIds.manual_sync_network_error);
                break;
            case SYSTEM_UNAVAILABLE:
                // Uses one general string whether the sync was automatic or manual.
                message = context.getString(ResourceIds.StringIds.general_sync_system_unavailable);
                break;
            case WEB_STORAGE_EXCEEDED:
                message = syncResults.isAutomaticSync()
                        ? context.getString(ResourceIds.StringIds.auto_sync_web_storage_exceeded)
                        : context.getString(ResourceIds.StringIds.manual_sync_web_storage_exceeded);
                break;
            case PHONE_STORAGE_EXCEEDED:

                // From KitKat (API 19) on, a separate pair of phone-storage strings is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    message = syncResults.isAutomaticSync()
                            ? context.getString(ResourceIds.StringIds.auto_sync_phone_storage_exceeded_kitkatplus)
                            : context.getString(ResourceIds.StringIds.manual_sync_phone_storage_exceeded_kitkatplus);
                }
                else {
                    message = syncResults.isAutomaticSync()
                            ? context.getString(ResourceIds.StringIds.auto_sync_phone_storage_exceeded)
                            : context.getString(ResourceIds.StringIds.manual_sync_phone_storage_exceeded);
                }
                break;
            // The two user-stopped reasons always use manual wording, whatever isAutomaticSync
            // returns.
            case USER_STOPPED:
                message = context.getString(ResourceIds.StringIds.manual_sync_user_stopped);
                break;
            case USER_STOPPED_NETWORK_ERROR:
                message = context.getString(ResourceIds.StringIds.manual_sync_network_error);
                break;
            case SD_UNAVAILABLE:
                message = syncResults.isAutomaticSync() ? context.getString(ResourceIds.StringIds.auto_sync_sd_unavailable)
                        : context.getString(ResourceIds.StringIds.manual_sync_sd_unavailable);
                break;
            // Reuses the manual SD-unavailable string, whether the sync was automatic or not.
            case FILE_NOT_FOUND:
                message = context.getString(ResourceIds.StringIds.manual_sync_sd_unavailable);
                break;
            case SYNC_FAILED:
                // Both branches resolve to the same resource, so automatic and manual syncs get
                // identical text.
                message = syncResults.isAutomaticSync() ? context.getString(ResourceIds.StringIds.sync_battery_died)
                        : context.getString(ResourceIds.StringIds.sync_battery_died);
                break;
            case AIRPLANE_MODE:
                // Airplane mode shares the network-error strings with NETWORK_ERROR.
                message = syncResults.isAutomaticSync() ? context.getString(ResourceIds.StringIds.auto_sync_network_error)
                        : context.getString(ResourceIds.StringIds.manual_sync_network_error);
                break;
            }
        }

        return message;
    }

    /**
     * Shows the server storage usage, and its split into photos, videos and trash, in the given text views.
     */
    public static void showStorageUsage(Context context, AppPrefs prefs, TextView storageUsage, TextView usageAllocation) {
        // get settings data
        SyncSettings settings = SyncSettings.create(context);


        long photoSize = settings.getFileStorageUsedImage();
        long videoSize = settings.getFileStorageUsedVideo();
        long trashSize = settings.getFileStorageUsedTrash();
        // The storage limit is the figure shown as the total.
        long totalPhotoVideo = settings.getFileStorageLimit();

        logger.b("Size of Photos on the server is "
                + photoSize + " bytes, Size of Videos on the server is "
                + videoSize + " bytes, Size of Trash on the server is " 
                + trashSize + " bytes, Total Size allowed on the server is "
                + totalPhotoVideo + " bytes"
                );

        String usage = context.getString(ResourceIds.StringIds.storage_usage_content);
        // replace the placeholders with values and set in the textview
        usage = replacePlaceholder(context, usage, ResourceIds.StringIds.total_placeholder, totalPhotoVideo);
        // Used space is the sum of photos, videos and trash; for example, photos 2 GB, videos 1 GB
        // and trash 0 give 3 GB used.
        usage = replacePlaceholder(context, usage, ResourceIds.StringIds.used_placeholder, photoSize + videoSize + trashSize);
        // The filled template is parsed as HTML, so any markup in the resource is rendered in the
        // TextView.
        storageUsage.setText(Html.fromHtml(usage));

        String allocation = context.getString(ResourceIds.StringIds.storage_usage_allocation_content);
        // Each placeholder is replaced independently, so a zero size shows the default text while
        // the others are formatted.
        allocation = replacePlaceholder(context, allocation, ResourceIds.StringIds.photos_placeholder, photoSize);
        allocation = replacePlaceholder(context, allocation, ResourceIds.StringIds.videos_placeholder, videoSize);
        allocation = replacePlaceholder(context, allocation, ResourceIds.StringIds.trash_placeholder, trashSize);
        usageAllocation.setText(Html.fromHtml(allocation));
    }

    /**
     * Swaps every literal occurrence of the placeholder string, itself loaded from resources, for
     * the formatted size. A size of 0 shows the storage_size_default string; any other size goes
     * through SizeUtils.formatBytes. The template and placeholder resources must match exactly, or
     * nothing is replaced.
     */
    private static String replacePlaceholder(Context context, String storageUsage, int placeholderId, long size) {
        String placeholder = context.getString(placeholderId);
        String defaultSize = context.getString(ResourceIds.StringIds.storage_size_default);
        return storageUsage.replace(placeholder, (size != 0L ? SizeUtils.formatBytes(size, null, 10) : defaultSize));
    }

    private SyncStatusMessages() {

    }

}
