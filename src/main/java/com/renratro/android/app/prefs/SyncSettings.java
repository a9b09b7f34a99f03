/*
 * Keeps sync bookkeeping and sync configuration as key/value preferences through the get/set
 * helpers inherited from BasePrefs. Counters, flags, times and sync directions have setter/getter
 * pairs, and each getter has a default for when its key is unset. resetAll clears the per-run
 * counters and flags. Auto-sync choices are stored by enum constant name and turned back into
 * enums on read, with null or empty values mapped to a fixed fallback constant. A few defaults
 * come from the ConfigurationManager singleton or from application state in AppPrefs, and retry
 * schedules are parsed from comma-separated text.
 */
package com.renratro.android.app.prefs;

import android.content.Context;

import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.device.KeyValue;
import com.renratro.android.util.enums.AutoSyncBatteryLevel;
import com.renratro.android.util.enums.AutoSyncConnectionTypes;
import com.renratro.android.util.enums.AutoSyncDayOfMonth;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFileTypes;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;
import com.renratro.android.util.locator.InstanceRegistry;

import java.util.Arrays;
import java.util.Date;
import java.util.StringTokenizer;

public class SyncSettings extends BasePrefs
{
    /**
     * Keys for the four per-content synced flags, all of which resetAll sets back to false.
     */
    private static final String CONTACTS_SYNCED = "CONTACTS_SYNCED";
    private static final String IMAGES_SYNCED = "IMAGES_SYNCED";
    private static final String VIDEOS_SYNCED = "VIDEOS_SYNCED";
    private static final String CONTENT_SYNCED = "CONTENT_SYNCED";

    /**
     * The Date setters store epoch milliseconds under this key, with -1 meaning no date.
     */
    private static final String LAST_SYNC_TIME = "last_sync_time";
    private static final String LAST_SUCCESSFUL_SYNC_TIME = "last_successful_sync_time";
    private static final String LAST_SYNC_CANCELLATION_REASON = "last_sync_cancellation_reason";
    private static final String NEXT_SYNC_TIME = "next_sync_time";
    private static final String LAST_SUCCESSFUL_SYNC_NETWORK_TIME = "last_successful_sync_network_time";
    private static final String SYNC_IN_PROGRESS = "sync_in_progress";
    private static final String SYNC_COMPLETE = "sync_complete";
    private static final String NUM_CONTACTS_SAVED ="num_contacts_saved";
    private static final String ATTEMPTED_WEB_STORAGE_EXCEEDED_BYTES = "attempted_web_storage_exceeded_bytes";
    private static final String ATTEMPTED_WEB_STORAGE_EXCEEDED_MESSAGE = "attempted_web_storage_exceeded_message";
    private static final String FILE_STORAGE_USED_IMAGE = "file_storage_used_image";
    private static final String FILE_STORAGE_USED_VIDEO = "file_storage_used_video";
    private static final String FILE_STORAGE_USED_TRASH = "file_storage_used_trash";
    private static final String TOTAL_NUM_IMAGES_SYNCED = "total_num_images_synced";
    private static final String TOTAL_NUM_VIDEOS_SYNCED = "total_num_videos_synced";
    private static final String IS_BACKUP_DONE = "backup_done";

    private static final String LAST_SYNC_SUCCESSFUL = "LAST_SYNC_SUCCESSFUL";
    private static final String LAST_SYNC_TYPE_WEB = "LAST_SYNC_TYPE_WEB";
    private static final String LAST_SYNC_TYPE_AUTOMATIC = "LAST_SYNC_TYPE_AUTOMATIC";
    private static final String LAST_SYNC_DIRECTION = "LAST_SYNC_DIRECTION";

    private static final String LAST_USER_SYNC_DIRECTION = "LAST_USER_SYNC_DIRECTION";
    private static final String CURRENT_USER_SYNC_DIRECTION = "CURRENT_USER_SYNC_DIRECTION";

    private static final String NUM_IMAGES_CREATED_SERVER = "num_images_created_server";
    private static final String NUM_IMAGES_CREATED_CLIENT = "num_images_created_client";
    private static final String NUM_IMAGES_DELETED_SERVER = "num_images_deleted_server";
    private static final String NUM_IMAGES_DELETED_CLIENT = "num_images_deleted_client";
    private static final String TOTAL_NUM_IMAGES_FAILED_SERVER = "total_num_images_failed_server";
    private static final String TOTAL_NUM_IMAGES_FAILED_CLIENT = "total_num_images_failed_client";

    private static final String RESTORE_CONTACTS_COUNT = "restore_contacts_count";
    private static final String RESTORE_IMAGES_COUNT = "restore_images_count";
    private static final String RESTORE_VIDEOS_COUNT = "restore_videos_count";

    private static final String NUM_VIDEOS_CREATED_SERVER = "num_video_created_server";
    private static final String NUM_VIDEOS_CREATED_CLIENT = "num_video_created_client";
    private static final String NUM_VIDEOS_DELETED_SERVER = "num_video_deleted_server";
    private static final String NUM_VIDEOS_DELETED_CLIENT = "num_video_deleted_client";
    private static final String TOTAL_NUM_VIDEOS_FAILED_SERVER = "total_num_videos_failed_server";
    private static final String TOTAL_NUM_VIDEOS_FAILED_CLIENT = "total_num_videos_failed_client";

    private static final String NUM_CONTACTS_UPDATED_SERVER = "num_contacts_updated_server";
    private static final String NUM_CONTACTS_CREATED_SERVER = "num_contacts_created_server";
    private static final String NUM_CONTACTS_CREATED_CLIENT = "num_contacts_created_client";
    private static final String NUM_CONTACTS_DELETED_SERVER = "num_contacts_deleted_server";
    private static final String NUM_CONTACTS_DELETED_CLIENT = "num_contacts_deleted_client";
    private static final String NUM_TOTAL_CONTACTS_PROTECTED = "NUM_TOTAL_CONTACTS_PROTECTED";

