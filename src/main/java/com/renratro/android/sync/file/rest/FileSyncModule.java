/*
 * Runs one photo and video sync pass against a REST storage service and reports its counts and
 * progress through a SyncManagerCallback. The constructor records which media types are selected
 * and builds a result tally and a progress tracker for each type. doSync builds a deleter, an
 * upload tracker and a downloader and hands them to a RestFileSyncer, then folds the syncer's
 * update counts into the tallies. transferFiles then checks server and device space and runs
 * deletions, uploads and downloads, images first and videos second. All of these share one
 * ProgressCallbacks listener, whose time estimator is set only in transferFiles, just before any
 * transfer starts.
 */
package com.renratro.android.sync.file.rest;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.util.StorageUtil;
import com.renratro.android.servicecommon.ama.reporting.tracking.EventReportUploader;
import com.renratro.android.sync.ResourceIds.ArrayIds;
import com.renratro.android.sync.ResourceIds.StringIds;
import com.renratro.android.sync.callbacks.SyncEventListener;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.callbacks.SyncManagerCallback.ProgressType;
import com.renratro.android.sync.callbacks.SyncManagerCallback.SyncStage;
import com.renratro.android.sync.callbacks.SyncManagerCallback.SyncState;
import com.renratro.android.sync.exceptions.DeviceStorageLimitReachedException;
import com.renratro.android.sync.exceptions.ServerStorageLimitExceededException;
import com.renratro.android.sync.exceptions.StorageDeviceUnavailableException;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.file.FileSyncTask;
import com.renratro.android.sync.file.FullSyncPreferences;
import com.renratro.android.sync.file.rest.download.MediaDeleter;
import com.renratro.android.sync.file.rest.download.MediaRestoreDownloader;
import com.renratro.android.sync.file.rest.download.UploadTracker;
import com.renratro.android.sync.file.rest.mediafile.MediaFileApi;
import com.renratro.android.sync.file.rest.model.FileSyncSummary;
import com.renratro.android.sync.file.rest.model.MediaStorageInfo;
import com.renratro.android.sync.models.ComponentSyncResults;
import com.renratro.android.sync.models.MediaType;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.reporting.model.FileInformation;
import com.renratro.android.sync.reporting.model.SyncCompleteSummary;
import com.renratro.android.sync.results.ImageSyncResults;
import com.renratro.android.sync.results.SyncResultTally;
import com.renratro.android.sync.results.VideoSyncResults;
import com.renratro.android.sync.util.ProgressTracker;
import com.renratro.android.sync.util.ProgressTracker.State;
import com.renratro.android.sync.util.SyncTimeEstimator;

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

import org.apache.http.client.ClientProtocolException;

public final class FileSyncModule extends FileSyncTask {

	private static Logger logger = LoggerFactory.a(FileSyncModule.class);
	
	/**
	 * Single listener shared by the deleter, upload tracker, downloader and syncer. Its estimator
	 * must be set through setProgress before any byte event is forwarded to it.
	 */
	private final ProgressCallbacks progressCallbacks;
	
	/**
	 * Per-type tallies. They are added to the caller's SyncResultTally and are passed to the
	 * deleter, which updates them as it removes files.
	 */
	private final ImageSyncResults photoCounts;
	private final VideoSyncResults videoCounts;
	
	private final ProgressTracker photoProgress;	
	private final ProgressTracker videoProgress;	
		
	private final FullSyncPreferences mediaStore;

	/**
	 * Holds IMAGE, then VIDEO, for each type that was selected, and is empty if neither was. The
	 * same list drives the syncer and enableFileTypes.
	 */
	private final List<MediaType> mediaTypes = new ArrayList<MediaType>();
	
	private final boolean syncPhotos;
	private final boolean syncVideos;

	/**
	 * Running sum of the upload and download bytes accepted in transferFiles. It seeds the
	 * SyncTimeEstimator.
	 */
	private long totalBytes;
	/**
	 * Set when the object is built, so the logged delay before transfer includes the whole query
	 * phase of doSync.
	 */
	private long startTime = System.currentTimeMillis();
	private final MediaFileApi storageInfoClient;
	
