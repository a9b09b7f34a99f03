package com.renratro.android.sync.file.asyncml.http;

import android.content.Context;

import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.CloudException;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.file.asyncml.cloud.ChunkedFileUploader;
import com.renratro.android.sync.file.asyncml.cloud.FileUploader;
import com.renratro.android.sync.file.asyncml.cloud.MultipartFileUploader;
import com.renratro.android.sync.file.asyncml.database.FileHashDatabase;
import com.renratro.android.sync.file.asyncml.model.FileData;
import com.renratro.android.sync.file.asyncml.model.FileHashRow;
import com.renratro.android.sync.util.ProgressInputStream;
import com.renratro.android.sync.util.ProgressTracker;
import com.renratro.android.util.util.IoUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.List;

/**
 * Uploads the queued images and videos to the cloud locations the server gave, acks each file and
 * collects the ids of the files sent.
 */
public class MediaTransmitTask extends FileSyncTask {

	private final List<Long> syncedFileIds;

	public MediaTransmitTask(Context context, SyncManagerCallback callback,
			FileTransferListener transferHandler, boolean syncImages,
			boolean syncVideos, List<Long> syncedFileIds) {
		super(context, callback, transferHandler, syncImages, syncVideos, "transmit");
		this.syncedFileIds = syncedFileIds;
	}

	public void transmitImages(ProgressTracker progressTracker) throws IOException, SyncCancelledException, GeneralSecurityException {
		if (hasImages()) {
			log.b("Transmitting Images...");
			transmitFiles(pendingImages, progressTracker);
		}
	}

	public void transmitVideos(ProgressTracker progressTracker) throws IOException, SyncCancelledException, GeneralSecurityException {
		if (hasVideos()) {
			log.b("Transmitting Videos...");
			transmitFiles(pendingVideos, progressTracker);
		}
	}

	private void transmitFiles(List<FileData> files, ProgressTracker progressTracker) throws IOException, SyncCancelledException, GeneralSecurityException {
		FileHashDatabase database = FileHashDatabase.getInstance(context);
		try {
			for (FileData fileData : files) {
				transferHandler.onRemoteStatus("Sync cancelled while transmitting file: " + fileData.name);
				progressTracker.setFileInformation(fileData.name, fileData.hash, fileData.mimeType, fileData.size, 0, "Backup");
				FileHashRow row = fileData.sourceId != null && !fileData.sourceId.trim().isEmpty()
						? database.getFileHashById(Long.parseLong(fileData.sourceId))
						: database.getFileHashByNameHashSize(fileData.name, fileData.hash, fileData.size);
				if (row == null) {
					log.c("File record not found for file with name " + fileData.name);
					progressTracker.onItemFailed(fileData.size);
					continue;
				}
				InputStream stream = null;
				InputStream digestStream = null;
				try {
					stream = new ProgressInputStream(new FileInputStream(row.getFilePath()), progressTracker, transferHandler, fileData.name, false);
					FileUploader uploader;
					if (fileData.token != null) {
						digestStream = new FileInputStream(row.getFilePath());
						uploader = new ChunkedFileUploader(transferHandler, fileData.token, stream, fileData, database, context, digestStream, row);
					} else {
						uploader = new MultipartFileUploader(transferHandler, stream, fileData, database);
					}
					if (uploader.isMultipartUpload(fileData)) {
						uploader.upload(fileData, row);
					} else {
						uploader.uploadSingle();
					}
				} catch (CloudException e) {
					log.d("Cloud error while transmitting file [" + fileData.name + "]", e);
					reportFailure(e, fileData, e instanceof ATTCEException);
					progressTracker.onItemFailed(fileData.size);
					sendFile(false, null, fileData, operationName);
					continue;
				} finally {
					IoUtils.closeQuietly(stream);
					IoUtils.closeQuietly(digestStream);
				}
				sendFile(true, null, fileData, operationName);
				syncedFileIds.add(row.getFileID());
				progressTracker.onItemCompleted();
			}
		} finally {
			database.close();
		}
	}
}