    private static final String NUM_CONTACTS_SKIPPED = "NUM_CONTACTS_SKIPPED";
    private static final String NUM_CONTACTS_UPDATED_CLIENT = "num_contacts_updated_client";
    private static final String FILE_STORAGE_LIMIT = "file_storage_limit";
    // autosync
    private static final String AUTOSYNC_NUMBEROFFAILURES = "autosync_numberoffailures";
    private static final String AUTOSYNC_FREQUENCY = "autosync_frequency";
    private static final String AUTOSYNC_DAYOFWEEK = "autosync_dayofweek";
    private static final String AUTOSYNC_DAYOFMONTH = "autosync_dayofmonth";
    private static final String AUTOSYNC_TIMEOFDAY = "autosync_timeofday";
    private static final String AUTOSYNC_BATTERY_LEVEL = "autosync_battery_level";

    private static final String AUTOSYNC_FILE_TYPES = "autosync_file_types";
    private static final String AUTOSYNC_CONNECTION_TYPES = "autosync_connection_types";

    private static final String BATTERY_LEVEL_THRESHOLD_SYNC = "battery.level.threshold.sync";

    private static final String FILESIZELIMITINBYTES = "FileSizeLimitInBytes";

    private static final String FILE_BATCH_SIZE = "FILE_BATCH_SIZE";

    /**
     * Last-resort threshold, used only when both the stored threshold and the auto-sync battery
     * level give zero or less.
     */
    private static final int DEFAULT_BATTERY_LEVEL_THRESHOLD_SYNC = 15;
    /**
     * Used as the default for getSyncSaveBatch only; getNumContactsSaved defaults to 0 instead.
     */
    private static final int DEFAULT_NUM_CONTACTS_SAVED = 50;
    private static final String NUM_PENDING_CONTACTS = "num_pending_contacts";
    private static final String NUM_PENDING_IMAGES = "num_pending_images";
    private static final String NUM_PENDING_VIDEOS = "num_pending_videos";

    private static final String NUM_SKIPPED_IMAGES = "num_skipped_images";
    private static final String NUM_SKIPPED_VIDEOS = "num_skipped_videos";
    private static final String SyncConnectionRetryTimeMilliseconds = "sync_connection_retry_time_ms";
    private static final String ContactPhotoMaxBytes = "contactPhotoMaxBytes";
    /**
     * Returned by getSyncTranscationId when no transaction id has been stored, so callers get this
     * marker rather than null.
     */
    private static final String NO_SYNC_TRANSCATION_ID = "nil";
    private static final String ALLOW_SILENT_PROVISION = "allow_silent_provision";
    private static final String SUGGESTED_SYNC_CONTENT = "sync_content";
    private static final String CONNECTEDBLURAYACCOUNTTYPE = "connectedbluraccounttype";
    private static final String UNCONNECTEDBLURAYACCOUNTTYPE = "unconnectedbluraccounttype";
    /**
     * Bit flags combined into the SUGGESTED_SYNC_CONTENT value; getSyncContent defaults to all
     * four set, 1|2|4|8 = 15.
     */
    private static final int SUGGESTED_CONTENT_CONTACTS = 1;
    private static final int SUGGESTED_CONTENT_IMAGES = 2;
    private static final int SUGGESTED_CONTENT_VIDEOS = 4;
    private static final int SUGGESTED_CONTENT_MUSIC = 8;
    private static final String USE_PERSISTENT_CONTENT = "use_persistent_content";
    private static final String REALTIME_SYNC_WAITTIME = "realtimesync_waittime";
    private static final String IGNORECONTACTPHOTO = "IgnoreContactPhoto";
    private static final String CONTACT_ACCOUNT_TYPES_TO_EXCLUDE = "ContactAccountTypesToExclude";
    private static final String VALID_ACCOUNT_TYPES = "valid_account_types";
    private static final String SYNCSAVEBATCHSIZE = "syncsavebatch";
    private static final String SHOW_RESTORE_INSTRUCTION = "show_restore_instruction";
    private static final String FULL_CONTACT_SYNC_COMPLETE = "fullContactSyncComplete";
    private static final String SYNC_TRANSACTION_ID = "sync_transcation_id";
    private static final String BACKUP_WHEN_CHARGING = "backupWhenCharging";
    private static final String TRIGGER_HTTP_HANG_FIX = "trigger_http_hang_fix";
    private static final String AUTOSYNC_RETRY_INTERVAL_SECONDS = "autosync_retry_interval_seconds";
    private static final String MANUALSYNC_RETRY_INTERVAL_SECONDS = "manualsync_retry_interval_seconds";

    /**
     * These keys are read as-is by the getCe getters, isCeHeaderSupported and
     * isEncryptedHashCalculation, and this class has no setter for any of them.
     */
    private static final String REQUIRED_CE_DOWNLOAD_VERSION = "ce-download-renewal";
    private static final String REQUIRED_CE_UPLOAD_VERSION = "ce-upload-renewal";
    private static final String CE_CHUNKING_ENABLED = "ce-chunking-enabled";
    private static final String CE_HEADER_SUPPORTED = "ce-header-supported";
    private static final String ENCRYPTED_HASH_CALCULATION = "encrypted-hash-calculation";
    private static final String SIM_CONTACT_ACCOUNTNAME_TO_EXCLUDE = "SimContactAccountNameToExclude";
    private static final String SIM_CONTACT_ACCOUNTTYPE_TO_EXCLUDE = "SimContactAccountTypeToExclude";
    private static final String LATEST_SYNC_START_RESULT = "latest_sync_start_result";
    private static final String LAST_SYNC_START_RESULT = "last_sync_start_result";
    private static final String RESTORE_ONLY_SYNC = "restore-only";
    
    /**
     * A configuration key, not a preference key: isBackupWhenCharging looks it up in
     * ConfigurationManager to get its default.
     */
    private static final String BACKUP_WHEN_CHARGING_DEFAULT = "default_backup_only_when_charging";