	public FileSyncModule(Context context, SyncManagerCallback callback, boolean synchPhotos, boolean synchVideos) {
        super(context, callback);
        
        logger.b("File sync initiated.");
        
        this.progressCallbacks = new ProgressCallbacks();
                
        this.photoCounts = new ImageSyncResults();
        this.videoCounts = new VideoSyncResults();
        
        this.photoProgress = new ProgressTracker(callback, SyncState.Photos_Sync, this.photoCounts);
        this.videoProgress = new ProgressTracker(callback, SyncState.Videos_Sync, this.videoCounts);

        // Protected hook, so a subclass can supply a different full-sync preference store.
        this.mediaStore = createFileStore(context);
				
		this.syncPhotos = synchPhotos;
		this.syncVideos = synchVideos;
		
		if ( this.syncPhotos) {
			this.mediaTypes.add( MediaType.IMAGE);
		}
		
		if ( this.syncVideos) {
			this.mediaTypes.add( MediaType.VIDEO);
		}
		
		this.storageInfoClient = MediaFileApi.create(context, callback);
	}
	
	
	@Override
	public final boolean isPhotoSync() {
		return this.syncPhotos;
	}


	/**
	 * Called by MediaSyncFactory.runSync after the media scan and before doSync.
	 */
	public void checkScanOptions() {
		if ( this.mediaTypes == null) {
			logger.d("scanOptions not set properly; cancelling sync");
			super.callback.setCancelled(true);
		}
	}


