/*
 * Uploads pending image and video files one at a time and decides, for each failure, whether to
 * retry, defer, skip or abort. For each media type, transmitList walks the queue once with a retry
 * list. Files that hit a 4xx server error are reposted through FileRestPoster and walked a second
 * time with no retry list, so a second 4xx skips them. A file can also be retried in place with
 * refreshUploadUrl set, and the progress counted by the previous attempt is then backed out. The
 * uploadTask field carries the latest attempt from transmitFile back to transmitList, and skipped
 * paths go to LocalFileScanner at the end.
 */
package com.renratro.android.sync.file.rest.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.sync.R;
import com.renratro.android.sync.callbacks.SyncEventListener;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.AmazonException;
import com.renratro.android.sync.exceptions.ETagMismatchException;
import com.renratro.android.sync.exceptions.StorageDeviceUnavailableException;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.exceptions.SyncIOException;
import com.renratro.android.sync.file.rest.FileRestPoster;
import com.renratro.android.sync.file.rest.LocalFileScanner;
import com.renratro.android.sync.file.rest.mediafile.MediaFileApi;
import com.renratro.android.sync.file.rest.model.MediaFile;
import com.renratro.android.sync.file.rest.model.Operation;
import com.renratro.android.sync.file.rest.thumbnail.ThumbnailGenerator;
import com.renratro.android.sync.models.MediaType;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.reporting.SyncReporter;
import com.renratro.android.sync.util.ProgressInputStream;
import com.renratro.android.sync.util.ProgressTracker;
import com.renratro.android.sync.util.SyncUtils;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.util.SizeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;

/**
 * Transmits pending image and video files.
 */
public class UploadTracker extends AbstractMediaSync {

    private ThumbnailGenerator thumbnailGenerator;
    /**
     * Holds the latest attempt's task; transmitList reads its byte count before a retry replaces
     * it.
     */
    private FileUploadTask uploadTask;

    public UploadTracker(Context context, SyncManagerCallback callback, SyncEventListener syncEventListener, boolean isInitialSync, boolean isBackgroundSync, MediaFileApi mediaFileApi) {
        super(context, callback, syncEventListener, isInitialSync, isBackgroundSync, Operation.TRANSMIT, mediaFileApi);
        thumbnailGenerator = new ThumbnailGenerator(context);
    }

    public final void syncImages(ProgressTracker progressTracker) throws IOException, SyncCancelledException, GeneralSecurityException {

        if (hasImages()) {
            this.logger.b("Transmitting Images...");
            List<MediaFile> retryList = new ArrayList<>();
            Set<String> skippedFiles = new HashSet<>();
            // The first walk fills retryList; transmitFiles reposts those files and walks them
            // once more, and the video path below does the same.
            transmitList(progressTracker, images, retryList, skippedFiles);
            transmitFiles(retryList, progressTracker, skippedFiles);
            LocalFileScanner.addFailedPaths(MediaType.IMAGE, skippedFiles);
        }
    }

    public final void syncVideos(ProgressTracker progressTracker) throws IOException, SyncCancelledException, GeneralSecurityException {

        if (hasVideos()) {
            this.logger.b("Transmitting Videos...");
            List<MediaFile> retryList = new ArrayList<>();
            Set<String> skippedFiles = new HashSet<>();
            transmitList(progressTracker, videos, retryList, skippedFiles);
            transmitFiles(retryList, progressTracker, skippedFiles);
            LocalFileScanner.addFailedPaths(MediaType.VIDEO, skippedFiles);
        }
    }

    private void transmitFiles(List<MediaFile> files, ProgressTracker progressTracker, Set<String> skippedFiles) throws IOException, SyncCancelledException, GeneralSecurityException {

        // Only files that the repost returns are walked again, and with no retry list, so a
        // further 4xx skips them.
        if (files.size() > 0) {
            FileRestPoster restPoster = new FileRestPoster(context, syncCallback);
            List<MediaFile> postedFiles = restPoster.postFiles(files);
            if (postedFiles.size() > 0) {
                transmitList(progressTracker, postedFiles, null, skippedFiles);
            }
        }
    }