    /**
     * Fetches the instance registered for SyncSettings and binds the application context on every
     * call, so a long-lived instance does not hold an activity or service. The cast to T is
     * unchecked; asking for a type the registered instance is not makes the caller fail with
     * ClassCastException.
     */
    public static <T extends SyncSettings> T create(Context context)
    {
        SyncSettings instance = InstanceRegistry.getInstance().get(SyncSettings.class);
        instance.setContext(context.getApplicationContext());
        return (T)instance;
    }

    /**
     * Clears per-run results: the cancellation reason and last sync time go to unset, the four
     * synced flags to false, and the contact, image and video created, deleted, updated, failed
     * and synced counters and the exceeded-bytes figure to 0. Pending, skipped, restore, saved and
     * total-protected counts, storage usage, directions, the next and last successful sync times
     * and all auto-sync settings keep their values.
     */
    public void resetAll()
    {
        setLastSyncCancellationReason(null);
        // Stores -1, so getLastSyncTime reads back null afterwards.
        setLastSyncTime(null);
        setContactsSynced(false);
        setContentSynced(false);
        setImagesSynced(false);
        setVideosSynced(false);
        setNumContactsCreatedClient(0);
        setNumContactsCreatedServer(0);
        setNumContactsDeletedClient(0);
        setNumContactsDeletedServer(0);
        setNumContactsUpdatedClient(0);
        setNumContactsUpdatedServer(0);
        setNumContactsSkipped(0);
        setNumImagesCreatedClient(0);
        setNumImagesCreatedServer(0);
        setNumImagesDeletedClient(0);
        setNumImagesDeletedServer(0);
        setTotalNumImagesFailedServer(0);
        setTotalNumImagesFailedClient(0);
        setTotalNumImagesSynced(0);
        setNumVideoCreatedClient(0);
        setNumVideoCreatedServer(0);
        setNumVideoDeletedClient(0);
        setNumVideoDeletedServer(0);
        setTotalNumVideosFailedServer(0);
        setTotalNumVideosFailedClient(0);
        setTotalNumVideosSynced(0);
        setAttemptedWebStorageExceededBytes(0);
    }

    /**
     * Pending and skipped counts are read with getInt and default to 0; resetAll does not touch
     * them.
     */
    public int getNumPendingImages()
    {
        return getInt(NUM_PENDING_IMAGES, 0);
    }

    public void setNumPendingImages(int num)
    {
        set(NUM_PENDING_IMAGES, num);
    }

    public int getNumPendingVideos()
    {
        return getInt(NUM_PENDING_VIDEOS, 0);
    }

    public void setNumPendingVideos(int num)
    {
        set(NUM_PENDING_VIDEOS, num);
    }

    public int getNumPendingContacts()
    {
        return getInt(NUM_PENDING_CONTACTS, 0);
    }

    public void setNumPendingContacts(int num)
    {
        set(NUM_PENDING_CONTACTS, num);
    }

    public void setNumSkippedImages(int num)
    {
        set(NUM_SKIPPED_IMAGES, num);
    }

    public int getNumSkippedImages()
    {
        return getInt(NUM_SKIPPED_IMAGES, 0);
    }

    public void setNumSkippedVideos(int num)
    {
        set(NUM_SKIPPED_VIDEOS, num);
    }

    public int getNumSkippedVideos()
    {
        return getInt(NUM_SKIPPED_VIDEOS, 0);
    }

    public long getFileStorageLimit()
    {
        // The cast makes the multiplication long: 2048*1024*1024 = 2,147,483,648 (2 GiB), one more
        // than Integer.MAX_VALUE, so int arithmetic would wrap to a negative number.
        return get(FILE_STORAGE_LIMIT, (long)2048*1024*1024L);//2gb
    }

    public void setFileStorageLimit(long bytes)
    {
        set(FILE_STORAGE_LIMIT, bytes);
    }

    public long getFileSizeLimit()
    {
        // Read through getLongString rather than get; the default, 10240*1024*1024 =
        // 10,737,418,240 bytes (10 GiB), is also computed in long arithmetic so it does not
        // overflow.
        return getLongString(FILESIZELIMITINBYTES, (long)10240*1024*1024L);//10gb
    }

    /**
     * Defaults to false when unset and is not cleared by resetAll.
     */
    public boolean isRestoreOnly()
    {
        return get(RESTORE_ONLY_SYNC, false);
    }
    
    public void setRestoreOnly(boolean restoreOnly) {
        set(RESTORE_ONLY_SYNC, restoreOnly);
    }

    public boolean isContactsSynced()
    {
        return get(CONTACTS_SYNCED, false);
    }

    public void setContactsSynced(boolean value)
    {
        set(CONTACTS_SYNCED, value);
    }

    /**
     * Contact counters default to 0 and are cleared by resetAll, except the total protected count,
     * which it leaves in place.
     */
    public int getNumContactsCreatedServer()
    {
        return get(NUM_CONTACTS_CREATED_SERVER, 0);
    }

    public void setNumContactsCreatedServer(int numCreated)
    {
        set(NUM_CONTACTS_CREATED_SERVER, numCreated);
    }

    public int getNumContactsUpdatedServer()
    {
        return get(NUM_CONTACTS_UPDATED_SERVER, 0);
    }

    public void setNumContactsUpdatedServer(int numUpdated)
    {
        set(NUM_CONTACTS_UPDATED_SERVER, numUpdated);
    }

    public int getNumContactsDeletedServer()
    {
        return get(NUM_CONTACTS_DELETED_SERVER, 0);
    }

    public void setNumContactsDeletedServer(int numDeleted)
    {
        set(NUM_CONTACTS_DELETED_SERVER, numDeleted);
    }

    public int getNumContactsCreatedClient()
    {
        return get(NUM_CONTACTS_CREATED_CLIENT, 0);
    }