	/**
	 * Runs the query phase and then the transfer phase. SD-card, device-space and file-not-found
	 * failures are reported or logged and the method returns normally. A server-space overage is
	 * recorded and also returns normally. Other IOExceptions are unwrapped or rethrown. The HTTP
	 * client is released on every path.
	 */
	public void doSync(boolean isManualSync, SyncDirection syncDirection, SyncResultTally syncResults, boolean isDeferred)
	throws GeneralSecurityException, IOException, SyncException, SyncCancelledException {
		 
		// Filled during the sync; its serverUpdate and serevrDelete fields are copied into
		// syncResults below.
		FileSyncSummary summary = new FileSyncSummary();
		// Becomes nonzero only on the rethrow path for a plain IOException. In that case finally
		// skips the storage refresh.
		int totalErrors = 0;

		try {		
			super.checkCancelled("File Sync cancelled before preparing files for sync");
			super.callback.setSyncStage(SyncManagerCallback.SyncStage.Transfer);
			
			MediaDeleter remover = new MediaDeleter(super.context, super.callback, progressCallbacks, this.syncPhotos, 
					this.syncVideos, this.storageInfoClient);
			
			UploadTracker uploadTracker = new UploadTracker(super.context, super.callback, progressCallbacks, this.syncPhotos, 
					this.syncVideos, this.storageInfoClient);
			
			MediaRestoreDownloader downloader = new MediaRestoreDownloader(super.context, super.callback, progressCallbacks, this.syncPhotos, 
					this.syncVideos, this.storageInfoClient);

			RestFileSyncer sherlock = new RestFileSyncer(super.context, remover, uploadTracker, downloader, summary, 
					super.callback, this.progressCallbacks, this.storageInfoClient);
			
			// A server storage overage comes back as a value, not an exception, so that counts and
			// reports are finished before it is thrown near the end of this try.
			ServerStorageLimitExceededException webStorageError = sherlock.sync(this.mediaTypes);
			
			reportStorageLimits();

			EventReportUploader.getInstance(super.context).reportEvents();
			
			// The same updated-row count is added to deleted-on-server, to synced and to the
			// tracker's item total, so these rows count as already done.
			int imageRows = sherlock.getUpdatedImageCount(); 
			this.photoCounts.setDeletedOnServer(imageRows);
			this.photoCounts.incrementSynced(imageRows);
			this.photoProgress.addItemsCompleted(imageRows);
			
			int videoRows = sherlock.getUpdatedVideoCount();
			this.videoCounts.setDeletedOnServer(videoRows);
			this.videoCounts.incrementSynced(videoRows);
			this.videoProgress.addItemsCompleted(videoRows);

			// A deferred run keeps the callback's state and message as they are.
			if ( !isDeferred) {
				clearProgress();
			}

			syncResults.setUpdatedOnServer(summary.serverUpdate);
			syncResults.setDeletedOnServer(summary.serevrDelete);

			syncResults.addComponent(this.photoCounts);
			syncResults.addComponent(this.videoCounts);

			super.checkCancelled("File Sync cancelled before handling response!");

			long endQuery = System.currentTimeMillis();
			logger.b("File sync backup/restore started. Time from initiation: " + (endQuery-this.startTime) + " milliseconds.");
			// May throw ServerStorageLimitExceededException or DeviceStorageLimitReachedException;
			// both are handled by the catches below.
			transferFiles(remover, uploadTracker, downloader, syncDirection, isDeferred);
			// Full sync is marked done only when the transfer returned without an exception.
			enableFileTypes(this.mediaTypes);
			
			SyncCompleteSummary data = new SyncCompleteSummary();
			// Client and server failures are summed into a single failed count for each type.
			data.createFileSyncSummary(
				this.photoCounts.getCreatedOnServer(), 
				this.photoCounts.getCreatedOnClient(), 
				this.photoCounts.getFailedOnClient() + this.photoCounts.getFailedOnServer(), 
				this.photoCounts.getDeletedOnClient(), 
				this.videoCounts.getCreatedOnServer(), 
				this.videoCounts.getCreatedOnClient(), 
				this.videoCounts.getFailedOnClient() + this.videoCounts.getFailedOnServer(),
				this.videoCounts.getDeletedOnClient(), 
				syncResults.getUpdatedOnServer(), 
				syncResults.getDeletedOnServer()); 
			
			super.syncReporter.recordFileSyncComplete(data);

			EventReportUploader.getInstance(super.context).reportEvents();
			
			if (webStorageError != null) {
				// Thrown inside the same try, so it is caught at the
				// ServerStorageLimitExceededException handler below, which stores the overage and
				// returns. finally still refreshes storage info.
				throw webStorageError;
			}
			
			return;
		} catch (StorageDeviceUnavailableException e) {
			super.callback.onSdCardNotAvailable();
		} catch (DeviceStorageLimitReachedException e) {
			super.callback.onPhoneStorageLimitReached();
		} catch (ServerStorageLimitExceededException e) {
			addStorageUsage( e.getExceededSyncByteSize());
			return;
		} catch (FileNotFoundException e) {
			logger.d("Encountered FileNotFoundException while backing up contents and the user chose to cancel.");
		} catch (ClientProtocolException e) {
			logger.d("Encountered ClientProtocolException while backing up contents");
			throw e;
		} catch (IOException e) {
			String errorMessage = e.getMessage();
			Throwable cause = e.getCause();
			String causeClassName = cause == null ? null : cause.getClass().getSimpleName();
			logger.d("IOException, cause["+causeClassName+"], message["+ errorMessage+"] in FileSyncModule", e);
			// A SyncException or SyncCancelledException wrapped in an IOException is rethrown as
			// itself, so callers see the real sync outcome.
			if ( (cause !=null) && (cause instanceof SyncException)) {
				throw (SyncException) cause;
			}
			else if ( (cause !=null) && (cause instanceof SyncCancelledException)) {
				throw (SyncCancelledException) cause;
				
			}
			else {
				totalErrors++;
				throw e;
			}
		} finally {
			if (totalErrors == 0) {
				updateStorageInfo();
			}
			
			releaseHttpClient();
		}
	}

	private void clearProgress() {
        // Resets the callback's info text and clears its state and stage once the counts have been
        // added.
        super.callback.reportTotalCount(4);

		super.callback.reportInfo("");
		super.callback.setStateAndStage((SyncState) null, (SyncStage) null);
	}
	
	/**
	 * Despite its name, this records the settings' pending image and video counts with the sync
	 * reporter.
	 */
	private void reportStorageLimits() {
		SyncSettings store = SyncSettings.create(super.context);
		super.syncReporter.recordFileSyncRequest( store.getNumPendingImages(), store.getNumPendingVideos());
	}

	@Override
	public FileInformation getFileInformation() {
		FileInformation info = null;
		
		if ( super.callback.getSyncState() == SyncState.Photos_Sync) {
			info = (photoProgress != null) ? photoProgress.getFileInformation() : null;
		}
		else {
			info = (videoProgress != null) ? videoProgress.getFileInformation() : new FileInformation(null, null, null, 0L,0L, null);
		}
		
		return info;
	}
	
