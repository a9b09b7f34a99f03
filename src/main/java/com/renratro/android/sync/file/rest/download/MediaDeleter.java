/*
 * Deletes queued images and videos from the device's media store and then records the results in
 * batches. Each handled file goes into one of two lists. Regular deletions have their records
 * saved locally and pushed to the server. Permanent deletions have their server copy and thumbnail
 * removed, and their local record is either dropped or kept as a marker. A list is flushed
 * whenever it reaches the configured batch size and once more after the loop, and every flush
 * empties its list so that no file is sent twice.
 */
package com.renratro.android.sync.file.rest.download;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.R;
import com.renratro.android.sync.callbacks.SyncEventListener;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.file.rest.mediafile.MediaFileApi;
import com.renratro.android.sync.file.rest.model.MediaFile;
import com.renratro.android.sync.file.rest.model.Operation;
import com.renratro.android.sync.file.rest.thumbnail.ThumbnailGenerator;
import com.renratro.android.sync.models.ComponentSyncResults;
import com.renratro.android.sync.results.ImageSyncResults;
import com.renratro.android.sync.results.VideoSyncResults;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import org.apache.http.client.ClientProtocolException;

public class MediaDeleter extends AbstractMediaSync
{
    /**
     * Read once from SyncSettings at construction; sortDeletedFile flushes a list each time its
     * size is a multiple of this value.
     */
    private int batchSize;

    public MediaDeleter(final Context context, final SyncManagerCallback syncCallback,
            final SyncEventListener progressCallback, final boolean syncImages, final boolean syncVideos,
            final MediaFileApi storageClient)
    {
        super(context, syncCallback, progressCallback, syncImages, syncVideos, Operation.DELETE, storageClient);
        batchSize = SyncSettings.create(context).getFileBatchSize();
    }

    public void deleteImages(final ImageSyncResults results) throws SyncException, IOException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
            SyncCancelledException
    {
        if (hasImages())
        {
            logger.b("Deleting Images...");
            // The URI selects the media store table whose rows are deleted: images here, videos in
            // deleteVideos.
            deleteFiles(images, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, results);
        }
    }

    public void deleteVideos(final VideoSyncResults results) throws SyncException, IOException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, SyncCancelledException
    {
        if (hasVideos())
        {
            logger.b("Deleting Videos...");
            deleteFiles(videos, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, results);
        }
    }

    /**
     * Deletes the given files from the device and passes their records on for update locally and on the server.
     *
     * @param files Files to be deleted
     * @param pDeleteContentUri Uri specific to either the images or videos.
     * @param pResults Results that count the files deleted on the client
     * @throws java.io.IOException raised when talking with cloud storage file service
     */
    private void deleteFiles(final List<MediaFile> files, Uri pDeleteContentUri, final ComponentSyncResults pResults)
            throws NumberFormatException, ClientProtocolException, IOException, SyncCancelledException
    {
        final List<MediaFile> regularMediaDeletions = new ArrayList<MediaFile>();
        final List<MediaFile> forPermanentMediaDeletions = new ArrayList<MediaFile>();
        for (MediaFile file : files)
        {
            final String fullFilePath = file.getPath();
            final String fileName = file.getName();
            syncCallback.reportInfo(context.getString(R.string.deleting_file_colon) + " " + fileName);
            progressCallback.onRemoteStatus("Sync cancelled while deleting file [" + fileName + "].");

            File f = new File(fullFilePath);
            // Files marked for permanent delete are never removed from the device here; they go
            // straight to sorting, as do files that are already missing.
            if (f.exists() && !file.isForPermanentDelete())
            {
                // The row is matched on the media store's _data column, which holds the file path
                // and is passed as a selection argument; the result is the number of rows removed.
                int deleted = contentResolver.delete(pDeleteContentUri, "_data = ?", new String[] { fullFilePath });
                if (deleted > 0)
                {
                    logger.a("File [ " + fullFilePath + "] successfully deleted.");
                    pResults.incrementDeletedOnClient();
                    sortDeletedFile(file, regularMediaDeletions, forPermanentMediaDeletions);
                }
                else
                {
                    // A file whose row was not deleted is put in neither list, so its local and
                    // server records are not updated in this run.
                    logger.c("File [ " + fullFilePath + "] exists but failed to deleted it.");
                }

            }
            else
            {
                if (!f.exists())
                    logger.c("File [ " + fullFilePath + "] not found.");
                sortDeletedFile(file, regularMediaDeletions, forPermanentMediaDeletions);
            }

        }

        // These final flushes send whatever is left short of a full batch; a list that
        // sortDeletedFile has just flushed is already empty and is skipped.
        if (regularMediaDeletions.size() > 0)
        {
            commitDeletions(regularMediaDeletions);

        }
        if (forPermanentMediaDeletions.size() > 0)
        {
            deletePermanentlyOnServer(forPermanentMediaDeletions);
        }

    }