    public void setNumContactsCreatedClient(int numCreated)
    {
        set(NUM_CONTACTS_CREATED_CLIENT, numCreated);
    }

    public int getNumContactsUpdatedClient()
    {
        return get(NUM_CONTACTS_UPDATED_CLIENT, 0);
    }

    public void setNumContactsUpdatedClient(int numUpdated)
    {
        set(NUM_CONTACTS_UPDATED_CLIENT, numUpdated);
    }

    public int getNumContactsDeletedClient()
    {
        return get(NUM_CONTACTS_DELETED_CLIENT, 0);
    }

    public void setNumContactsDeletedClient(int numDeleted)
    {
        set(NUM_CONTACTS_DELETED_CLIENT, numDeleted);
    }

    public int getNumTotalContactsProtected()
    {
        return get(NUM_TOTAL_CONTACTS_PROTECTED, 0);
    }

    public void setNumTotalContactsProtected(int num)
    {
        set(NUM_TOTAL_CONTACTS_PROTECTED, num);
    }

    public int getNumContactsSkipped()
    {
        return get(NUM_CONTACTS_SKIPPED, 0);
    }

    public void setNumContactsSkipped(int num)
    {
        set(NUM_CONTACTS_SKIPPED, num);
    }

    public void setLastSyncCancellationReason(String reason)
    {
        set(LAST_SYNC_CANCELLATION_REASON, reason);
    }

    /**
     * A null date is stored as -1, the marker the getters test for; NEXT_SYNC_TIME and
     * LAST_SUCCESSFUL_SYNC_TIME use the same encoding.
     */
    public void setLastSyncTime(Date date)
    {
        set(LAST_SYNC_TIME, date == null ? -1L : date.getTime());
    }
    
    public void setNextSyncTime(Date date) {
        set(NEXT_SYNC_TIME, date == null ? -1L : date.getTime());
    }
    
    public void setLastSuccessfulSyncTime(Date date)
    {
        set(LAST_SUCCESSFUL_SYNC_TIME, date == null ? -1L : date.getTime());
    }

    public String getLastSyncCancellationReason()
    {
        return get(LAST_SYNC_CANCELLATION_REASON, (String)null);
    }

    /**
     * Only stored values of 0 or more become a Date; -1 and any other negative value give null.
     */
    public Date getLastSyncTime()
    {
        long time = get(LAST_SYNC_TIME, -1L);
        return time > -1 ? new Date(time) : null;
    }
    
    /**
     * Decoded the same way as getLastSyncTime: a negative stored value gives null.
     */
    public Date getNextSyncTime() {
        long time = get(NEXT_SYNC_TIME, -1L);
        return time > -1 ? new Date(time) : null;
    }
    
    /**
     * Stored as a raw long with no -1 conversion, unlike the Date-based time setters.
     */
    public void setLastSuccessfulSyncNetworkTime(long l)
    {
        set(LAST_SUCCESSFUL_SYNC_NETWORK_TIME, l);
    }

    /**
     * Directions are free-form strings that read as null when unset; the last, last-user and
     * current-user directions use separate keys, and resetAll clears none of them.
     */
    public String getLastSyncDirection()
    {
        return get(LAST_SYNC_DIRECTION, (String)null);
    }

    public void setLastSyncDirection(String direction)
    {
        set(LAST_SYNC_DIRECTION, direction);
    }

    public String getLastUserSyncDirection()
    {
        return get(LAST_USER_SYNC_DIRECTION, (String)null);
    }

    public void setLastUserSyncDirection(String direction)
    {
        set(LAST_USER_SYNC_DIRECTION, direction);
    }

    public String getCurrentUserSyncDirection()
    {
        return get(CURRENT_USER_SYNC_DIRECTION, (String)null);
    }

    public void setCurrentUserSyncDirection(String direction)
    {
        set(CURRENT_USER_SYNC_DIRECTION, direction);
    }

    /**
     * The sync type and outcome flags default to false and are not part of resetAll.
     */
    public boolean isLastSyncTypeAutomatic()
    {
        return get(LAST_SYNC_TYPE_AUTOMATIC, false);
    }

    public void setLastSyncTypeAutomatic(boolean autoSync)
    {
        set(LAST_SYNC_TYPE_AUTOMATIC, autoSync);
    }

    public boolean isLastSyncTypeWeb()
    {
        return get(LAST_SYNC_TYPE_WEB, false);
    }

    public void setLastSyncTypeWeb(boolean b)
    {
        set(LAST_SYNC_TYPE_WEB, b);
    }

    public boolean isLastSyncSuccessful()
    {
        return get(LAST_SYNC_SUCCESSFUL, false);
    }

    public void setLastSyncSuccessful(boolean b)
    {
        set(LAST_SYNC_SUCCESSFUL, b);
    }

    public void setSyncInProgress(boolean started)
    {
        set(SYNC_IN_PROGRESS, started);
    }

    public void setSyncComplete(boolean complete)
    {
        set(SYNC_COMPLETE, complete);
    }

    /**
     * Defaults to 0, unlike getSyncSaveBatch, which falls back to DEFAULT_NUM_CONTACTS_SAVED (50).
     */
    public int getNumContactsSaved()
    {
        return get(NUM_CONTACTS_SAVED, 0);
    }

    public void setNumContactsSaved(int count)
    {
        set(NUM_CONTACTS_SAVED, count);
    }

    public void setContentSynced(boolean synced)
    {
        set(CONTENT_SYNCED, synced);
    }

    /**
     * resetAll sets this back to 0 but leaves the paired message string as it is.
     */
    public long getAttemptedWebStorageExceededBytes()
    {
        return get(ATTEMPTED_WEB_STORAGE_EXCEEDED_BYTES, 0L);
    }

    public void setAttemptedWebStorageExceededBytes(long bytes)
    {
        set(ATTEMPTED_WEB_STORAGE_EXCEEDED_BYTES, bytes);
    }