	/**
	 * Marks full sync done for each listed type. It is called only after a successful transfer.
	 */
	protected void enableFileTypes(List<MediaType> mediaTypes) {
		
		if(mediaTypes.contains(MediaType.IMAGE)) {
			this.mediaStore.setImageFullSyncDone(true);
		}
		
		if(mediaTypes.contains(MediaType.VIDEO)) {
			this.mediaStore.setVideoFullSyncDone(true);
		}
	}

	/**
	 * Copies the server's used and total sizes into SyncSettings. Any failure is logged and
	 * swallowed, because this runs in doSync's finally and must not replace the exception already
	 * in flight.
	 */
	protected void updateStorageInfo() {
		SyncSettings store = null;
		MediaStorageInfo information = new MediaStorageInfo();

		try {
			information = this.storageInfoClient.getStorageInfo();

			if (information != null) {
				store = SyncSettings.create(super.context);
				store.setFileStorageUsedImage(information.getPhotoUsedSize());
				store.setFileStorageUsedVideo(information.getVideoUsedSize());
				store.setFileStorageUsedTrash(information.getTrashUsedSize());
				store.setFileStorageLimit(information.getTotalSize());
			}

		} catch (Exception e) {

			logger.d("Error Updating the StorageInfo", e.getMessage());
		}
	}

	protected FullSyncPreferences createFileStore(Context context) {
		return FullSyncPreferences.getInstance(context);
	}

	
	/**
	 * Fills the placeholder only for a positive count. For zero or less, the placeholder is left
	 * for pluralizeCountMessage to turn into 0.
	 */
	private String replaceCount(int numPending, String pendingMessage, String placeholder) {
		if ( numPending > 0) {
			pendingMessage = pendingMessage.replace(placeholder, String.valueOf(numPending));
		}
		return pendingMessage;
	}
	
	// Fills remaining placeholders with 0 and turns "1 <type>s" into the singular form
	private static String pluralizeCountMessage(String message, String[] tags) {
		// The possessive pattern replaces every angle-bracketed, letters-only tag with 0. The loop
		// then makes a lone 1 singular: with the tag photo, "1 photos" becomes "1 photo". "11
		// photos" stays unchanged, because the lookbehind rejects a preceding digit.
		String cleared = message.replaceAll("<[a-zA-Z]++>", "0");
		for (String tag : tags) {
			cleared = cleared.replaceAll("(?<![0-9])1\\s" + tag + "s", "1 " + tag);
		}
		return cleared;
	}

	
	