    private void sortDeletedFile(MediaFile pFileToSort, List<MediaFile> regularMediaDeletions,
            List<MediaFile> forPermanentMediaDeletions) throws IOException
    {
        // Mark the file no longer on device
        pFileToSort.setOnDevice(false);

        // Queue permanently deleted files for deletion on the server
        if (pFileToSort.isForPermanentDelete())
        {
            // With a batch size of 50, the 50th file triggers a flush that empties the list, so
            // the next flush comes at the 100th permanent deletion overall.
            forPermanentMediaDeletions.add(pFileToSort);
            if (forPermanentMediaDeletions.size() % batchSize == 0)
            {
                deletePermanentlyOnServer(forPermanentMediaDeletions);
            }
        }
        else
        // Else clear the pending delete flag and queue the file for update
        {
            pFileToSort.setPendingDelete(false);
            regularMediaDeletions.add(pFileToSort);

            if (regularMediaDeletions.size() % batchSize == 0)
            {
                commitDeletions(regularMediaDeletions);
            }
        }
    }

    private void deletePermanentlyOnServer(List<MediaFile> pMediaFiles)
    {
        ThumbnailGenerator thumbnailGenerator = new ThumbnailGenerator(context);

        for (MediaFile permanentlyDeletedFile : pMediaFiles)
        {
            try
            {
                // A file without a server ID has nothing to delete remotely, but it still reaches
                // the finally block.
                if (permanentlyDeletedFile.getServerId() != null && !permanentlyDeletedFile.getServerId().isEmpty())
                {
                    // The thumbnail is removed before the file itself; an IOException from either
                    // call is only logged, and the loop moves on to the next file.
                    thumbnailGenerator.deleteThumbnail(permanentlyDeletedFile);
                    logger.a("Deleting file on Server: " + permanentlyDeletedFile);
                    serverStore.deleteFile(permanentlyDeletedFile);
                }
            }
            catch (IOException e)
            {
                logger.d("IOException Failed deleting file on server: " + permanentlyDeletedFile.toString(), e);
            }
            finally
            {
                // If the file is not on the device, delete it from the local database.
                if (!new File(permanentlyDeletedFile.getPath()).exists())
                {
                    // Because this runs in the finally block, a missing file's local record is
                    // removed even when the server delete failed.
                    logger.a("File for permanent delete is not on device. Deleting from local database: "
                            + permanentlyDeletedFile);
                    localStore.deleteFile(permanentlyDeletedFile);
                }
                else
                // If file is on device, DON'T DELETE! Just clear out the server
                // ID and mark pending create = false so we will not get it
                // re-synced.
                {
                    // Reset values for database
                    permanentlyDeletedFile.setPendingCreate(false);
                    // This overrides the onDevice=false set in sortDeletedFile, since the file is
                    // still present; the saved record keeps forPermanentDelete and has no server
                    // ID.
                    permanentlyDeletedFile.setOnDevice(true);
                    permanentlyDeletedFile.setForUpdate(false);
                    permanentlyDeletedFile.setForPermanentDelete(true);
                    permanentlyDeletedFile.setServerId(null);

                    logger.a("File for permanent delete is on device. Will keep it so that it will never be synced again (Unless you re-install with this file is still on the device): "
                            + permanentlyDeletedFile);
                    localStore.saveFile(permanentlyDeletedFile);
                }
                
            }

        }
        // Clearing the caller's list starts the next batch empty when called from sortDeletedFile,
        // and it makes the final size check in deleteFiles skip a list that has already been
        // handled.
        pMediaFiles.clear();
    }

    private void commitDeletions(List<MediaFile> pMediaFiles) throws IOException
    {
        // Records are saved locally before the server update, and the list is cleared only after
        // both calls return, so an IOException from either leaves it filled and propagates out of
        // deleteFiles.
        localStore.saveFiles(pMediaFiles);
        serverStore.updateFiles(pMediaFiles);
        pMediaFiles.clear();
    }


}