    public void setAttemptedWebStorageExceededMessage(String msg)
    {
        set(ATTEMPTED_WEB_STORAGE_EXCEEDED_MESSAGE, msg);
    }

    public String getAttemptedWebStorageExceededMessage()
    {
        return get(ATTEMPTED_WEB_STORAGE_EXCEEDED_MESSAGE, (String)null);
    }

    /**
     * Usage figures default to 0 and are summed by getTotalFileStorageUsed; resetAll does not
     * clear them.
     */
    public long getFileStorageUsedImage()
    {
        return get(FILE_STORAGE_USED_IMAGE, 0L);
    }

    public void setFileStorageUsedImage(long bytes)
    {
        set(FILE_STORAGE_USED_IMAGE, bytes);
    }

    public long getFileStorageUsedVideo()
    {
        return get(FILE_STORAGE_USED_VIDEO, 0L);
    }

    public void setFileStorageUsedVideo(long bytes)
    {
        set(FILE_STORAGE_USED_VIDEO, bytes);
    }

    public long getFileStorageUsedTrash()
    {
        return get(FILE_STORAGE_USED_TRASH, 0L);
    }

    public void setFileStorageUsedTrash(long bytes)
    {
        set(FILE_STORAGE_USED_TRASH, bytes);
    }

    /**
     * Adds the image, video and trash usage; each getter defaults to 0, so an unset category adds
     * nothing. Example: 300 + 200 + 0 = 500.
     */
    public long getTotalFileStorageUsed()
    {
        return 0L
                + getFileStorageUsedImage()
                + getFileStorageUsedVideo()
                + getFileStorageUsedTrash();
    }

    public boolean isImagesSynced()
    {
        return get(IMAGES_SYNCED, false);
    }

    public void setImagesSynced(boolean value)
    {
        set(IMAGES_SYNCED, value);
    }

    /**
     * Image counters default to 0, and resetAll clears every one of them.
     */
    public int getTotalNumImagesSynced()
    {
        return get(TOTAL_NUM_IMAGES_SYNCED, 0);
    }

    public void setTotalNumImagesSynced(int num)
    {
        set(TOTAL_NUM_IMAGES_SYNCED, num);
    }

    public int getTotalNumImagesFailedServer()
    {
        return get(TOTAL_NUM_IMAGES_FAILED_SERVER, 0);
    }

    public void setTotalNumImagesFailedServer(int failed)
    {
        set(TOTAL_NUM_IMAGES_FAILED_SERVER, failed);
    }

    public int getTotalNumImagesFailedClient()
    {
        return get(TOTAL_NUM_IMAGES_FAILED_CLIENT, 0);
    }

    public void setTotalNumImagesFailedClient(int failed)
    {
        set(TOTAL_NUM_IMAGES_FAILED_CLIENT, failed);
    }

    public int getNumImagesCreatedServer()
    {
        return get(NUM_IMAGES_CREATED_SERVER, 0);
    }

    public void setNumImagesCreatedServer(int numCreated)
    {
        set(NUM_IMAGES_CREATED_SERVER, numCreated);
    }

    public int getNumImagesCreatedClient()
    {
        return get(NUM_IMAGES_CREATED_CLIENT, 0);
    }

    /**
     * Restore counts are outside resetAll, so they keep their values across resets.
     */
    public void setRestoreContactsCount(int numImageRestored) {
        set(RESTORE_CONTACTS_COUNT, numImageRestored);
    }
    
    public int getRestoreContactsCount() {
        return get(RESTORE_CONTACTS_COUNT, 0);
    }
    
    public void setRestoreImagesCount(int numImageRestored) {
        set(RESTORE_IMAGES_COUNT, numImageRestored);
    }
    
    public int getRestoreImagesCount() {
        return get(RESTORE_IMAGES_COUNT, 0);
    }
    
    public void setRestoreVideosCount(int numVideoRestored) {
        set(RESTORE_VIDEOS_COUNT, numVideoRestored);
    }
    
    public int getRestoreVideosCount() {
        return get(RESTORE_VIDEOS_COUNT, 0);
    }
    
    public void setNumImagesCreatedClient(int numCreated)
    {
        set(NUM_IMAGES_CREATED_CLIENT, numCreated);
    }

    public int getNumImagesDeletedServer()
    {
        return get(NUM_IMAGES_DELETED_SERVER, 0);
    }

    public void setNumImagesDeletedServer(int numDeleted)
    {
        set(NUM_IMAGES_DELETED_SERVER, numDeleted);
    }

    public int getNumImagesDeletedClient()
    {
        return get(NUM_IMAGES_DELETED_CLIENT, 0);
    }

    public void setNumImagesDeletedClient(int numDeleted)
    {
        set(NUM_IMAGES_DELETED_CLIENT, numDeleted);
    }

    public boolean isVideosSynced()
    {
        return get(VIDEOS_SYNCED, false);
    }

    public void setVideosSynced(boolean value)
    {
        set(VIDEOS_SYNCED, value);
    }

    /**
     * Video counters match the image ones: each defaults to 0 and resetAll clears them all.
     */
    public int getTotalNumVideosSynced()
    {
        return get(TOTAL_NUM_VIDEOS_SYNCED, 0);
    }

    public void setTotalNumVideosSynced(int num)
    {
        set(TOTAL_NUM_VIDEOS_SYNCED, num);
    }

    public int getTotalNumVideosFailedServer()
    {
        return get(TOTAL_NUM_VIDEOS_FAILED_SERVER, 0);
    }

    public void setTotalNumVideosFailedServer(int failed)
    {
        set(TOTAL_NUM_VIDEOS_FAILED_SERVER, failed);
    }

    public int getTotalNumVideosFailedClient()
    {
        return get(TOTAL_NUM_VIDEOS_FAILED_CLIENT, 0);
    }

    public void setTotalNumVideosFailedClient(int failed)
    {
        set(TOTAL_NUM_VIDEOS_FAILED_CLIENT, failed);
    }