	private void transferFiles(MediaDeleter remover, UploadTracker uploadTracker, MediaRestoreDownloader downloader, 
			SyncDirection syncDirection, boolean isDeferred) throws DeviceStorageLimitReachedException, 
			ServerStorageLimitExceededException, InvalidKeyException, SyncCancelledException, SyncException, 
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, 
			ClientProtocolException, IOException, GeneralSecurityException {
		
		// Deletions run in every direction. Uploads run only for Backup or Sync, and downloads
		// only for Restore or Sync.
		boolean hasDeletion = (remover != null) && remover.hasMedia();
		boolean hasDeletedImages = hasDeletion && remover.hasImages();
		boolean hasDeletedVideos = hasDeletion && remover.hasVideos();
		
		boolean hasUpload = (uploadTracker != null) && uploadTracker.hasMedia() && ((syncDirection == SyncDirection.Backup) || (syncDirection == SyncDirection.Sync));
		boolean hasUploadedImages = hasUpload && uploadTracker.hasImages();
		boolean hasUploadedVideos = hasUpload && uploadTracker.hasVideos();
		
		boolean hasDownloads = (downloader != null) && downloader.hasMedia() && ((syncDirection == SyncDirection.Restore) || (syncDirection == SyncDirection.Sync));
		boolean hasDownloadedImages = hasDownloads && downloader.hasImages();
		boolean hasDownloadedVideos = hasDownloads && downloader.hasVideos();
		
		
		if (hasUpload) {
			SyncSettings store = SyncSettings.create(super.context);

			long newBytes = uploadTracker.getTotalBytes();
			long storageLimit = store.getFileStorageLimit();
			long storageUsed = store.getTotalFileStorageUsed();
			// Example: limit 1000, used 900 and upload 150 give available 100 and overage 50. That
			// throws, and doSync stores 50 through addStorageUsage. With an overage of 0 or less,
			// the upload goes ahead.
			long storageAvailable = storageLimit - storageUsed;			
			long sizeOverage = newBytes - storageAvailable;

			StringBuilder message = new StringBuilder();
			message.append("Server storage limit[").append(storageLimit).append("], ");
			message.append("used[").append(storageUsed).append("], ");
			message.append("available[").append(storageAvailable).append("], ");
			message.append("required[").append(newBytes).append("], ");
			message.append("exceeded[").append(sizeOverage > 0).append(']');
			logger.b(message.toString());
			
			// The upload does not fit into the remaining server storage
			if (sizeOverage > 0) {
				throw new ServerStorageLimitExceededException(message.toString(), sizeOverage);
			}
			else {
				this.totalBytes += newBytes;

				// In a deferred run, bytes still count toward totalBytes for the estimator, but
				// the trackers' totals are left unchanged.
				if ( !isDeferred) {
					this.photoProgress.addTotalBytes( uploadTracker.getImageBytes());
					this.videoProgress.addTotalBytes( uploadTracker.getVideoBytes());

					// The tracker's itemsCompleted acts as the running total of items to handle.
					// The pending counts below subtract getSynced from it.
					this.photoProgress.addItemsCompleted( uploadTracker.getImageCount());
					this.videoProgress.addItemsCompleted( uploadTracker.getVideoCount());
				}
			}
		}
		
		if (hasDownloads) {			
			// Stale partial files are removed first, and their size is credited against the
			// required space.
			long deletedStalePartialFileSize = downloader.deleteStalePartialFiles();
			long newBytes = downloader.getTotalBytes();

			// Check to see if the space available on the device can hold all the download files
			// If we are going to exceed the remaining device space we need to cancel our downloads
			String downloadDir = StorageUtil.getUsableStoragePath(super.context);
			long localDirAvailBytes = StorageUtil.getAvailableSpace(downloadDir);
			logger.a("Download dir " + downloadDir + " has " + localDirAvailBytes + " byte(s) free with " +
					deletedStalePartialFileSize + " taken up by partial files.");

			// Example: newBytes 500, partial 100 and 350 bytes free give 350 < 400, so the
			// download is refused before any file is fetched.
			if (localDirAvailBytes < newBytes - deletedStalePartialFileSize) {
				throw new DeviceStorageLimitReachedException("Device Storage Limit Reached: " +
						"Attempting to download " + newBytes + " bytes of data, but only " + localDirAvailBytes +
						" of storage space is available on the device; cancelling download...");
			}

			this.totalBytes += newBytes;

			if ( !isDeferred) {
				this.photoProgress.addTotalBytes( downloader.getImageBytes());
				this.videoProgress.addTotalBytes( downloader.getVideoBytes());

				this.photoProgress.addItemsCompleted( downloader.getImageCount());
				this.videoProgress.addItemsCompleted( downloader.getVideoCount());
			}
		}
	
		// Deletions add to the item totals even in a deferred run.
		if (hasDeletion) {
			this.photoProgress.addItemsCompleted( remover.getImageCount());
			this.videoProgress.addItemsCompleted( remover.getVideoCount());
		}
		
		// The pending message is shown only when the item total exceeds what is already synced.
		// The Store update is still sent whenever either count is positive.
		if ((this.photoCounts.getSynced() > 0) || (this.photoProgress.getItemsCompleted() > 0)) {
			int numPendingPictures = this.photoProgress.getItemsCompleted() - this.photoCounts.getSynced();
			if (numPendingPictures > 0) {
				// show how many photos are still pending
				String rawMessage = pluralizeCountMessage(replaceCount(numPendingPictures, super.context.getString(StringIds.photos_pending), super.context.getString(StringIds.num_photos)),super.context.getResources().getStringArray(ArrayIds.sync_file_types_singular));
				StringBuffer raw = new StringBuffer(rawMessage);
				String message = raw.toString().replace(super.context.getString(StringIds.num_photos), Integer.toString(numPendingPictures));
				super.callback.setStatusMessage(SyncState.Photos_Sync, message);
			}
			super.callback.onProgressUpdate(SyncState.Photos_Sync, ProgressType.Store, -1, this.photoProgress.getItemsCompleted());
		}
		
		if ((this.videoCounts.getSynced() > 0) || (this.videoProgress.getItemsCompleted() > 0)) {
			int numPendingVideos = this.videoProgress.getItemsCompleted() - this.videoCounts.getSynced();
			if (numPendingVideos > 0) {
				// show how many videos are still pending
				String rawMessage = pluralizeCountMessage(replaceCount(numPendingVideos, super.context.getString(StringIds.videos_pending), super.context.getString(StringIds.num_videos)),super.context.getResources().getStringArray(ArrayIds.sync_file_types_singular));
				StringBuffer raw = new StringBuffer(rawMessage);
				String message = raw.toString().replace(super.context.getString(StringIds.num_videos), Integer.toString(numPendingVideos));
				super.callback.setStatusMessage(SyncState.Videos_Sync, message);
			}
			super.callback.onProgressUpdate(SyncState.Videos_Sync, ProgressType.Store, -1, this.videoProgress.getItemsCompleted());
		}
		
		// Must run before any delete, upload or download, because ProgressCallbacks forwards every
		// byte event to this estimator.
		this.progressCallbacks.setProgress(new SyncTimeEstimator(super.callback, super.context, this.totalBytes));
		
		// The photo state is set whenever photos are selected, even if there is nothing to move.
		if (this.syncPhotos){
			super.callback.setStateAndStage(SyncState.Photos_Sync, SyncStage.Transfer);
		}
		
		// For images the order is: delete, then upload, then download. Each step is preceded by
		// its own cancellation check.
		if (hasDeletedImages || hasUploadedImages || hasDownloadedImages) {
			if (hasDeletedImages) {
				super.checkCancelled("File Sync cancelled before deleting images!");				
				remover.deleteImages( this.photoCounts);
			}
			
			if (hasUploadedImages || hasDownloadedImages) {
				super.checkCancelled("File Sync cancelled before transferring images!");
				
				// Converts to kilobytes before narrowing to int. For example, 3,145,728 bytes
				// becomes 3072.
				int bytesDone = (int) (this.photoProgress.getBytesCompleted() / 1024);
				int bytesTotal = (int) (this.photoProgress.getTotalBytes() / 1024);
				
				super.callback.onProgressUpdate(SyncState.Photos_Sync, ProgressType.Start, this.photoCounts.getSynced(), this.photoProgress.getItemsCompleted());					
				super.callback.onStateProgress(SyncState.Photos_Sync, bytesDone, bytesTotal);
				super.callback.onProgressAbstract(this.photoCounts.getSynced(), this.photoProgress.getItemsCompleted());
				
				if (hasUploadedImages) {
					super.checkCancelled("File Sync cancelled before transmitting images!");
					this.photoProgress.setState( State.TRANSMIT);
					
					uploadTracker.syncImages( this.photoProgress);
				}
				
				if (hasDownloadedImages) {
					super.checkCancelled("File Sync cancelled before downloading images!");
					this.photoProgress.setState( State.DOWNLOAD);
					downloader.downloadNewFiles( this.photoProgress);
				}
				
				// Reports completed equal to total once the image transfers return.
				super.callback.onProgressAbstract( this.photoProgress.getItemsCompleted(), this.photoProgress.getItemsCompleted());
			}
		}
		
		// Sent whenever photos are selected, even if nothing was transferred, so listeners always
		// receive an End update.
		if ((this.syncPhotos) || hasDeletedImages) {
			sendModuleBroadcast("com.renratro.android.extra.intent.sync.rest.module.photo");
			
			super.callback.onProgressUpdate( SyncState.Photos_Sync, ProgressType.End, this.photoCounts.getSynced(), this.photoProgress.getItemsCompleted());
		}
		
		
		if (this.syncVideos){
			super.callback.setStateAndStage(SyncState.Videos_Sync, SyncStage.Transfer);
		}
		
		// Videos repeat the image sequence with the video tally and tracker.
		if (hasDeletedVideos || hasUploadedVideos || hasDownloadedVideos) {
			if (hasDeletedVideos) {
				super.checkCancelled("File Sync cancelled before deleting videos!");				
				remover.deleteVideos( this.videoCounts);
			}
			
			if (hasUploadedVideos || hasDownloadedVideos) {
				super.checkCancelled("File Sync cancelled before transferring videos!");
				
				int bytesDone = (int) (this.videoProgress.getBytesCompleted() / 1024);
				int bytesTotal = (int) (this.videoProgress.getTotalBytes() / 1024);
				
				super.callback.onProgressUpdate(SyncState.Videos_Sync, ProgressType.Start, this.videoCounts.getSynced(), this.videoProgress.getItemsCompleted());					
				super.callback.onStateProgress(SyncState.Videos_Sync, bytesDone, bytesTotal);
				super.callback.onProgressAbstract(this.videoCounts.getSynced(), this.videoProgress.getItemsCompleted());				
				
				if (hasUploadedVideos) {
					super.checkCancelled("File Sync cancelled before transmitting videos!");
					this.videoProgress.setState( State.TRANSMIT);
					
					uploadTracker.syncVideos( this.videoProgress);
				}
				
				if (hasDownloadedVideos) {
					super.checkCancelled("File Sync cancelled before downloading videos!");
					this.videoProgress.setState( State.DOWNLOAD);
					downloader.downloadModifiedFiles( this.videoProgress);
				}
				
				super.callback.onProgressAbstract( this.videoProgress.getItemsCompleted(), this.videoProgress.getItemsCompleted());
			}
		}
		
		if ((this.syncVideos) || hasDeletedVideos) {
			sendModuleBroadcast("com.renratro.android.extra.intent.sync.rest.module.video");
			
			super.callback.onProgressUpdate( SyncState.Videos_Sync, ProgressType.End, this.videoCounts.getSynced(), this.videoProgress.getItemsCompleted());
		}
	}
	
	
	/**
	 * LocalBroadcastManager delivers only to receivers registered in this process.
	 */
	private void sendModuleBroadcast(String moduleName) {
		Intent intent = new Intent(AppConstants.ACTION_SYNC_MODULE);
		intent.putExtra("com.renratro.android.extra.intent.sync.rest.module", moduleName);
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance( super.context);
		lbm.sendBroadcast(intent);
	}

