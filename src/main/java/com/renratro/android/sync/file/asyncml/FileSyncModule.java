/*
 * Runs one photo and/or video file sync against the server and reports its progress and results.
 * runSync drives the whole pass: it fills the hash database, posts a full or differential sync
 * request through performSync, and lets AsyncMlResponseHandler split the reply into delete,
 * transmit and download tasks. processTransfers then checks storage on both sides and runs those
 * tasks in photo-then-video order. The inner TransferCallback turns per-file events into acks and
 * byte progress. sendEmptyAck and onComplete share the emptyAckClient field, so a completion
 * signal can close an ack request that is still waiting.
 */
package com.renratro.android.sync.file.asyncml;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.util.StorageUtil;
import com.renratro.android.servicecommon.ama.reporting.EventReport;
import com.renratro.android.servicecommon.ama.reporting.tracking.EventReportUploader;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.callbacks.SyncCompletionListener;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.callbacks.SyncManagerCallback.ProgressType;
import com.renratro.android.sync.callbacks.SyncManagerCallback.SyncState;
import com.renratro.android.sync.exceptions.DeviceStorageLimitReachedException;
import com.renratro.android.sync.exceptions.ServerStorageLimitExceededException;
import com.renratro.android.sync.exceptions.StorageDeviceUnavailableException;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.exceptions.SyncIOException;
import com.renratro.android.sync.file.FileSyncTask;
import com.renratro.android.sync.file.FullSyncPreferences;
import com.renratro.android.sync.file.asyncml.database.FileHashDatabase;
import com.renratro.android.sync.file.asyncml.http.AckXmlWriter;
import com.renratro.android.sync.file.asyncml.http.FileDeleteTask;
import com.renratro.android.sync.file.asyncml.http.FileSyncDownloadHelper;
import com.renratro.android.sync.file.asyncml.http.MediaTransmitTask;
import com.renratro.android.sync.file.asyncml.http.SyncRequestWriter;
import com.renratro.android.sync.file.asyncml.http.FileSyncTask.FileTransferListener;
import com.renratro.android.sync.file.asyncml.model.FileData;
import com.renratro.android.sync.file.asyncml.model.FileSyncSummary;
import com.renratro.android.sync.file.asyncml.response.AsyncMlResponseHandler;
import com.renratro.android.sync.file.asyncml.response.PartialAckResponseHandler;
import com.renratro.android.sync.models.Ack;
import com.renratro.android.sync.models.ComponentSyncResults;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.reporting.model.FileInformation;
import com.renratro.android.sync.reporting.model.SyncCompleteSummary;
import com.renratro.android.sync.results.ImageSyncResults;
import com.renratro.android.sync.results.SyncResultTally;
import com.renratro.android.sync.results.VideoSyncResults;
import com.renratro.android.sync.util.MediaHashPopulator;
import com.renratro.android.sync.util.ProgressTracker;
import com.renratro.android.sync.util.SyncTimeEstimator;
import com.renratro.android.sync.util.SyncUtils;
import com.renratro.android.util.web.MediaTypes;
import com.renratro.android.util.tracking.NetworkTracker;
import com.renratro.android.util.util.IoUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Tracks photos and videos separately: each media type has its own results object and progress
 * tracker, and the sync state passed in (Photos_Sync or Videos_Sync) picks which pair a call
 * updates.
 */
public final class FileSyncModule extends FileSyncTask implements SyncCompletionListener {

    private static Logger logger = LoggerFactory.a(FileSyncModule.class);

    /**
     * One listener instance is passed to the delete, transmit and download tasks, so every
     * transfer sends its acks and byte counts back through this module.
     */
    private final TransferCallback transferListener;
    private final ImageSyncResults photoResults;
    private final VideoSyncResults videoResults;

    private final ProgressTracker photoProgress;
    private final ProgressTracker videoProgress;

    /**
     * Filled once in the constructor with the images URI first and then the videos URI. Its size
     * (one or two) decides the server file type in getAsyncMlMediaType.
     */
    private final List<Uri> mediaUris = new ArrayList<Uri>();
    /**
     * Holds the per-type "full sync done" flags. They decide whether the next request is
     * differential, and markMediaSynced sets them only after a run succeeds.
     */
    private final FullSyncPreferences mediaStateTracker;
    private final boolean syncPhotos;
    private final boolean syncVideos;
    /**
     * Non-null only while sendEmptyAck has a request open, which lets onComplete close that client
     * from outside the call.
     */
    private HttpClient emptyAckClient = null;
    /**
     * Sum of the transmit and download bytes accepted in processTransfers. It seeds the
     * SyncTimeEstimator that the transfer listener reports to.
     */
    private long bytesRequested;
    /**
     * One list shared by SyncRequestWriter, MediaTransmitTask and the final markAllSynced call, so
     * the IDs gathered during the run are what get marked as synced in the hash database.
     */
    private List<Long> syncedFileIds = new ArrayList<Long>();

    /**
     * Set when the module is built, so the log line before transfers shows the time since
     * initiation.
     */
    private long startTimeMillis = System.currentTimeMillis();