    public int getNumVideoCreatedServer()
    {
        return get(NUM_VIDEOS_CREATED_SERVER, 0);
    }

    public void setNumVideoCreatedServer(int numCreated)
    {
        set(NUM_VIDEOS_CREATED_SERVER, numCreated);
    }

    public int getNumVideoCreatedClient()
    {
        return get(NUM_VIDEOS_CREATED_CLIENT, 0);
    }

    public void setNumVideoCreatedClient(int numCreated)
    {
        set(NUM_VIDEOS_CREATED_CLIENT, numCreated);
    }

    public int getNumVideoDeletedServer()
    {
        return get(NUM_VIDEOS_DELETED_SERVER, 0);
    }

    public void setNumVideoDeletedServer(int numDeleted)
    {
        set(NUM_VIDEOS_DELETED_SERVER, numDeleted);
    }

    public int getNumVideoDeletedClient()
    {
        return get(NUM_VIDEOS_DELETED_CLIENT, 0);
    }

    public void setNumVideoDeletedClient(int numDeleted)
    {
        set(NUM_VIDEOS_DELETED_CLIENT, numDeleted);
    }

    /**
     * Defaults to 0 and is not cleared by resetAll.
     */
    public int getAutoSyncNumberOfFailures()
    {
        return get(AUTOSYNC_NUMBEROFFAILURES, 0);
    }

    public void setAutoSyncNumberOfFailures(int num)
    {
        set(AUTOSYNC_NUMBEROFFAILURES, num);
    }

    /**
     * A missing key falls back to NONE through the default, and a stored null or empty string is
     * also mapped to NONE before valueOf. Any other string that is not a constant name makes
     * valueOf throw IllegalArgumentException.
     */
    public AutoSyncDayOfMonth getAutoSyncDayOfMonth()
    {
        String storedName = get(AUTOSYNC_DAYOFMONTH, AutoSyncDayOfMonth.NONE.name());
        if (storedName == null || storedName.isEmpty())
        {
            storedName = AutoSyncDayOfMonth.NONE.name();
        }
        return AutoSyncDayOfMonth.valueOf(storedName);
    }

    /**
     * Enum settings are saved by constant name, so renaming a constant makes previously stored
     * values fail in valueOf on read.
     */
    public void setAutoSyncDayOfMonth(AutoSyncDayOfMonth day)
    {
        set(AUTOSYNC_DAYOFMONTH, day.name());
    }

    public boolean isBackupDone()
    {
        return get(IS_BACKUP_DONE, false);
    }
    
    public void setBackupDone(boolean isBackupDone)
    {
        set(IS_BACKUP_DONE, isBackupDone);
    }

    public void setAutoSyncFrequency(AutoSyncFrequency f)
    {
        set(AUTOSYNC_FREQUENCY, f.name());
    }

    public void setAutoSyncDayOfWeek(AutoSyncDayOfWeek day)
    {
        set(AUTOSYNC_DAYOFWEEK, day.name());
    }

    public void setAutoSyncBatteryLevel(AutoSyncBatteryLevel level)
    {
        set(AUTOSYNC_BATTERY_LEVEL, level.name());
    }

    public void setAutoSyncTimeOfDay(AutoSyncTimeOfDay time)
    {
        set(AUTOSYNC_TIMEOFDAY, time.name());
    }

    public void setAutoSyncFileTypes(AutoSyncFileTypes types)
    {
        set(AUTOSYNC_FILE_TYPES, types.name());
    }

    public void setAutoSyncConnectionTypes(AutoSyncConnectionTypes types)
    {
        set(AUTOSYNC_CONNECTION_TYPES, types.name());
    }

    public AutoSyncFrequency getAutoSyncFrequency()
    {
        String s;
        // auto sync is off while application state flag 0x10 is set
        if ((AppPrefs.getInstance(getContext()).getApplicationState() & 0x10) == 16)
        {
            // This overrides whatever the user stored without changing it, so the stored choice
            // applies again once the flag is cleared.
            s = AutoSyncFrequency.NEVER.name();
        }
        else
        {
            s = get(AUTOSYNC_FREQUENCY, AutoSyncFrequency.NEVER.name());
        }
        // A null or empty value falls back to NEVER; an unknown name throws
        // IllegalArgumentException from valueOf.
        return AutoSyncFrequency.valueOf(s == null || s.length() == 0 ? AutoSyncFrequency.NEVER.name() : s);
    }

    public AutoSyncDayOfWeek getAutoSyncDayOfWeek()
    {
        // There are two different fallbacks: a missing key yields SUNDAY through the default,
        // while a stored null or empty string yields NONE.
        String s = get(AUTOSYNC_DAYOFWEEK, AutoSyncDayOfWeek.SUNDAY.name());
        return AutoSyncDayOfWeek.valueOf(s == null || s.isEmpty() ? AutoSyncDayOfWeek.NONE.name() : s);
    }

    public AutoSyncTimeOfDay getAutoSyncTimeOfDay()
    {
        String s = get(AUTOSYNC_TIMEOFDAY, AutoSyncTimeOfDay.NONE.name());
        return AutoSyncTimeOfDay.valueOf(s == null || s.isEmpty() ? AutoSyncTimeOfDay.NONE.name() : s);
    }

    public AutoSyncBatteryLevel getAutoSyncBatteryLevel()
    {
        // A missing key gives FIFTEEN; a stored null or empty string gives NONE.
        String s = get(AUTOSYNC_BATTERY_LEVEL, AutoSyncBatteryLevel.FIFTEEN.name());
        return AutoSyncBatteryLevel.valueOf(s == null || s.isEmpty() ? AutoSyncBatteryLevel.NONE.name() : s);
    }