    private void transmitList(ProgressTracker progressTracker, List<MediaFile> queue, List<MediaFile> retryList, Set<String> skippedFiles) throws IOException, SyncCancelledException, GeneralSecurityException {
        boolean refreshUploadUrl = false;
        // i advances only once a file is done with, whether sent, failed or skipped; a retry loops
        // on the same index.
        for (int i = 0; i < queue.size(); ) {
            if (!refreshUploadUrl) {
                syncCallback.onStarted();
            } else if (uploadTask != null) {
                long bytesRead = uploadTask.getBytesRead();
                progressTracker.addTotalBytes(bytesRead);
                progressCallback.deleteItem(bytesRead);
            }
            MediaFile mediaFile = queue.get(i);
            progressCallback.onRemoteStatus("Sync cancelled while transmitting file: " + mediaFile.getName());
            progressTracker.setFileInformation(mediaFile.getName(), mediaFile.getHash(), mediaFile.getMimeType(),
                    mediaFile.getSize(), mediaFile.getLastModified(), SyncDirection.Backup.toString());
            // sendOneByOne means retry this same file, and it also stops the outer catch from
            // counting the file as failed.
            boolean sendOneByOne = false;
            boolean transmitFileSuccess = false;

            try {
                try {
                    transmitFileSuccess = transmitFile(progressTracker, mediaFile, refreshUploadUrl);
                } catch (StorageDeviceUnavailableException | FileNotFoundException e) {
                    //Files are no longer available for transmission
                    logger.c("FileNotFoundException occurred while transmitting file: " + mediaFile.getName(), e);
                    // Both flags stay false here, so the file counts as failed and the loop moves
                    // on.
                    syncCallback.onMessage(30009, "File NOT Found during Upload", null);
                } catch (ETagMismatchException e) {
                    logger.d("ETagMismatchException while transmitting file[" + mediaFile.getName() + "]", e);
                    syncCallback.onMessage(30011, "Encryption Failure", null);
                    // the file is retried once before it counts as failed
                    sendOneByOne = !refreshUploadUrl;
                } catch (GeneralSecurityException e) {
                    logger.d("GeneralSecurityException while transmitting file[" + mediaFile.getName() + "]", e);
                    syncCallback.onMessage(30011, "Encryption Failure", null);
                    // the file is retried once before it counts as failed
                    sendOneByOne = !refreshUploadUrl;
                } catch (SyncCancelledException e) {
                    // Set before the rethrow so the outer catch does not count a cancelled file as
                    // failed.
                    sendOneByOne = true;
                    throw e;
                } catch (ClientProtocolException e) {
                    logger.d("Encountered ClientProtocolException while backing up contents");
                    throw e;
                } catch (IOException e) {
                    logger.a("IOException while transmitting file [" + mediaFile.getName() + "].", e);
                    // A wrapped cancellation is not rethrown; if e is not an AmazonException, it
                    // then reaches syncCallback.onError below.
                    if (e.getCause() instanceof SyncCancelledException) {
                        sendOneByOne = true;
                        progressCallback.onRemoteStatus("Sync cancelled while transmitting file: " + mediaFile.getName());
                    } else if (e.getCause() instanceof SyncException) {
                        sendOneByOne = true;
                        // Backs out the partial attempt's bytes, as a retry does, and then aborts
                        // the whole walk.
                        if (uploadTask != null) {
                            long bytesRead = uploadTask.getBytesRead();
                            progressTracker.addTotalBytes(bytesRead);
                            progressCallback.deleteItem(bytesRead);
                        }
                        throw e;
                    } else {
                        sendOneByOne = false;
                    }
                    if (e instanceof AmazonException) {
                        AmazonException amazonException = (AmazonException) e;
                        reportFailure(amazonException, mediaFile, SyncDirection.Backup.toString());
                        int responseCode = amazonException.getHttpStatusCode();
                        // On a 4xx, the first walk defers the file to retryList and the repost
                        // walk skips it. Unless the cause was a cancellation, sendOneByOne is
                        // false here, so the file also counts as failed.
                        if (responseCode >= 400 && responseCode < 500) {
                            if (retryList != null) {
                                logger.c("Retrying file [" + mediaFile.getName() + "] after reposting. " + amazonException.getMessage());
                                retryList.add(mediaFile);
                            } else {
                                logger.c("Skipping file [" + mediaFile.getName() + "]. " + amazonException.getMessage());
                                skippedFiles.add(mediaFile.getPath());
                            }
                        } else if (!refreshUploadUrl) {
                            logger.c("Retrying file [" + mediaFile.getName() + "]. " + amazonException.getMessage());
                            sendOneByOne = true;
                        } else {
                            logger.c("Skipping file [" + mediaFile.getName() + "] after refreshing upload URL. " + amazonException.getMessage());
                            skippedFiles.add(mediaFile.getPath());
                        }
                    } else if (syncCallback.onError(e, refreshUploadUrl)) {
                        logger.c("Retrying file [" + mediaFile.getName() + "]. " + e.getMessage());
                        sendOneByOne = true;
                    } else {
                        sendOneByOne = true;
                        logger.d("IOException while transmitting file[" + mediaFile.getName() + "]", e);
                        // sendOneByOne was set first, so if this call throws, the outer catch does
                        // not also count the file as failed.
                        SyncUtils.throwSyncIOException(NetworkUtil.getNetworkConnectivity(context), e.getMessage());
                        sendOneByOne = true;
                    }
                }
            } catch (Throwable t) {
                // Counts the file as failed only when it is not being retried or cancelled, then
                // rethrows the same throwable.
                if (!sendOneByOne) {
                    progressTracker.onItemFailed(mediaFile.getSize());
                }
                throw t;
            }

            // On success the file is marked sent in both stores before the tracker completes the
            // item.
            if (transmitFileSuccess) {
                try {
                    mediaFile.setPendingTransmit(false);
                    mediaFile.setOnDevice(true);
                    serverStore.updateFile(mediaFile);
                    localStore.markSynced(mediaFile.getInternalId());
                    SyncReporter.getInstance(context).recordFileTransfer(mediaFile.getName(), mediaFile.getLastModified(), 0,
                            SyncDirection.Backup.toString());
                    progressTracker.onItemCompleted();
                } catch (SyncIOException sioe) {
                    // If saving fails because of a sync error, the full file size is added to the
                    // total and removed from the callback before the walk aborts.
                    if (sioe.getCause() instanceof SyncException) {
                        progressTracker.addTotalBytes(mediaFile.getSize());
                        progressCallback.deleteItem(mediaFile.getSize());
                    }
                    throw sioe;
                }
            } else if (!sendOneByOne) {
                progressTracker.onItemFailed(mediaFile.getSize());
            }

            // A retry keeps i and marks the next pass as a retry; otherwise the next file starts
            // fresh.
            if (sendOneByOne) {
                refreshUploadUrl = true;
            } else {
                refreshUploadUrl = false;
                i++;
            }
        }
    }

