package com.renratro.android.sync.file.rest;

import android.content.Context;
import android.text.TextUtils;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.file.rest.database.FileRecordStore;
import com.renratro.android.sync.file.rest.mediafile.MediaFileApi;
import com.renratro.android.sync.file.rest.model.MediaFile;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.reporting.SyncReporter;
import com.renratro.android.sync.reporting.model.FileInformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * A class to post files to the file service
 *
 */
public class FileRestPoster {
  /**
   * Posts file metadata in batches and saves the server replies locally.
   */
  private static Logger logger = LoggerFactory.a(FileRestPoster.class);

  private FileRecordStore mediaFileStore;
  private MediaFileApi restService;
  private int batchSize;
  private long availableStorage;
  private long uploadedBytes;
  private boolean initialSync;
  private Context context;

  /**
   * Constructs a new file rest poster for initial sync.
   *
   * @param context Application context
   * @param syncManagerCallback The sync manager callback
   * @see MediaFileApi#create(Context, SyncManagerCallback)
   */
  public FileRestPoster(Context context, SyncManagerCallback syncManagerCallback) {
    this(context, syncManagerCallback, 0);
    // Set after delegating, so initial sync starts from zero uploaded bytes and skips the storage
    // check.
    initialSync = true;
  }
  
  /**
   * Constructs a new file rest poster for non-initial sync.
   *
   * @param context Application context
   * @param syncManagerCallback The sync manager callback
   * @param uploadedBytes The number of bytes already uploaded to the backup
   * @see MediaFileApi#create(Context, SyncManagerCallback)
   */
  public FileRestPoster(Context context, SyncManagerCallback syncManagerCallback, long uploadedBytes) {
    this.context = context;
    this.uploadedBytes = uploadedBytes;
    
    this.restService = MediaFileApi.create(context, syncManagerCallback);
    this.mediaFileStore = FileRecordStore.getInstance(context);
    
    SyncSettings settings = SyncSettings.create(context);
    this.batchSize = settings.getFileBatchSize();
    // Computed once per poster and may be negative; uploadedBytes grows as batches succeed.
    this.availableStorage = settings.getFileStorageLimit() - settings.getTotalFileStorageUsed();
  }

  /**
   * Uploads the pending files to the backup.
   *
   * @throws IOException 
   * @see MediaFileApi#updateFiles(List)
   * @see MediaFileApi#createFiles(List)
   */
  public void postPendingFiles() throws IOException {
    List<MediaFile> unuploadedFiles = mediaFileStore.findUnuploaded();
    List<MediaFile> postedFiles = new ArrayList<MediaFile>(unuploadedFiles.size());
    for (MediaFile mediaFile : unuploadedFiles) {
      if (TextUtils.isEmpty(mediaFile.getHash())) {
        // Files without a hash are dropped locally instead of being posted.
        this.mediaFileStore.deleteFile(mediaFile); // Delete files without a hash locally
      } else {
        postedFiles.add(mediaFile);
      }
    }
    postFiles(postedFiles);
  }

  /**
   * Uploads the list of files supplied to the backup.
   *
   * @throws IOException 
   * @see MediaFileApi#updateFiles(List)
   * @see MediaFileApi#createFiles(List)
   */
  public List<MediaFile> postFiles(List<MediaFile> files) throws IOException {
    List<MediaFile> allUploadedFiles = new ArrayList<MediaFile>(files.size());

    List<MediaFile> batchedFiles = new ArrayList<MediaFile>(batchSize);
    int numberOfFiles = files.size();
    for (int i = 0; i < numberOfFiles; i++) {
      MediaFile mediaFile = files.get(i);
      mediaFile.setServerId(null);
      mediaFile.setOnDevice(true);
      mediaFile.setPendingTransmit(true);
      batchedFiles.add(mediaFile);

      // The list is cleared after each post, so this fires when a batch is full or at the last
      // file. Example: batchSize 3 and 7 files post 3, 3 and 1. batchSize must be positive,
      // because zero throws ArithmeticException at the modulo.
      if (batchedFiles.size() % batchSize == 0 || i == numberOfFiles - 1) {
        // The check uses the bytes counted before this batch, so one batch can go past the limit.
        // The first failed check stops all later batches.
        if (initialSync || uploadedBytes <= availableStorage) {
          List<MediaFile> uploadedFiles = postBatch(batchedFiles);
          allUploadedFiles.addAll(uploadedFiles);
          batchedFiles.clear();
        }
        else {
          logger.a("Available storage exceeded. Stop posting files.");
          break;
        }
      }
    }
    return allUploadedFiles;
  }

