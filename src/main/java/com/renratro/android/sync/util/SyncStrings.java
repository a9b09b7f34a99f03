/*
 * Turns sync parameters and outcomes into text: fixed lowercase names for sync types and content
 * flags, and localized status messages built from string resources. syncResultMessage picks a
 * message by whether the sync was automatic, whether it completed and what its cancellation reason
 * was. Completion messages are stamped with the current date from currentDateString.
 * syncContentNames uses joinIfNotEmpty so commas appear only between names.
 */
package com.renratro.android.sync.util;

import android.content.Context;

import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.models.SyncResults;
import com.renratro.android.sync.models.SyncType;
import com.renratro.android.util.util.FlagUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class SyncStrings {

    /**
     * A null type, or any constant other than the three handled ones, throws
     * IllegalArgumentException instead of returning a default.
     */
    public static String syncTypeName(SyncType type) {
        if (type == null) {
            throw new IllegalArgumentException("Sync Type cannot be null!");
        }
        switch (type) {
        case MANUAL:
            return "manual";
        case AUTOMATIC:
            return "automatic";
        case WEB:
            return "web";
        default:
            throw new IllegalArgumentException("Unsupported or invalid Sync Type!: " + type.name());
        }
    }

    /**
     * Tests bits 1, 4 and 8 in that order, so 13 gives "contacts,images,videos" and 12 gives
     * "images,videos". Other bits are ignored, so 2 produces an empty string and throws.
     */
    public static String syncContentNames(int syncContent) {
        String result = "";
        String seperator = ",";
        if (FlagUtils.hasFlag(syncContent, 1)) {
            result = result.concat("contacts");
        }
        if (FlagUtils.hasFlag(syncContent, 4)) {
            result = result.concat(joinIfNotEmpty(result, "images", seperator));
        }
        if (FlagUtils.hasFlag(syncContent, 8)) {
            result = result.concat(joinIfNotEmpty(result, "videos", seperator));
        }
        if (result.length() == 0) {
            throw new IllegalArgumentException("Sync Intent cannot be empty! syncContent is " + syncContent);

        }
        return result;
    }

    /**
     * Formats the current time with the pattern from the date_format resource and the locale of
     * the current resource configuration, so the text follows the device language.
     */
    public static String currentDateString(Context context) {
        Date date = Calendar.getInstance().getTime();

        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(ResourceIds.StringIds.date_format), context
                .getResources().getConfiguration().locale);
        return sdf.format(date);

    }

    public static String syncResultMessage(Context context, SyncResults results) {

        // Automatic and manual syncs use separate sets of resources. Within each set, completion
        // takes priority over any cancellation reason.
        if (results.isAutomaticSync()) {
            if (results.isComplete()) {
                return context.getString(ResourceIds.StringIds.scheduled_sync_complete, currentDateString(context));
            } else if (results.getSyncCancellationReason() != null) {
                switch (results.getSyncCancellationReason()) {

                case USER_STOPPED:
                    return context.getString(ResourceIds.StringIds.scheduled_sync_user_stopped);
                case NETWORK_ROAMING_DETECTED:
                    return context.getString(ResourceIds.StringIds.scheduled_sync_network_roaming_detected);
                case NETWORK_ERROR:
                    return context.getString(ResourceIds.StringIds.scheduled_sync_network_error);
                case NETWORK_SETTINGS_CONFLICT:
                    return context.getString(ResourceIds.StringIds.scheduled_sync_network_settings_conflict);
                case SD_UNAVAILABLE:
                    return context.getString(ResourceIds.StringIds.scheduled_sync_sd_unavailable);
                case PHONE_STORAGE_EXCEEDED:
                    return context.getString(ResourceIds.StringIds.scheduled_sync_phone_storage_exceeded);
                case WEB_STORAGE_EXCEEDED:
                    return context.getString(ResourceIds.StringIds.scheduled_sync_web_storage_exceeded);
                case LOW_BATTERY:
                    return context.getString(ResourceIds.StringIds.scheduled_sync_low_battery);
                case NOT_CHARGING:
                    return context.getString(ResourceIds.StringIds.scheduled_sync_not_charging);
                // A missing file gets the same message as an unavailable SD card.
                case FILE_NOT_FOUND:
                    return context.getString(ResourceIds.StringIds.scheduled_sync_sd_unavailable);
                case SYSTEM_UNAVAILABLE:
                    return context.getString(ResourceIds.StringIds.scheduled_sync_system_unavailable);
                case AIRPLANE_MODE:
                    return context.getString(ResourceIds.StringIds.scheduled_sync_airplane_mode);
                }
            }
            // Reached when the sync did not complete and either has no reason or has a reason with
            // no case above.
            return context.getString(ResourceIds.StringIds.scheduled_sync_failed);
        } else {
            if (results.isComplete()) {
                // Only a Restore direction changes the wording. Any other direction, including
                // null, gets the sync message.
                if (results.getUserIntendedSyncDirection() == SyncDirection.Restore) {
                    return context.getString(ResourceIds.StringIds.restore_completed, currentDateString(context));
                } else {
                    return context.getString(ResourceIds.StringIds.sync_completed, currentDateString(context));
                }
            } else if (results.getSyncCancellationReason() != null) {
                // Unlike the automatic branch, NOT_CHARGING and FILE_NOT_FOUND have no case here,
                // so they fall through to sync_failed.
                switch (results.getSyncCancellationReason()) {

                case USER_STOPPED:
                    return context.getString(ResourceIds.StringIds.sync_user_stopped);
                case NETWORK_ROAMING_DETECTED:
                    return context.getString(ResourceIds.StringIds.sync_network_roaming_detected);
                case NETWORK_ERROR:
                    return context.getString(ResourceIds.StringIds.sync_network_error);
                case NETWORK_SETTINGS_CONFLICT:
                    return context.getString(ResourceIds.StringIds.sync_network_settings_conflict);
                case SD_UNAVAILABLE:
                    return context.getString(ResourceIds.StringIds.sync_sd_unavailable);
                case PHONE_STORAGE_EXCEEDED:
                    return context.getString(ResourceIds.StringIds.sync_phone_storage_exceeded);
                case WEB_STORAGE_EXCEEDED:
                    return context.getString(ResourceIds.StringIds.sync_web_storage_exceeded);
                case LOW_BATTERY:
                    return context.getString(ResourceIds.StringIds.sync_low_battery);
                case SYSTEM_UNAVAILABLE:
                    return context.getString(ResourceIds.StringIds.sync_system_unavailable);
                case AIRPLANE_MODE:
                    return context.getString(ResourceIds.StringIds.sync_airplane_mode);
                }
            }
            return context.getString(ResourceIds.StringIds.sync_failed);
        }

    }

    /**
     * Returns only the piece to append, not the joined string. With work "contacts" and value
     * "images" it gives ",images", and with empty work it gives just "images".
     */
    private static String joinIfNotEmpty(String work, String value, String separator) {
        String result;
        if (work.length() > 0) {
            result = separator + value;
        } else {
            result = value;
        }
        return result;
    }

}
