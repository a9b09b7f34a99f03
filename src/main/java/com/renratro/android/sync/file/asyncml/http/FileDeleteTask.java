/*
 * Deletes on the device the images and videos the server marks for deletion, then reports each one
 * back. deleteImages and deleteVideos pass the lists filled through addFileData to deleteFiles,
 * together with the matching MediaStore URI. For each file, deleteFiles finds its hash record and,
 * when the file is still on disk, removes the MediaStore entry and the record and counts a
 * client-side delete. It then calls sendFile so the server hears about the file whatever happened
 * locally.
 */
package com.renratro.android.sync.file.asyncml.http;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.renratro.android.sync.R;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.file.asyncml.database.FileHashDatabase;
import com.renratro.android.sync.file.asyncml.model.FileData;
import com.renratro.android.sync.file.asyncml.model.FileHashRow;
import com.renratro.android.sync.models.ComponentSyncResults;
import com.renratro.android.sync.results.ImageSyncResults;
import com.renratro.android.sync.results.VideoSyncResults;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import org.apache.http.client.ClientProtocolException;

public class FileDeleteTask extends FileSyncTask {

	public FileDeleteTask(Context context, SyncManagerCallback callback,
			FileTransferListener transferHandler, boolean syncImages,
			boolean syncVideos) {
		// The operation name "delete" is what sendFile passes to the transfer listener for every
		// file here.
		super(context, callback, transferHandler, syncImages, syncVideos, "delete");
	}
	
	public void deleteImages(ImageSyncResults results) throws SyncException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, SyncCancelledException {
		// Nothing runs when no image was queued, which includes the case where image sync is off,
		// since addFileData queues images only when syncImages is set.
		if (hasImages()) {
			log.b("Deleting Images...");
			deleteFiles(pendingImages, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, results);
		}
	}
	
	public void deleteVideos(VideoSyncResults results) throws SyncException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, SyncCancelledException {
		if (hasVideos()) {
			log.b("Deleting Videos...");
			deleteFiles(pendingVideos, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, results);
		}
	}
	
	private void deleteFiles(List<FileData> pendingFiles, Uri uri, ComponentSyncResults results) throws NumberFormatException, ClientProtocolException, IOException, SyncCancelledException {
		int count;
		FileHashRow fileHashRow;
		FileHashDatabase database = FileHashDatabase.getInstance(context);
		try {
			for (FileData fileData : pendingFiles) {
				callback.reportInfo(context.getString(R.string.deleting_file_colon) + " "
					+ fileData.name);
				count = 0;
				// A non-blank sourceId is treated as the record's numeric id and parsed with
				// Long.parseLong, which throws NumberFormatException for non-numeric text.
				// Otherwise the record is looked up by name, hash and size.
				if (fileData.sourceId != null && !fileData.sourceId.trim().isEmpty()) {
					fileHashRow = database.getFileHashById(Long.parseLong(fileData.sourceId));
				} else {
					fileHashRow = database.getFileHashByNameHashSize(fileData.name, fileData.hash, fileData.size);
				}
				
				if (fileHashRow != null) {
					// The hash record is removed only after the file is found on disk; a record
					// whose file is gone stays in the database.
					if (new File(fileHashRow.getFilePath()).exists()) {
						// The MediaStore row is matched by its _data column, which holds the
						// file's full path; count is the number of rows the resolver removed.
						count = contentResolver.delete(uri, "_data = ?", new String[]{fileHashRow.getFilePath()});
						database.deleteFileHash(fileHashRow.getFileID());
					} else {
						log.c("Cannot find file with path "
							+ fileHashRow.getFilePath());
					}
				} else {
					log.c("File record not found for file with name "
						+ fileData.name);
				}
				if (count > 0) {
					results.incrementDeletedOnClient();
				}
				// send file record delete notification to the server
				transferHandler.onRemoteStatus("Sync cancelled while transmitting file: "
						+ fileData.name);
				// sendFile runs even when no record or file was found, with upload true and no
				// sync id.
				sendFile(true, null, fileData, operationName);
			}
		} finally {
			// The database is closed even when a lookup or sendFile throws part way through the
			// list.
			database.close();
		}
	}
}