  /**
   * Responses are paired with the batch by index, so the server must reply in the same order with
   * at least as many entries.
   */
  private List<MediaFile> postBatch(List<MediaFile> batch) throws IOException {
    int batchSize = batch.size();

    // Post file metadata to the server
    List<MediaFile> postResponses = restService.createFiles(batch);

    List<MediaFile> recordsToSave = new ArrayList<MediaFile>(batchSize);

    // Update file metadata with the response
    for (int i = 0; i < batchSize; i++) {
      MediaFile response = postResponses.get(i);
      MediaFile original = batch.get(i);
      String originalPath = original.getPath();
      if (response.getStatusCode() != 200) {
        logger.d(String.format("POST response for file [%s]: status code [%d], status message [%s], error type [%s].",
                originalPath,
                response.getStatusCode(),
                response.getStatusMessage(),
                response.getErrorType()));
        if (!initialSync
          && response.getStatusCode() == 400
          && response.getErrorType().equalsIgnoreCase("InvalidFileRecordSizeException")) {
          reportRecordSizeError(original, response.getStatusMessage());
        }
        // Failed entries are neither counted nor saved locally.
        continue; // Ignore non 200 responses
      } else if (response.isPendingTransmit()) {
        // Only pending-transmit replies count toward uploadedBytes, which drives the storage check
        // in postFiles.
        uploadedBytes += response.getSize();
      }

      // The response object is what gets saved, so local fields are copied onto it from the
      // original.
      response.setInternalId(original.getInternalId());
      response.setLastModified(original.getLastModified());
      response.setPath(originalPath);
      response.setFingerprint(original.getFingerprint());
      // Copied only when present, so a null does not overwrite the response's upload id.
      if (original.getUploadId() != null) {
        response.setUploadId(original.getUploadId());
      }
      recordsToSave.add(response);
    }

    // Runs before the local save; if it throws, nothing from this batch is saved.
    if (!initialSync) {
      // Update on device flags on the server
      markOnDevice(recordsToSave);
    }

    // Update file metadata stored locally
    mediaFileStore.saveFiles(recordsToSave);

    return recordsToSave;
  }

  /**
   * Changes the flags on the passed records, so the local save that follows stores them too.
   */
  private void markOnDevice(List<MediaFile> mediaFiles) throws IOException {
    List<MediaFile> filesToUpdate = new ArrayList<MediaFile>(mediaFiles.size());

    for (MediaFile mediaFile : mediaFiles) {
      // We only need to mark on device flag if it's false or pending create
      if (!mediaFile.isOnDevice() || mediaFile.isPendingCreate()) {
        mediaFile.setOnDevice(true);
        mediaFile.setPendingCreate(false);
        filesToUpdate.add(mediaFile);
      }
    }

    if (filesToUpdate.size() > 0) {
      restService.updateFiles(filesToUpdate);
    }
  }
  
  private void reportRecordSizeError(MediaFile original, String errorMessage) {
    SyncReporter syncReporter = SyncReporter.getInstance(context);
    FileInformation fileInfo = new FileInformation(original.getName(),
                                                   original.getHash(),
                                                   original.getMimeType(),
                                                   original.getSize(),
                                                   original.getLastModified(),
                                                   SyncDirection.Backup.toString());
    syncReporter.recordSyncWarningWithFile(20006, errorMessage, fileInfo);    
  }
}