	/**
	 * Stores the byte overage in SyncSettings, then tells the callback that the server limit was
	 * reached.
	 */
	private void addStorageUsage(long totalFileStorageAttemptedBytes) {
		SyncSettings store = SyncSettings.create( super.context);
		store.setAttemptedWebStorageExceededBytes(totalFileStorageAttemptedBytes);
		
		super.callback.onStorageLimitReached();
	}

	
	/**
	 * Bridges transfer events to the current SyncTimeEstimator. Uploads add done bytes, deletions
	 * add to the total, and downloads go through recordBytes.
	 */
	private final class ProgressCallbacks implements SyncEventListener {

		private SyncTimeEstimator progress;
		
		public ProgressCallbacks() {
			
		}
		
		@Override
		public void onRemoteStatus(String message) throws SyncCancelledException {
			// Uses the outer task's checkCancelled, so a cancelled sync throws
			// SyncCancelledException with this status text as its message.
			checkCancelled(message);
		}

		@Override
		public void uploadItem(long bytes) throws IOException {
			this.progress.addBytesDone(bytes);
		}

		@Override
		public void deleteItem(long bytes) {
			this.progress.addTotalBytes(bytes);
		}

		@Override
		public void downloadItem(long bytes) throws ClientProtocolException, IOException, SyncCancelledException {
			this.progress.recordBytes(bytes);
		}

		public void setProgress(SyncTimeEstimator progress) {
			this.progress = progress;
		}
		
	}
	
	@Override
	public void reportProgress(SyncState type, int items, int kilobytes) {
		ProgressTracker progress = null;
		ComponentSyncResults results = null;

		if ( type == SyncState.Photos_Sync) {
			progress = this.photoProgress;
			results = this.photoCounts;
		}
		else if ( type == SyncState.Videos_Sync) {
			progress = this.videoProgress;
			results = this.videoCounts;
		}
		else {
			return;
		}

		// The long literal keeps the multiplication from overflowing. For example, 3,000,000 KB is
		// 3,072,000,000 bytes, which is more than an int can hold.
		long bytes = kilobytes * 1024l;

		results.incrementSynced(items);
		progress.addItemsCompleted(items);
		progress.setBytesCompleted(bytes);
		progress.addTotalBytes(bytes);
	}

}