    /**
     * Builds one progress tracker per media type over its own results object. It registers a media
     * store URI only for each type that is enabled, so with both flags false the URI list stays
     * empty.
     */
    public FileSyncModule(Context context, SyncManagerCallback callback, final boolean syncPhotos, final boolean syncVideos) {
        super(context, callback);
        logger.b("File sync initiated.");

        this.transferListener = new TransferCallback();
        this.photoResults = new ImageSyncResults();
        this.videoResults = new VideoSyncResults();
        this.photoProgress = new ProgressTracker(callback, SyncManagerCallback.SyncState.Photos_Sync, photoResults);
        this.videoProgress = new ProgressTracker(callback, SyncManagerCallback.SyncState.Videos_Sync, videoResults);
        this.mediaStateTracker = this.createMediaStateTracker(context);
        
        this.syncPhotos = syncPhotos;
        this.syncVideos = syncVideos;
        if (syncPhotos) {
            this.mediaUris.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        if (syncVideos) {
            this.mediaUris.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
    }

    @Override
    public final boolean isPhotoSync() {
        return this.syncPhotos;
    }

    /**
     * Flags the callback as cancelled when there is no URI list to scan. Later checkCancelled
     * calls are expected to stop the sync.
     */
    public void cancelIfNoScanOptions() {
        if (mediaUris == null) {
            logger.d("scanOptions not set properly; cancelling sync");
            this.callback.setCancelled(true);
        }
    }

    /**
     * The order here matters: hashes are computed, the request is posted, the response is parsed
     * into tasks, and the transfers run. Only after all of that are the synced IDs stored and the
     * full-sync flags set. A failure partway leaves those flags unset, so the next run is again a
     * full sync. Storage-limit errors and FileNotFoundException are reported to the callback or
     * logged and then swallowed, while other IO failures are rethrown.
     */
    public void runSync(boolean restore, SyncDirection direction, SyncResultTally tally, boolean restoreAll) throws GeneralSecurityException, IOException, SyncException, SyncCancelledException {
        FileSyncSummary syncSummary = new FileSyncSummary();
        HttpResponse response = null;
        try {
            checkCancelled("File Sync cancelled before populating database with hashes!");
            // The hash database must be current before populateHashes counts it and before the
            // sync request writer reads it.
            new MediaHashPopulator(this.context, this.callback, this.mediaUris).populateMediaHashes();
            populateHashes();
            EventReportUploader eventUploader = EventReportUploader.getInstance(this.context);
            eventUploader.reportEvents();
            checkCancelled("File Sync cancelled after populating media hashes, but before writing them to the server!");

            // The response stays open until the finally block closes its entity, because the
            // response handler below streams from it.
            response = performSync(callback, mediaUris,  restore, direction, restoreAll);

            this.callback.setSyncStage(SyncManagerCallback.SyncStage.Transfer);
            // The three tasks share the same listener, so deletes, uploads and downloads all
            // report through TransferCallback. The transmit task also gets the shared synced-ID
            // list.
            FileDeleteTask deleteTask = new FileDeleteTask(this.context, this.callback, this.transferListener, this.syncPhotos, this.syncVideos);

            MediaTransmitTask transmitTask = new MediaTransmitTask(this.context, this.callback, this.transferListener, this.syncPhotos, this.syncVideos, this.syncedFileIds);

            FileSyncDownloadHelper downloadHelper = new FileSyncDownloadHelper(this.context, this.callback, this.transferListener, this.syncPhotos, this.syncVideos);
            checkCancelled("File Sync cancelled before parsing response!");
            // Parsing fills the three tasks with pending files and the summary with server-side
            // update and delete counts. Those counts are copied into the tally next.
            new AsyncMlResponseHandler(context, deleteTask, transmitTask, downloadHelper, syncSummary).processResponse(response);
            tally.setUpdatedOnServer(syncSummary.serverUpdate);
            tally.setDeletedOnServer(syncSummary.serevrDelete);
            tally.addComponent(photoResults);
            tally.addComponent(videoResults);

            checkCancelled("File Sync cancelled before handling response!");

            long now = System.currentTimeMillis();
            logger.b("File sync backup/restore started. Time from initiation: " + (now - this.startTimeMillis) + " milliseconds.");
            // Runs the actual deletes, uploads and downloads, and can throw the storage-limit
            // exceptions caught below.
            processTransfers(deleteTask, transmitTask, downloadHelper, direction, restoreAll);

            // Marks every file ID collected during the run as synced. The database is closed even
            // if marking fails.
            FileHashDatabase db = FileHashDatabase.getInstance(this.context);
            try {
                db.markAllSynced(this.syncedFileIds);
            } finally {
                db.close();
            }

            // Setting the full-sync flags here makes the next run for these media types a
            // differential sync.
            this.markMediaSynced(this.mediaUris);
            SyncCompleteSummary reportSummary = new SyncCompleteSummary();
            reportSummary.createFileSyncSummary(photoResults.getCreatedOnServer(), photoResults.getCreatedOnClient(),
                                                photoResults.getFailedOnClient() + photoResults.getFailedOnServer(), photoResults.getDeletedOnClient(),
                                                videoResults.getCreatedOnServer(), videoResults.getCreatedOnClient(), videoResults.getFailedOnClient() + videoResults.getFailedOnServer(), videoResults.getDeletedOnClient(),
                                                tally.getUpdatedOnServer(), tally.getDeletedOnServer());

            syncReporter.recordFileSyncComplete(reportSummary);
        } catch (StorageDeviceUnavailableException e) {
            this.callback.onSdCardNotAvailable();
        } catch (DeviceStorageLimitReachedException e) {
            this.callback.onPhoneStorageLimitReached();
        } catch (ServerStorageLimitExceededException e) {
            // Stores how many bytes the transfer would have gone over the server limit, then
            // notifies the callback.
            this.updateSyncSizeLimit(e.getExceededSyncByteSize());
        } catch (FileNotFoundException e) {
            logger.d("Encountered FileNotFoundException while backing up contents and the user chose to cancel.");
        } catch (ClientProtocolException e) {
            logger.d("Encountered ClientProtocolException while backing up contents");
            throw e;
        } catch (IOException e) {
            final String message = e.getMessage();
            final Throwable cause = e.getCause();
            final String assetName = cause == null ? null : cause.getClass().getSimpleName();
            logger.d("IOException, cause[" + assetName + "], message[" + message + "] in FileSyncModule", e);

            if (cause != null && cause instanceof SyncException) {
                throw (SyncException)cause;
            } else if (cause != null && cause instanceof SyncCancelledException) {
                throw (SyncCancelledException)cause;
            } else {
                throw e;
            }
        } finally {
            // A cancelled run sends a cancel ack (isComplete true) only when the device has a
            // network connection. handleAckFailure ignores errors from a complete ack, so a
            // failure there does not replace the original outcome.
            NetworkUtil connectivity = NetworkUtil.getNetworkConnectivity(this.context);
            if ((connectivity != NetworkUtil.NOT_CONNECTED && connectivity != NetworkUtil.AIRPLANE_MODE) && callback.isCancelled()) {
                try {
                    sendEmptyAck(true, this.context);
                } finally {
                    releaseHttpClient();
                }
            }
            // Closes the sync response stream whether parsing finished or failed.
            if (response != null) {
                IoUtils.closeQuietly(response.getEntity());
            }
            releaseHttpClient();
        }
    }

    /**
     * Counts stored hashes per media type and records them as the size of the sync request. A type
     * not in the URI list stays at 0.
     */
    private void populateHashes() {
        int numImages = 0;
        int numVideos = 0;
        final FileHashDatabase db = FileHashDatabase.getInstance(this.context);
        try {
            for (Uri mediaUri : this.mediaUris) {
                final String mediaType = MediaTypes.mimeTypeFromUri(mediaUri);
                // The differential flag is worked out from the whole URI list, so both types are
                // counted under the same mode.
                final int count = db.countFileHashes(this.isDifferentialSync(this.mediaUris), mediaType);
                // The mime type of each media store URI decides which counter gets the count, and
                // a type matching neither is ignored.
                if (mediaType.contains("vnd.android.cursor.dir/image")) {
                    numImages = count;
                } else if (mediaType.contains("vnd.android.cursor.dir/video")) {
                    numVideos = count;
                }
            }
        } finally {
            db.close();
        }
        this.syncReporter.recordFileSyncRequest(numImages, numVideos);
    }

    @Override
    public FileInformation getFileInformation() {
        FileInformation fileInfo = null;
        if (this.callback.getSyncState() == SyncState.Photos_Sync) {
            if (photoProgress != null) {
                fileInfo = photoProgress.getFileInformation();
            }
        } else if (this.videoProgress != null) {
            fileInfo = this.videoProgress.getFileInformation();
        } else {
            fileInfo = new FileInformation(null, null, null, 0, 0, null);
        }

        return fileInfo;
    }

    /**
     * Posts a partial ack for one transferred file. The XML body is streamed by AckXmlWriter. The
     * event report is committed whether or not the post succeeds, but it is marked uploaded only
     * after execute returns.
     */
    public void sendAck(final FileData fileData,
                        final long fileSize,
                        final String sourceId,
                        final String fileName,
                        final String contentType,
                        final String contentCategory,
                        final String contentHash,
                        final String ackType,
                        final String notes,
                        final String transferState) throws ClientProtocolException, IOException {
        final String url = getServiceUrl();
        if (logger.f()) {
            logger.a("SENDING ACK for: " + fileName + ", connecting to server url: " + url);
        }
        final EventReport report = getReporter();
        final Ack ack;
        // A missing file locator becomes an empty string, so the ack and the writer, which reads
        // ack.locator, never get null.
        ack = new Ack(fileData.sourceId, fileData.masterId, contentCategory, transferState, ackType, fileData.fileLocator== null ? "" : fileData.fileLocator, notes, fileSize);
        // The endpoint is always "ack-partial", and the media type comes from the same URI list as
        // the sync request.
        final HttpPost httpPost = buildPost("ack-partial", getAsyncMlMediaType(this.mediaUris), null, false, null);

        AckXmlWriter ackWriter;
        ackWriter = new AckXmlWriter(ack, contentHash, sourceId, contentCategory, contentType, fileName, fileSize, ack.locator, report);
        final EntityTemplate httpEntity = new EntityTemplate(ackWriter);
        httpPost.setEntity(httpEntity);
        final HttpResponse resp;
        // If execute throws, resp is never read and the exception propagates after the report
        // commit.
        try {
            resp = execute(httpPost, false);
            report.markUploaded();
        } finally {
            report.commit();
        }
        // The server's reply to the ack is parsed here. Any error it raises reaches the transfer
        // task that called transferFile.
        new PartialAckResponseHandler().readAck(resp);
    }

    /**
     * Posts an ack with an empty body, either to cancel the sync (isComplete true, "ack-cancel")
     * or to keep the session alive ("ack-partial"). It uses its own client, which it publishes in
     * emptyAckClient and always shuts down and clears in the finally block.
     */
    public void sendEmptyAck(final boolean isComplete, final Context context) throws ClientProtocolException, IOException, SyncCancelledException {
        final HttpClient client = createHttpClient(true);
        // Publishing the client before the request starts is what lets onComplete close it while
        // execute is blocked.
        this.emptyAckClient = client;
        try {
            final String url = getServiceUrl();
            if (logger.f()) {
                logger.a("EMPTY ACK Connecting to server url:" + url);
            }

            // Unlike sendAck, this request is built with the resume flag set to true.
            final HttpPost httpPost = this.buildPost(isComplete ? "ack-cancel" : "ack-partial", getAsyncMlMediaType(this.mediaUris), null, true, null);

            final String entity = "<asyncml xmlns=\"http://v2.asyncml.sync.example\">" + "<ack></ack>" + "</asyncml>";

            final StringEntity httpEntity = new StringEntity(entity);
            httpPost.setEntity(httpEntity);

            final HttpResponse resp;
            SyncSettings syncSettings = SyncSettings.create(context);

            // With this setting on, the module registers itself as the completion listener.
            // onComplete can then close emptyAckClient while this request is outstanding.
            if(syncSettings.isTriggerHttpHangFix())
                callback.setCompletionListener(this);

            resp = client.execute(httpPost);

            // The whole reply body is read as a string, and a body containing "error" is treated
            // as a server failure.
            final String respEntity = EntityUtils.toString(resp.getEntity());
            // The SyncException is wrapped in an IOException so it goes through the IOException
            // catch below. From there handleAckFailure rethrows it for a partial ack and drops it
            // for a cancel ack.
            if (respEntity != null && respEntity.contains("error")) {
                if (logger.f()) {
                    logger.a("Partial Ack error response:" + respEntity);
                }
                SyncException syncException = new SyncException(respEntity, 1, 0);
                IOException wrappedError = new IOException();
                wrappedError.initCause(syncException);
                throw wrappedError;
            }
            // Only reached on a successful reply, and the connection manager is shut down in any
            // case.
            IoUtils.closeQuietly(resp.getEntity());
        } catch (ClientProtocolException e) {
            throw e;
        } catch (IOException e) {
            handleAckFailure(isComplete, context, e);
        } catch (IllegalStateException e) {
            handleAckFailure(isComplete, context, e);
        } finally {
            // Runs on every path, so emptyAckClient is null again once this method returns or
            // throws.
            client.getConnectionManager().shutdown();
            this.emptyAckClient = null;
        }
    }

    /**
     * Failures of a cancel ack (isComplete true) are ignored, because the sync is already ending.
     */
    private void handleAckFailure(final boolean isComplete, final Context context, final Exception e) throws SyncCancelledException, ClientProtocolException, IOException, SyncIOException {
        if (!isComplete) {
            Throwable cause = e.getCause();
            // A server error reply from sendEmptyAck is passed straight up without asking the
            // callback.
            if (cause != null && cause instanceof SyncException && e instanceof IOException) {
                throw (IOException)e;
            }

            // When the callback says to continue, the ack is sent again through a new sendEmptyAck
            // call, and this repeats for as long as the callback agrees. Otherwise the failure is
            // turned into a SyncIOException based on the current connectivity.
            if (this.callback.onError(e, false)) {
                sendEmptyAck(isComplete, context);
            } else {
                SyncUtils.throwSyncIOException(NetworkUtil.getNetworkConnectivity(context), e.getMessage());
            }
        }
    }

    /**
     * Sends the sync request and applies the server-side delete counts from the writer to the
     * results and trackers. It then prunes hashes of media that no longer exist. The response is
     * returned open for the caller to parse.
     */
    private HttpResponse performSync(final SyncManagerCallback callback,
                                     final List<Uri> mediaUris,
                                     final boolean isResume,
                                     final SyncDirection direction,
                                     final boolean restoreAll) throws ClientProtocolException, IOException, SyncCancelledException, SyncException {

        // True only when every requested media type has already finished a full sync, and the flag
        // picks the "differential-sync" or "sync" endpoint.
        boolean hasData = isDifferentialSync(mediaUris);
        logger.b("Performing " + (hasData ? "differential" : "full") + " file sync.");
        final HttpPost httpPost;
        httpPost = buildPost(hasData ? "differential-sync" : "sync", getAsyncMlMediaType(mediaUris), direction, isResume, null);
        // The writer streams the request body from the hash database while execute sends it, and
        // it records delete counts and synced IDs as it goes.
        final SyncRequestWriter writer = new SyncRequestWriter(context, callback, getReporter(), hasData, mediaUris, this.syncedFileIds, restoreAll);
        final EntityTemplate httpEntity = new EntityTemplate(writer);
        httpPost.setEntity(httpEntity);

        checkCancelled("File Sync cancelled before submitting sync request!");
        final HttpResponse resp;
        EventReport report = writer.getReporter();
        // As in sendAck, the report is committed in every case but marked uploaded only when
        // execute returns.
        try {
            resp = execute(httpPost, false);
            report.markUploaded();
        } finally {
            report.commit();
        }

        // Server deletes are counted both as synced results and as tracker items, so they show as
        // done before any transfer starts.
        int numPhotosToDelete = writer.getImageDeleteCount();
        this.photoResults.setDeletedOnServer(numPhotosToDelete);
        this.photoResults.incrementSynced(numPhotosToDelete);
        this.photoProgress.addItemsCompleted(numPhotosToDelete);

        int numVideosToDelete = writer.getVideoDeleteCount();
        this.videoResults.setDeletedOnServer(numVideosToDelete);
        this.videoResults.incrementSynced(numVideosToDelete);
        this.videoProgress.addItemsCompleted(numVideosToDelete);

        // Removes stored hashes for media that is gone from the device, after the request that
        // reported them has been sent.
        FileHashDatabase db = FileHashDatabase.getInstance(this.context);
        try {
            db.deleteNotExisting(mediaUris);
        } finally {
            db.close();
        }

        if(NetworkTracker.isEnabled()) {
            NetworkTracker networkTracker = new NetworkTracker(context);
            networkTracker.writeTransfer(httpPost.getEntity().getContentLength(), 1, "Media Sync", "Number of Files: " + mediaUris.size());
        }

        return resp;
    }

    /**
     * Returns true only if no requested media type still needs a full sync. For example, photos
     * only with the image full sync done gives true, but adding videos whose full sync is not done
     * gives false. An empty list also gives true.
     */
    protected boolean isDifferentialSync(final List<Uri> mediaUris) {
        boolean hasImages = false;
        boolean hasVideos = false;
        if (mediaUris.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && !this.mediaStateTracker.isImageFullSyncDone()) {
            hasImages = true;
        }
        if (mediaUris.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) && !this.mediaStateTracker.isVideoFullSyncDone()) {
            hasVideos = true;
        }
        return !hasImages && !hasVideos;
    }

    /**
     * Sets the full-sync flag for each media type in the list and leaves the other type's flag
     * unchanged.
     */
    protected void markMediaSynced(final List<Uri> mediaUris) {
        if (mediaUris.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            this.mediaStateTracker.setImageFullSyncDone(true);
        }
        if (mediaUris.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
            this.mediaStateTracker.setVideoFullSyncDone(true);
        }
    }

    /**
     * Kept as a protected factory so the preferences source can be replaced by overriding it.
     */
    protected FullSyncPreferences createMediaStateTracker(final Context context) {
        return FullSyncPreferences.getInstance(context);
    }
    
    /**
     * Puts the count in place of the token only when the count is positive. With 0 or less the
     * text is returned unchanged.
     */
    private String replaceCountPlaceholder(int count, 
                                           String pluralizedSyncProgressText, 
                                           String numToken) {
        if(count > 0){
            return pluralizedSyncProgressText.replace(numToken, String.valueOf(count));
        }
        return pluralizedSyncProgressText;
        
    }
    
    /**
     * First replaces any remaining letter-only angle-bracket tag with "0". Then, for each singular
     * file type T, turns "1 Ts" into "1 T". For example "1 photos pending" becomes "1 photo
     * pending" when "photo" is in the array.
     */
    private static String pluralizeFileTypes(String text, String[] fileTypes) {
        // The possessive quantifier matches one or more letters without backtracking, and tags
        // containing other characters are left alone.
        String result = text.replaceAll("<[a-zA-Z]++>", "0");

        for (String fileType : fileTypes) {
            // The lookbehind skips numbers ending in 1, so "21 photos" keeps its plural. Each file
            // type is placed into the regex as is.
            result = result.replaceAll("(?<![0-9])1\\s" + fileType + "s", "1 " + fileType);
        }

        return result;
    }

    /**
     * Decides which transfers apply for this direction and checks server and device space for
     * them, throwing before any work starts if either is short. It adds the planned counts and
     * bytes to the trackers, then runs deletes, uploads and downloads for photos and then for
     * videos, with a cancellation check before each step.
     */
    private void processTransfers(FileDeleteTask fdt, MediaTransmitTask mtt, FileSyncDownloadHelper fsdh, SyncDirection direction, boolean restoreAll) throws DeviceStorageLimitReachedException, ServerStorageLimitExceededException, InvalidKeyException,
                                                                                                                                                                                           SyncCancelledException, SyncException, NoSuchAlgorithmException, NoSuchPaddingException,
                                                                                                                                                                                           InvalidAlgorithmParameterException, ClientProtocolException, IOException, GeneralSecurityException {

        final boolean hasDeletes = fdt != null && fdt.hasPendingFiles();
        final boolean hasImageDeletes = hasDeletes && fdt.hasImages();
        final boolean hasVideoDeletes = hasDeletes && fdt.hasVideos();

        // Uploads run only for Backup or Sync, and downloads only for Restore or Sync. Pending
        // deletes run in every direction.
        final boolean hasXmits = mtt != null && mtt.hasPendingFiles() && (direction == SyncDirection.Backup || direction == SyncDirection.Sync);
        final boolean hasImageXmits = hasXmits && mtt.hasImages();
        final boolean hasVideoXmits = hasXmits && mtt.hasVideos();

        // A null task or one with no pending files turns the whole transfer kind off, along with
        // its image and video flags.
        final boolean hasDownloads = fsdh != null && fsdh.hasPendingFiles() && (direction == SyncDirection.Restore || direction == SyncDirection.Sync);
        final boolean hasImageDownloads = hasDownloads && fsdh.hasImages();
        final boolean hasVideoDownloads = hasDownloads && fsdh.hasVideos();

        if (hasXmits) {
            SyncSettings syncSettings = SyncSettings.create(this.context);
            long requiredStorage = mtt.getTotalBytes();
            long storageLimit = syncSettings.getFileStorageLimit();
            long storageUsed = syncSettings.getTotalFileStorageUsed();
            // Example: limit 1000, used 700 and required 400 give available 300 and exceeded 100,
            // so the exception below is thrown. A required size equal to the available space
            // passes.
            long storageAvailableBytes = storageLimit - storageUsed;
            long exceededBytes = requiredStorage - storageAvailableBytes;

            final StringBuilder builder = new StringBuilder();
            builder.append("Server storage limit[").append(storageLimit).append("]");
            builder.append(", used[").append(storageUsed).append("]");
            builder.append(", available[").append(storageAvailableBytes).append("]");
            builder.append(", required[").append(requiredStorage).append("]");
            builder.append(", exceeded[").append(exceededBytes > 0).append("]");
            logger.b(builder.toString());
            // The exceeded byte count travels with the exception, and runSync stores it through
            // updateSyncSizeLimit.
            if (exceededBytes > 0) {
                throw new ServerStorageLimitExceededException(builder.toString(), exceededBytes);
            }

            this.bytesRequested += requiredStorage;
            // With restoreAll set, upload sizes and counts are not added to the trackers. They
            // still count toward bytesRequested.
            if (!restoreAll) {
                this.photoProgress.addTotalBytes(mtt.getImageBytes());
                this.videoProgress.addTotalBytes(mtt.getVideoBytes());
                this.photoProgress.addItemsCompleted(mtt.getImageCount());
                this.videoProgress.addItemsCompleted(mtt.getVideoCount());
            }
        }

        // Stale partial files are cleaned first, and the space they held counts as free. Example:
        // 500 bytes needed, 200 held by partials and 250 free gives 250 < 300, so the download is
        // refused.
        if (hasDownloads) {
            final long bytesUsed = fsdh.cleanStalePartialFiles();
            final long bytesNeeded = fsdh.getTotalBytes();
            final String downloadDir = StorageUtil.getUsableStoragePath(this.context);
            final long freeBytes = StorageUtil.getAvailableSpace(downloadDir);
            logger.a("Download dir " + downloadDir + " has " + freeBytes + " byte(s) free with " + bytesUsed + " taken up by partial files.");
            if (freeBytes < (bytesNeeded - bytesUsed)) {
                throw new DeviceStorageLimitReachedException("Device Storage Limit Reached: Attempting to download " + bytesNeeded + " bytes of data, but only " + freeBytes +
                                                                     " of storage space is available on the device; cancelling download...");
            }

            this.bytesRequested += bytesNeeded;
            if (!restoreAll) {
                this.photoProgress.addTotalBytes(fsdh.getImageBytes());
                this.videoProgress.addTotalBytes(fsdh.getVideoBytes());
                this.photoProgress.addItemsCompleted(fsdh.getImageCount());
                this.videoProgress.addItemsCompleted(fsdh.getVideoCount());
            }
        }

        // Planned deletes add to the item count without adding bytes.
        if (hasDeletes) {
            this.photoProgress.addItemsCompleted(fdt.getImageCount());
            this.videoProgress.addItemsCompleted(fdt.getVideoCount());
        }
        
        // The tracker's item count has grown by every planned item, while the results hold what is
        // already synced. Their difference is what is still pending, for example 10 planned and 4
        // synced gives 6.
        if(this.photoResults.getSynced() > 0 || this.photoProgress.getItemsCompleted() > 0){
            int photosRemaining = this.photoProgress.getItemsCompleted() - this.photoResults.getSynced();
            
            if(photosRemaining > 0){
                String pluralizedSyncProgressText = pluralizeFileTypes(replaceCountPlaceholder(  photosRemaining,
                                                                              this.context.getString(ResourceIds.StringIds.photos_pending),
                                                                              this.context.getString(ResourceIds.StringIds.num_photos )),
                                                     this.context.getResources().getStringArray(ResourceIds.ArrayIds.sync_file_types_singular));
                
                // After pluralizing, any count token still left is replaced with the pending
                // number.
                this.callback.setStatusMessage(SyncState.Photos_Sync, new StringBuffer(pluralizedSyncProgressText).toString().replace(
                        this.context.getString(ResourceIds.StringIds.num_photos), Integer.toString(photosRemaining)));
            }
            
            // Sent whenever photos have any activity, even with nothing pending, so the callback
            // gets the current item count.
            this.callback.onProgressUpdate(SyncState.Photos_Sync, ProgressType.Store, -1, this.photoProgress.getItemsCompleted());
        }
        
        // Same pending-count message and progress update as the photo block, for videos.
        if(this.videoResults.getSynced() > 0 || this.videoProgress.getItemsCompleted() > 0){
            int videosRemaining = this.videoProgress.getItemsCompleted() - this.videoResults.getSynced();
            
            if(videosRemaining > 0){
                String pluralizedSyncProgressText = pluralizeFileTypes(replaceCountPlaceholder(  videosRemaining,
                                                                              this.context.getString(ResourceIds.StringIds.videos_pending),
                                                                              this.context.getString(ResourceIds.StringIds.num_videos )),
                                                     this.context.getResources().getStringArray(ResourceIds.ArrayIds.sync_file_types_singular));
                
                this.callback.setStatusMessage(SyncState.Videos_Sync, new StringBuffer(pluralizedSyncProgressText).toString().replace(
                        this.context.getString(ResourceIds.StringIds.num_videos), Integer.toString(videosRemaining)));
            }
            
            this.callback.onProgressUpdate(SyncState.Videos_Sync, ProgressType.Store, -1, this.videoProgress.getItemsCompleted());
        }

        // Must come before any transfer runs, because TransferCallback's byte callbacks use this
        // estimator and would fail if it were unset.
        this.transferListener.setProgressTracker(new SyncTimeEstimator(this.callback, this.context, this.bytesRequested));

        // process photos
        if (this.syncPhotos) {
            this.callback.setStateAndStage(SyncState.Photos_Sync, SyncManagerCallback.SyncStage.Transfer);
        }

        // For each media type, deletes run before uploads, and uploads before downloads.
        if (hasImageDeletes || hasImageXmits || hasImageDownloads) {
            if (hasImageDeletes) {
                checkCancelled("File Sync cancelled before deleting images!");
                fdt.deleteImages(this.photoResults);
            }

            if (hasImageXmits || hasImageDownloads) {
                checkCancelled("File Sync cancelled before transferring images!");
                // Byte totals are reported in KB, using integer division and an int cast. For
                // example 5,000,000 bytes becomes 4882.
                int bytesCompleted = (int)(this.photoProgress.getBytesCompleted() / 1024);
                int bytesTotal = (int)(this.photoProgress.getTotalBytes() / 1024);
                this.callback.onProgressUpdate(SyncManagerCallback.SyncState.Photos_Sync, SyncManagerCallback.ProgressType.Start, this.photoResults.getSynced(), this.photoProgress.getItemsCompleted());
                this.callback.onStateProgress(SyncState.Photos_Sync, bytesCompleted, bytesTotal);
                this.callback.onProgressAbstract(this.photoResults.getSynced(), this.photoProgress.getItemsCompleted());

                // Switching the tracker state before each task lets progress reports tell
                // uploading from downloading.
                if (hasImageXmits) {
                    checkCancelled("File Sync cancelled before transmitting images!");
                    this.photoProgress.setState(ProgressTracker.State.TRANSMIT);
                    mtt.transmitImages(this.photoProgress);
                }

                if (hasImageDownloads) {
                    checkCancelled("File Sync cancelled before downloading images!");
                    this.photoProgress.setState(ProgressTracker.State.DOWNLOAD);
                    fsdh.downloadImages(this.photoProgress);
                }
                // Reports the abstract progress as complete, with done equal to total, after the
                // image transfers return.
                this.callback.onProgressAbstract(this.photoProgress.getItemsCompleted(), this.photoProgress.getItemsCompleted());
            }
        }

        // The end event fires when photos were requested or image deletes ran, even if no transfer
        // happened.
        if (this.syncPhotos || hasImageDeletes) {
            this.callback.onProgressUpdate(SyncState.Photos_Sync, ProgressType.End, this.photoResults.getSynced(), this.photoProgress.getItemsCompleted());
        }

        // process videos
        if (this.syncVideos) {
            this.callback.setStateAndStage(SyncState.Videos_Sync, SyncManagerCallback.SyncStage.Transfer);
        }

        // Same delete, upload and download order as for photos, using the video tracker and
        // results.
        if (hasVideoDeletes || hasVideoXmits || hasVideoDownloads) {
            if (hasVideoDeletes) {
                checkCancelled("File Sync cancelled before deleting videos!");
                fdt.deleteVideos(this.videoResults);
            }

            if (hasVideoXmits || hasVideoDownloads) {
                checkCancelled("File Sync cancelled before transferring videos!");
                int bytesCompleted = (int)(this.videoProgress.getBytesCompleted() / 1024);
                int bytesTotal = (int)(this.videoProgress.getTotalBytes() / 1024);
                this.callback.onProgressUpdate(SyncState.Videos_Sync, SyncManagerCallback.ProgressType.Start, this.videoResults.getSynced(), this.videoProgress.getItemsCompleted());
                this.callback.onStateProgress(SyncState.Videos_Sync, bytesCompleted, bytesTotal);
                this.callback.onProgressAbstract(this.videoResults.getSynced(), this.videoProgress.getItemsCompleted());

                if (hasVideoXmits) {
                    checkCancelled("File Sync cancelled before transmitting videos!");
                    this.videoProgress.setState(ProgressTracker.State.TRANSMIT);
                    mtt.transmitVideos(this.videoProgress);
                }

                if (hasVideoDownloads) {
                    checkCancelled("File Sync cancelled before downloading videos!");
                    this.videoProgress.setState(ProgressTracker.State.DOWNLOAD);
                    fsdh.downloadVideos(this.videoProgress);
                }

                this.callback.onProgressAbstract(this.videoProgress.getItemsCompleted(), this.videoProgress.getItemsCompleted());
            }
        }

        // As for photos, the video end event also covers a delete-only run.
        if (this.syncVideos || hasVideoDeletes) {
            this.callback.onProgressUpdate(SyncState.Videos_Sync, ProgressType.End, this.videoResults.getSynced(), this.videoProgress.getItemsCompleted());
        }
    }

    /**
     * Saves the attempted overage in the settings before the callback is told the storage limit
     * was reached.
     */
    private void updateSyncSizeLimit(final long exceededSyncByteSize) {
        SyncSettings syncSettings = SyncSettings.create(this.context);
        syncSettings.setAttemptedWebStorageExceededBytes(exceededSyncByteSize);
        this.callback.onStorageLimitReached();
    }

    /**
     * Maps the URI list to the server's file type: two URIs give "file", a single images or videos
     * URI gives its own type. Any other size or URI throws IllegalArgumentException, which
     * includes a module built with both media types off.
     */
    private String getAsyncMlMediaType(final List<Uri> mediaUris) {
        String serverFileType;
        if (mediaUris.size() == 2) { // if this isn't a full file sync, then we have to have a single media type
            serverFileType = "file";
        } else if (mediaUris.size() == 1) {
            if (mediaUris.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
                serverFileType = "file-image";
            else if (mediaUris.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
                serverFileType = "file-video";
            else  throw new IllegalArgumentException("mediaTypes contained " + mediaUris.size() + " elements, but none were valid!");
        } else {
            throw new IllegalArgumentException("mediaTypes contained " + mediaUris.size() + " elements, but none were valid!");
        }
        return serverFileType;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private Classes
    ///////////////////////////////////////////////////////////////////////////

    private final class TransferCallback implements FileTransferListener {

        /**
         * Set by processTransfers before any transfer begins. Until then the byte callbacks below
         * have nothing to report to.
         */
        private SyncTimeEstimator progressTracker;

        /**
         * Starts at the listener's creation, so the first keep-alive ack follows 20 minutes after
         * the module was built.
         */
        private long lastAckTimeMillis = System.currentTimeMillis();

        public TransferCallback() {}

        @Override
        public void onRemoteStatus(String stepName) throws com.renratro.android.sync.exceptions.SyncCancelledException {
            // Lets a remote step end the transfer by throwing SyncCancelledException when the sync
            // has been cancelled.
            FileSyncModule.this.checkCancelled(stepName);
        }

        @Override
        public void transferFile(FileData fileData, String ackType, String notes, boolean isSuccess) throws ClientProtocolException, IOException {
            // Maps the file record onto the ack fields: the record's mime type goes in as the
            // content type and its content type as the category. isSuccess becomes a SUCCESS or
            // FAILURE transfer state.
            FileSyncModule.this.sendAck(fileData,
                                        fileData.size,
                                        fileData.sourceId,
                                        fileData.name,
                                        fileData.mimeType,
                                        fileData.contentType,
                                        fileData.hash,
                                        ackType,
                                        notes,
                                        isSuccess ? "SUCCESS" : "FAILURE");
        }

        @Override
        public void uploadItem(long bytes) throws IOException {
            // Uploaded bytes are added with addBytesDone, while deletes and downloads below use
            // recordBytes.
            this.progressTracker.addBytesDone(bytes);
        }

        @Override
        public void deleteItem(long  bytes) {
            // Bytes of deleted files still feed the time estimate.
            this.progressTracker.recordBytes(bytes);
        }

        @Override
        public void downloadItem(final long bytes) throws ClientProtocolException, IOException, SyncCancelledException {
            // The timestamp is reset before the ack is sent, so even if the ack fails the next
            // attempt waits a full interval.
            this.progressTracker.recordBytes(bytes);
            // keep the server session alive with an empty ack every 20 minutes
            if (System.currentTimeMillis() - this.lastAckTimeMillis > 1200000L) {
                this.lastAckTimeMillis = System.currentTimeMillis();
                FileSyncModule.this.sendEmptyAck(false, FileSyncModule.this.context);
            }
        }

        /**
         * Replaced for each processTransfers call, and the estimator is sized from the bytes
         * requested so far.
         */
        public void setProgressTracker(SyncTimeEstimator progressTracker) {
            this.progressTracker = progressTracker;
        }
    }

    /**
     * Applies a progress report to the photo or video pair picked by the state and ignores any
     * other state. The items are added to both the synced results and the tracker count, so they
     * do not raise the pending count.
     */
    @Override
    public void reportProgress(SyncState syncState, int itemsCompleted, int totalCompletedInKb) {
        ProgressTracker progress;
        ComponentSyncResults results;
        if (syncState == SyncState.Photos_Sync) {
            progress = this.photoProgress;
            results = this.photoResults;
        } else if (syncState == SyncState.Videos_Sync) {
            progress = this.videoProgress;
            results = this.videoResults;
        } else {
            return;
        }
        results.incrementSynced(itemsCompleted);
        progress.addItemsCompleted(itemsCompleted);
        // The KB value is widened to long before multiplying, so large totals do not overflow int.
        // For example 3 KB becomes 3072 bytes.
        long totalCompletedInBytes = ((long)totalCompletedInKb) * 1024;
        progress.setBytesCompleted(totalCompletedInBytes);
        // The same byte total is also added to the tracker's total bytes, which keeps completed
        // bytes within the total.
        progress.addTotalBytes(totalCompletedInBytes);
    }

    /**
     * Closes a pending empty-ack client, if any, which ends a request blocked in sendEmptyAck.
     * Once this module is set as the completion listener, this can run while that request is still
     * open.
     */
    @Override
    public void onComplete() {
        // Reads the field once into a local, so the null check and the close act on the same
        // client even if sendEmptyAck clears the field meanwhile.
        final HttpClient client = this.emptyAckClient;
        if (client != null) {
            IoUtils.closeQuietly(client);
            this.emptyAckClient = null;
        }
    }
}