    public AutoSyncFileTypes getAutoSyncFileTypes()
    {
        // A missing key gives CONTACTS_IMAGES_VIDEOS; a stored null or empty string gives NONE.
        String s = get(AUTOSYNC_FILE_TYPES, AutoSyncFileTypes.CONTACTS_IMAGES_VIDEOS.name());
        return AutoSyncFileTypes.valueOf(s == null || s.isEmpty() ? AutoSyncFileTypes.NONE.name() : s);
    }

    /**
     * Resolves the default in two steps. The configuration value under
     * Android_Sync_DefaultAutoSyncConnectionTypes, looked up with ALL_TYPES as its default, is
     * used only when the caller passes null, and that default applies only when nothing is stored.
     * Example: the caller passes null, configuration has nothing and the key is unset, so the
     * result is ALL_TYPES; a stored empty string still gives NONE.
     */
    public AutoSyncConnectionTypes getAutoSyncConnectionTypes(String defaultautoSyncConnectionType)
    {
        String value = ConfigurationManager.getInstance().get("Android_Sync_DefaultAutoSyncConnectionTypes",
            String.class, AutoSyncConnectionTypes.ALL_TYPES.name());

        if (defaultautoSyncConnectionType == null)
        {
            defaultautoSyncConnectionType = value;
        }
        String s = get(AUTOSYNC_CONNECTION_TYPES, defaultautoSyncConnectionType);
        return AutoSyncConnectionTypes.valueOf(s == null || s.isEmpty() ? AutoSyncConnectionTypes.NONE.name() : s);
    }

    /**
     * Works out the threshold in three tiers: a stored value above 0, else the int value of the
     * auto-sync battery level, else DEFAULT_BATTERY_LEVEL_THRESHOLD_SYNC (15). Example: with the
     * key unset, 0 is read, so the battery-level enum is consulted, and if that also gives 0 or
     * less, 15 is returned.
     */
    public int getBatteryLevelThresholdSync()
    {
        int level;
        try
        {
            level = getInt(BATTERY_LEVEL_THRESHOLD_SYNC, 0);
        }
        catch (ClassCastException cce)
        {
            // If the key holds a non-int value, getInt throws ClassCastException, so the value is
            // read as a string and parsed instead.
            level = Integer.parseInt(getString(BATTERY_LEVEL_THRESHOLD_SYNC, "0"));
        }
        if (level <= 0)
        {
            level = AutoSyncBatteryLevel.getIntValue(getAutoSyncBatteryLevel());
        }
        return level <= 0 ? DEFAULT_BATTERY_LEVEL_THRESHOLD_SYNC : level;
    }

    public void setBatteryLevelThresholdSync(int level)
    {
        set(BATTERY_LEVEL_THRESHOLD_SYNC, level);
    }

    /**
     * Read through getBooleanString and defaults to true when unset, as isEncryptedHashCalculation
     * does; most other flags here default to false.
     */
    public boolean isAllowSilentProvision()
    {
        return getBooleanString(ALLOW_SILENT_PROVISION, Boolean.valueOf(true));
    }

    public int getSyncContent()
    {
        return get(SUGGESTED_SYNC_CONTENT, SUGGESTED_CONTENT_CONTACTS | SUGGESTED_CONTENT_IMAGES
                | SUGGESTED_CONTENT_VIDEOS | SUGGESTED_CONTENT_MUSIC);
    }

    /**
     * Stores the value as given, with no masking to the four known content bits.
     */
    public void setSyncContent(int value)
    {
        set(SUGGESTED_SYNC_CONTENT, value);
    }

    /**
     * Read through getIntString, defaulting to DEFAULT_NUM_CONTACTS_SAVED (50).
     */
    public int getSyncSaveBatch()
    {
        return getIntString(SYNCSAVEBATCHSIZE, DEFAULT_NUM_CONTACTS_SAVED);
    }

    public String getConnectedBluRayAccountType()
    {
        return get(CONNECTEDBLURAYACCOUNTTYPE, (String)null);
    }

    public String getUnconnectedBluRayAccountType()
    {
        return get(UNCONNECTEDBLURAYACCOUNTTYPE, (String)null);
    }

    public boolean isUsePersistentContent()
    {
        return getBooleanString(USE_PERSISTENT_CONTENT, Boolean.valueOf(false));
    }

    /**
     * Account-type settings are returned exactly as stored, or null when unset; no splitting
     * happens here.
     */
    public String getContactAccountTypesToExclude()
    {
        return get(CONTACT_ACCOUNT_TYPES_TO_EXCLUDE, (String)null);
    }

    public boolean isIgnoreContactPhoto()
    {
        return getBooleanString(IGNORECONTACTPHOTO, Boolean.valueOf(false));
    }

    /**
     * Returns a pair only when both the name and the type are stored; if either is missing the
     * result is null, so callers must check. The key holds the account name and the value holds
     * the account type.
     */
    public KeyValue getSimContactAccountToExclude()
    {
        KeyValue exclude = null;
        String accountName = get(SIM_CONTACT_ACCOUNTNAME_TO_EXCLUDE, (String)null);

        String accountType = get(SIM_CONTACT_ACCOUNTTYPE_TO_EXCLUDE, (String)null);

        if (accountName != null && accountType != null)
        {
            exclude = new KeyValue();
            exclude.key = accountName;
            exclude.value = accountType;
        }
        return exclude;
    }

    public String getValidAccountTypes()
    {
        return get(VALID_ACCOUNT_TYPES, (String)null);
    }

    /**
     * Stored as the text form of the flag rather than as a boolean value.
     */
    public void setShowRestoreInstruction(boolean b)
    {
        set(SHOW_RESTORE_INSTRUCTION, Boolean.toString(b));
    }

    /**
     * Defaults to false and is not cleared by resetAll.
     */
    public boolean isFullContactSyncComplete()
    {
        return get(FULL_CONTACT_SYNC_COMPLETE, false);
    }

    public void setFullContactSyncComplete(boolean isComplete)
    {
        set(FULL_CONTACT_SYNC_COMPLETE, isComplete);
    }

