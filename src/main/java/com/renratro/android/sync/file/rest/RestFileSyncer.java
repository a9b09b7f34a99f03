/*
 * Runs one file sync for the given media types: LocalFileScanner scans the device first, then its
 * lists are acted on in a fixed order of server updates, uploads, restores and deletions. Updates
 * are sent in batches of the configured size. Uploads stop at the remaining cloud storage, and an
 * overflow is returned to the caller, not thrown. Restores and deletions page through the server's
 * pending-create and pending-delete lists and queue work on the download and delete trackers
 * according to what the local database records, then add the scanner's own download and delete
 * lists. Tracker counts are folded into the shared FileSyncSummary and the sync settings, and
 * broadcasts mark start, deletion finished and finish.
 */
package com.renratro.android.sync.file.rest;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.callbacks.SyncEventListener;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.ServerStorageLimitExceededException;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.file.rest.database.FileRecordStore;
import com.renratro.android.sync.file.rest.download.MediaDeleter;
import com.renratro.android.sync.file.rest.download.MediaRestoreDownloader;
import com.renratro.android.sync.file.rest.download.UploadTracker;
import com.renratro.android.sync.file.rest.mediafile.MediaFileApi;
import com.renratro.android.sync.file.rest.model.FileSyncSummary;
import com.renratro.android.sync.file.rest.model.MediaFile;
import com.renratro.android.sync.file.rest.model.MediaFileList;
import com.renratro.android.sync.models.MediaType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class RestFileSyncer {

    private static final Logger log = LoggerFactory.a(RestFileSyncer.class);

    /**
     * A page shorter than this size ends the paging loops in restoreFiles and deleteFiles.
     */
    private final int pageSize = 2000;
    private final Context context;
    private final MediaDeleter deleteTracker;
    private final UploadTracker uploadTracker;
    private final MediaRestoreDownloader downloadTracker;
    private final FileSyncSummary summary;
    private final SyncManagerCallback callback;
    private final SyncEventListener progressListener;
    private final FileRecordStore fileDatabase;
    private final MediaFileApi remoteFileService;
    private final LocalFileScanner localScanner;
    private SyncSettings settings;
    /**
     * Successful updates for files not on the device, by type; nothing in this class resets them,
     * so they add up across syncs on the same instance.
     */
    private int updatedImageCount;
    private int updatedVideoCount;
    /**
     * Read once at construction; updateServerFiles takes a modulo by it, so it must be positive.
     */
    private int batchSize;
    /**
     * Set by queueUploads when queued bytes exceed available storage and returned by sync; cleared
     * at the start of each sync.
     */
    private ServerStorageLimitExceededException storageLimitException;

    public RestFileSyncer(Context context, MediaDeleter deleteTracker, UploadTracker uploadTracker, MediaRestoreDownloader downloadTracker,
                          FileSyncSummary summary, SyncManagerCallback callback, SyncEventListener progressListener, MediaFileApi remoteFileService) {
        // The application context is kept because the object holds it for its whole life and uses
        // it for broadcasts and settings.
        this.context = context.getApplicationContext();
        this.deleteTracker = deleteTracker;
        this.uploadTracker = uploadTracker;
        this.downloadTracker = downloadTracker;
        this.summary = summary;
        this.callback = callback;
        this.progressListener = progressListener;
        this.fileDatabase = FileRecordStore.getInstance(this.context);
        this.remoteFileService = remoteFileService;

        localScanner = new LocalFileScanner(this.context, callback);

        settings = SyncSettings.create(this.context);
        batchSize = settings.getFileBatchSize();
    }

    /**
     * Returns null when uploads fit in available storage, otherwise an exception describing the
     * overflow; IO errors and cancellation are thrown instead. The scanner's lists are read only
     * after localScanner.sync has filled them.
     */
    public ServerStorageLimitExceededException sync(List<MediaType> mediaTypes) throws IOException, SyncCancelledException {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AppConstants.ACTION_FILE_SYNC_STARTED));

        resetCounters();

        storageLimitException = null;

        localScanner.sync(mediaTypes);

        // Stores pending counts for images and videos only; other types are scanned but not
        // recorded in settings.
        for (MediaType mediaType : mediaTypes) {
            int numPending = localScanner.getPendingCount(mediaType);

            if (mediaType == MediaType.IMAGE) {
                settings.setNumPendingImages(numPending);
            } else if (mediaType == MediaType.VIDEO) {
                settings.setNumPendingVideos(numPending);
            }
        }

        log.a(String.format("File Batch Size for Backup is: %d", batchSize));

        updateServerFiles();
        queueUploads();
        restoreFiles(mediaTypes);
        deleteFiles(mediaTypes);

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AppConstants.ACTION_FILE_SYNC_FINISHED));

        return storageLimitException;
    }

    /**
     * Restore counts start at zero; applyRestoredCounts later writes the image and video values,
     * while the contacts count stays at zero here.
     */
    private void resetCounters() {
        settings.setRestoreContactsCount(0);
        settings.setRestoreImagesCount(0);
        settings.setRestoreVideosCount(0);
    }

    public int getUpdatedImageCount() {
        return updatedImageCount;
    }

    public int getUpdatedVideoCount() {
        return updatedVideoCount;
    }

    /**
     * Files that already have a server id, upload URL and encryption key are queued directly; the
     * rest are posted first to obtain them. With 100 bytes available and direct files of 60 and
     * 50, the second brings the total to 110, so queuing stops, the post list is cleared and an
     * overflow of 10 is recorded.
     */
    private void queueUploads() throws IOException, SyncCancelledException {
        List<MediaFile> toPost = new ArrayList<MediaFile>();

        List<MediaFile> toUpload = localScanner.getToUpload();

        // Can be zero or negative when storage used reaches the limit, in which case the first
        // direct file stops queuing.
        long availableStorage = settings.getFileStorageLimit() - settings.getTotalFileStorageUsed();

        long sizeTransmit = 0;
        // Queue a pending file for upload if it includes all the information
        // necessary or
        // queue pending info through posting.
        for (MediaFile file : toUpload) {
            if (file.getServerId() == null || file.getMediaUploadUrl() == null || file.getEncryptionKey() == null) {
                toPost.add(file);
            } else {
                sizeTransmit += file.getSize();

                if (sizeTransmit > availableStorage) {
                    log.a("Available storage exceeded. Stop queuing files with cached URL for transmit.");
                    toPost.clear();
                    break;
                }

                uploadTracker.queueFile(file);
            }
        }

        // Post the MediaFile meta-information to the server
        // so we can get the encryption information and then queue files for upload.
        if (toPost.size() > 0) {
            // The poster receives the byte total already queued from cached URLs.
            FileRestPoster poster = new FileRestPoster(context, callback, sizeTransmit);
            List<MediaFile> postedFiles = poster.postFiles(toPost);
            // Posted files not pending transmit are neither counted nor queued. The first file
            // that pushes the total past available storage is not queued, and the files after it
            // are dropped.
            for (MediaFile postedFile : postedFiles) {
                // Only tracked pending transmit files.
                if (postedFile.isPendingTransmit()) {
                    sizeTransmit += postedFile.getSize();

                    if (sizeTransmit > availableStorage) {
                        log.a("Available storage exceeded. Stop queuing posted files for transmit.");
                        break;
                    }

                    uploadTracker.queueFile(postedFile);
                }
            }
        }

        // The overflow is the total at the moment queuing stopped minus available storage, so it
        // includes the file that did not fit but none after it.
        if(sizeTransmit > availableStorage) {
            storageLimitException = new ServerStorageLimitExceededException("REST Files for post exceeds cloud storage limit", sizeTransmit - availableStorage);
        }

        applyServerCounts();
    }

    /**
     * With batchSize 3 and 7 files, the modulo check sends 3 and 3 inside the loop and the final 1
     * after it; clearing the list after each send lets its size count from zero again.
     */
    private void updateServerFiles() throws IOException, SyncCancelledException {
        List<MediaFile> toUpdate = localScanner.getToUpdate();

        log.b(String.format("Updating %d files in server..", toUpdate.size()));

        List<MediaFile> pageSublist = new ArrayList<MediaFile>();

        for (MediaFile m : toUpdate) {
            pageSublist.add(m);

            if (pageSublist.size() % batchSize == 0) {
                progressListener.onRemoteStatus("Sync cancelled while Updating files on server");
                updateBatch(pageSublist);
                pageSublist.clear();
            }
        }

        if (pageSublist.size() > 0) {
            progressListener.onRemoteStatus("Sync cancelled while Updating files on server");
            updateBatch(pageSublist);
        }

    }

    /**
     * Response entries are paired with requested files by index, so the server must return one
     * result per file in the same order. Status 200 saves the record; other codes are logged, and
     * 404 additionally deletes the local record because the server no longer has the file.
     */
    private void updateBatch(List<MediaFile> toUpdate) throws IOException {
        List<MediaFile> response = remoteFileService.updateFiles(toUpdate);

        List<MediaFile> success = new ArrayList<MediaFile>();
        List<MediaFile> deleted = new ArrayList<MediaFile>();

        int totalToUpdate = toUpdate.size();
        for (int i = 0; i < totalToUpdate; i++) {
            MediaFile respFile = response.get(i);
            MediaFile updatedFile = toUpdate.get(i);

            if (respFile.getStatusCode() == 200) {
                success.add(updatedFile);
                // Files still on the device count as server updates; those not on the device add
                // to the per-type counters instead.
                if (updatedFile.isOnDevice()) {
                    summary.serverUpdate++;
                } else if (updatedFile.isImage()) {
                    updatedImageCount++;
                } else if (updatedFile.isVideo()) {
                    updatedVideoCount++;
                }
            } else {
                log.d(String.format("File [%s] included in PUT but server returned status code [%d] and status message [%s].", updatedFile.getPath(), respFile.getStatusCode(), respFile.getStatusMessage()));

                if (respFile.getStatusCode() == 404) {
                    deleted.add(updatedFile);
                }
            }
        }

        // Update the files for all of those that returned a successful code.
        fileDatabase.saveFiles(success);

        // Delete any files that were not found on the server.
        fileDatabase.deleteFiles(deleted);
    }

    /**
     * Paging ends when the offset reaches the server's total or a page comes back short. With a
     * total of 4500 and pageSize 2000, pages of 2000, 2000 and 500 are read, and the short page
     * ends the loop.
     */
    private void restoreFiles(List<MediaType> requestedTypes) throws IOException, SyncCancelledException {
        // Track server ids that have been restored so we don't double up on our downloads.
        Set<String> restored = new HashSet<String>();

        int offset = 0;
        int total;
        int size;

        do {
            progressListener.onRemoteStatus("Sync cancelled while Getting files for restore");

            MediaFileList fileList = remoteFileService.listPendingCreate(requestedTypes, offset, pageSize);

            List<MediaFile> results = fileList.getList();
            total = fileList.getTotal();
            size = results == null ? 0 : results.size();

            offset += size;

            // Update the files as we go.
            List<MediaFile> toUpdate = new ArrayList<MediaFile>();

            for (MediaFile file : results == null ? new ArrayList<MediaFile>() : results) {
                // Reset the onDevice flag before reading the local record.
                file.setOnDevice(false);

                // Because onDevice is reset first, a true value afterwards can only come from
                // fillLocalInfo.
                fileDatabase.fillLocalInfo(file);

                // Only download files that are not local yet.
                if (!file.isOnDevice()) {
                    restored.add(file.getServerId());
                    downloadTracker.queueFile(file);
                } else {
                    // Mark the file as no longer pending and update the status on the server.
                    file.setPendingCreate(false);
                    file.setOnDevice(true);
                    toUpdate.add(file);
                }
            }

            // Make the service call to update the file status if applicable.
            if (toUpdate.size() > 0) {
                remoteFileService.updateFiles(toUpdate);
            }

        } while (offset < total && size == pageSize);

        // Now queue any pending-create files from the database that were not restored above.
        List<MediaFile> toDownload = localScanner.getToDownload();
        for (MediaFile file : toDownload) {
            if (!restored.contains(file.getServerId())) {
                file = remoteFileService.getFile(file.getServerId());
                downloadTracker.queueFile(file);
            }
        }

        // Applies the download tracker's counts, which are read here, after every restore has been
        // queued.
        applyRestoredCounts();
    }

    /**
     * Mirrors restoreFiles for the server's pending-delete list: files recorded as on this device
     * are queued for local deletion, and the rest have their pending-delete flag cleared on the
     * server.
     */
    private void deleteFiles(List<MediaType> requestedTypes) throws IOException, SyncCancelledException {
        int offset = 0;
        int total;
        int size;

        do {
            progressListener.onRemoteStatus("Sync cancelled while Getting files for deletion");

            MediaFileList fileList = remoteFileService.listPendingDelete(requestedTypes, offset, pageSize);

            List<MediaFile> results = fileList.getList();
            total = fileList.getTotal();
            size = results == null ? 0 : results.size();

            offset += size;

            // Update the files as we go.
            List<MediaFile> toUpdate = new ArrayList<MediaFile>();

            for (MediaFile file : results == null ? new ArrayList<MediaFile>() : results) {
                // Reset the onDevice flag before reading the local record.
                file.setOnDevice(false);

                fileDatabase.fillLocalInfo(file);

                // Only delete files that are on this device.
                if (file.isOnDevice()) {
                    deleteTracker.queueFile(file);
                } else {
                    // Mark the file as no longer pending and update the status on the server.
                    file.setPendingDelete(false);
                    file.setOnDevice(false);
                    toUpdate.add(file);
                }
            }

            // Make the service call to update the file status if applicable.
            if (toUpdate.size() > 0) {
                remoteFileService.updateFiles(toUpdate);
            }

        } while (offset < total && size == pageSize);

        // The scanner's delete list is queued after the server pages, each entry as it stands.
        List<MediaFile> toDelete = localScanner.getToDelete();
        for (MediaFile file : toDelete) {
            deleteTracker.queueFile(file);
        }

        applyDeletedCounts();

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AppConstants.ACTION_FILE_DELETE_FINISHED));
    }

    /**
     * Restore counts overwrite the settings values, which resetCounters zeroed, but add to the
     * summary totals.
     */
    private void applyRestoredCounts() {
        int imageRestored = downloadTracker.getImageCount();
        int videoRestored = downloadTracker.getVideoCount();

        SyncSettings syncSettings = SyncSettings.create(context);
        syncSettings.setRestoreImagesCount(imageRestored);
        syncSettings.setRestoreVideosCount(videoRestored);

        summary.imageAddClient += imageRestored;
        summary.numTotalImages += imageRestored;

        summary.videoAddClient += videoRestored;
        summary.numTotalVideos += videoRestored;
    }

    /**
     * Deleted files add to the delete counters and reduce the running image and video totals.
     */
    private void applyDeletedCounts() {
        int imageDeleted = deleteTracker.getImageCount();
        int videoDeleted = deleteTracker.getVideoCount();

        log.a(String.format("Delete summary count: images{%d} videos{%d}", imageDeleted, videoDeleted));

        summary.imageDeleteClient += imageDeleted;
        summary.numTotalImages -= imageDeleted;

        summary.videoDeleteClient += videoDeleted;
        summary.numTotalVideos -= videoDeleted;
    }

    /**
     * Called at the end of queueUploads, so the counts cover every file queued for upload in this
     * sync.
     */
    private void applyServerCounts() {
        int imagePosted = uploadTracker.getImageCount();
        int videoPosted = uploadTracker.getVideoCount();

        summary.imageAddServer += imagePosted;
        summary.videoAddServer += videoPosted;
    }


}