    private boolean transmitFile(ProgressTracker progressTracker, MediaFile mediaFile, boolean isRetry) throws IOException, SyncCancelledException, GeneralSecurityException {
        InputStream fileInputStream = null;
        // Cleared first, so a failure before the task exists makes the next retry back out no
        // bytes.
        uploadTask = null;
        logger.a("File [" + mediaFile.getName() + "] pendingTransmit=true. Beginning transmit.");
        try {
            String filePath = mediaFile.getPath();
            File file = new File(filePath);
            long fileSize = file.length();
            String fileName = file.getName();
            String message = context.getString(R.string.currently_syncing_colon) + " " + fileName +
                    " (" + SizeUtils.formatBytes(fileSize, null, 100) + ")";
            syncCallback.reportInfo(message);
            syncCallback.onStateFlag(false);
            Uri fileUri = Uri.fromFile(file);
            fileInputStream = contentResolver.openInputStream(fileUri);
            ProgressInputStream progressInputStream = new ProgressInputStream(fileInputStream, progressTracker, progressCallback, fileName, isRetry);
            // fileInputStream now points at the progress wrapper, so finally closes the wrapper.
            fileInputStream = progressInputStream;
            // serverStore is passed as the MediaFileApi that the task uses for part lists.
            uploadTask = new FileUploadTask(context, fileName, progressInputStream, fileSize, mediaFile.getEncryptionKey(), serverStore);
            SyncSettings preferences = SyncSettings.create(context);
            // Only with this setting is the task registered as the completion listener, which lets
            // the callback close the task's HTTP client.
            if (preferences.isTriggerHttpHangFix()) {
                syncCallback.setCompletionListener(uploadTask);
            }
            // Upload failures propagate as exceptions, so reaching the return below means the
            // content reached the server.
            uploadTask.upload(mediaFile);

            // A thumbnail is tried only when none is recorded and a URL exists; a missing or
            // failed thumbnail leaves the flag false without failing the file.
            if (!mediaFile.isThumbnailUploaded() && mediaFile.getThumbnailUploadUrl() != null) {
                Bitmap thumbnail = null;

                if (mediaFile.isImage()) {
                    thumbnail = thumbnailGenerator.createImageThumbnail(filePath);
                } else if (mediaFile.isVideo()) {
                    thumbnail = thumbnailGenerator.createVideoThumbnail(filePath);
                }

                if (thumbnail != null) {
                    if (thumbnailGenerator.uploadThumbnail(thumbnail, mediaFile, serverStore, syncCallback)) {
                        mediaFile.setThumbnailUploaded(true);
                    }
                }
            }
            return true;
        } finally {
            // Runs on every path, so the stream is closed and the state flag reset even when the
            // upload throws.
            IoUtils.closeQuietly(fileInputStream);
            syncCallback.onStateFlag(false);
        }
    }
}