    public String getSyncTranscationId()
    {
        return get(SYNC_TRANSACTION_ID, NO_SYNC_TRANSCATION_ID);
    }

    public void setSyncTranscationId(String id)
    {
        set(SYNC_TRANSACTION_ID, id);
    }

    /**
     * Default 5*60*1000 = 300,000 ms, i.e. five minutes; the product is small enough for int
     * arithmetic before it widens to long.
     */
    public long getSyncConnectionRetryTimeMs()
    {
        return getLongString(SyncConnectionRetryTimeMilliseconds, 5 * 60 * 1000);
    }

    public long getContactPhotoMaxBytes()
    {
        // Default 100*1024 = 102,400.
        return getLongString(ContactPhotoMaxBytes, 100 * 1024);
    }

    public void setBackupWhenCharging(boolean backupWhenCharging)
    {
        set(BACKUP_WHEN_CHARGING, backupWhenCharging);
    }

    /**
     * A stored choice wins; without one, the default comes from configuration key
     * BACKUP_WHEN_CHARGING_DEFAULT, looked up with false as its own default.
     */
    public boolean isBackupWhenCharging()
    {
        return get(BACKUP_WHEN_CHARGING,
            ConfigurationManager.getInstance().get(BACKUP_WHEN_CHARGING_DEFAULT, Boolean.class, false));

    }

    public int getFileBatchSize()
    {
        // Read through getIntString, with a default of 500.
        return getIntString(FILE_BATCH_SIZE, 500);
    }

    /**
     * The latest and last start results are kept under separate keys, and each defaults to 0.
     */
    public void setLatestSyncStartResult(int result)
    {
        set(LATEST_SYNC_START_RESULT, result);
    }

    public int getLatestSyncStartResult()
    {
        return getInt(LATEST_SYNC_START_RESULT, 0);
    }

    public void setLastSyncStartResult(int result)
    {
        set(LAST_SYNC_START_RESULT, result);
    }

    public int getLastSyncStartResult()
    {
        return getInt(LAST_SYNC_START_RESULT, 0);
    }

    public String getCeUploadRenewal()
    {
        return get(REQUIRED_CE_UPLOAD_VERSION, (String)null);
    }

    public String getCeDownloadRenewal()
    {
        return get(REQUIRED_CE_DOWNLOAD_VERSION, (String)null);
    }

    /**
     * Returned as a long, with -1 when unset, rather than as a boolean.
     */
    public long getCeChunkingEnabled()
    {
        return getLongString(CE_CHUNKING_ENABLED, -1L);
    }

    /**
     * Read through getBooleanString, defaulting to true when unset.
     */
    public boolean isEncryptedHashCalculation()
    {
        return getBooleanString(ENCRYPTED_HASH_CALCULATION, Boolean.valueOf(true));
    }

    public boolean isCeHeaderSupported()
    {
        return get(CE_HEADER_SUPPORTED, false);
    }

    private static final String FIRST_CONTACT_RESET_COMPLETED = "first_contact_restore_completed";

    /**
     * Defaults to false and is not cleared by resetAll.
     */
    public boolean isFirstContactRestoreCompleted()
    {
        return get(FIRST_CONTACT_RESET_COMPLETED, false);
    }

    public void setFirstContactRestoreCompleted(boolean isComplete)
    {
        set(FIRST_CONTACT_RESET_COMPLETED, isComplete);
    }

    /**
     * Same five-minute default as the connection retry time: 300,000 ms.
     */
    public long getRealtimeSyncWaitTime()
    {
        return getLongString(REALTIME_SYNC_WAITTIME, 5 * 60 * 1000);
    }

    public boolean isTriggerHttpHangFix()
    {
        return getBooleanString(TRIGGER_HTTP_HANG_FIX, Boolean.valueOf(false));
    }

    /**
     * Uses the stored comma list when it parses; otherwise it uses the five-step default of 30,
     * 60, 120, 300 and 500.
     */
    public int[] getAutoSyncRetryIntervalSeconds()
    {
        return parseIntervals(AUTOSYNC_RETRY_INTERVAL_SECONDS, new int[]{ 30, 60, 120, 300, 500 });
    }

    public int[] getManualSyncRetryIntervalSeconds()
    {
        // The fallback is five equal steps of 10.
        return parseIntervals(MANUALSYNC_RETRY_INTERVAL_SECONDS, new int[]{ 10, 10, 10, 10, 10 });
    }

    /**
     * Parses up to 10 comma-separated integers; tokens past the tenth are ignored. Any token that
     * fails Integer.parseInt or is negative discards the whole list and returns defaultArray, as
     * does a missing key, which yields no tokens. Example: "45,90" gives {45, 90}; "30,abc,60"
     * gets -1 for "abc", so i resets to 0 and the default is returned; " 30" with a leading space
     * also fails parseInt. defaultArray is returned itself, not a copy.
     */
    private int[] parseIntervals(String key, int[] defaultArray)
    {
        int[] result = new int[10];
        String value = get(key, "");
        StringTokenizer allIntervals = new StringTokenizer(value, ",");
        int i = 0;
        while (i < result.length && allIntervals.hasMoreTokens())
        {
            int interval = parseIntSafely(allIntervals.nextToken());
            if (interval < 0)
            {
                // Resetting i makes the ternary below pick defaultArray, so a partial list is
                // never returned.
                i = 0;
                break;
            }
            result[i++] = interval;
        }
        // copyOfRange trims the 10-slot buffer to the i values actually read.
        result = i > 0 ? Arrays.copyOfRange(result, 0, i) : defaultArray;
        return result;
    }

    /**
     * Maps any unparsable text to -1, which parseIntervals treats the same as a negative number.
     */
    private int parseIntSafely(String text)
    {
        int result = -1;
        try
        {
            result = Integer.parseInt(text);
        }
        catch (NumberFormatException nfe)
        {
            result = -1;
        }
        return result;
    }

}
