/*
 * Static helpers for sync. Two methods build and throw a SyncIOException, one rewrites the token
 * field of file records, and one refreshes the stored storage-usage figures from the media file
 * API in a background task.
 */
package com.renratro.android.sync.util;

import android.content.Context;
import android.os.AsyncTask;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.sync.exceptions.SyncIOException;
import com.renratro.android.sync.file.asyncml.model.FileData;
import com.renratro.android.sync.file.rest.mediafile.MediaFileApi;
import com.renratro.android.sync.file.rest.model.MediaStorageInfo;
import com.renratro.android.util.util.AsyncTaskCompat;

import java.util.List;

import net.sf.microlog.core.LoggerFactory;

public class SyncUtils {

	/**
	 * Always throws; the exception is tagged with sync status from the given NetworkUtil before it
	 * leaves.
	 */
	public static void throwSyncIOException(NetworkUtil networkUtil, String message) throws SyncIOException {
		SyncIOException exception = new SyncIOException(message);
		exception.setSyncStatus(networkUtil);
		throw exception;
	}
	
	public static void throwSyncIOExceptionWithCause(String message, Throwable t) throws SyncIOException {
		SyncIOException exception = new SyncIOException(message);
		exception.initCause(t);
		throw exception;
	}
	
	/**
	 * This function will append token info to each FileData in the list
	 * @param token the token to append
	 * @param fileDatas the files to update
	 */
	public static void appendTokenToFiles(String token,List<FileData> fileDatas, boolean addDesp){
		StringBuilder temp;
		// Null entries are skipped, and each existing token is overwritten rather than appended
		// to.
		for (FileData fileData : fileDatas) {
			if(fileData != null){
				temp = new StringBuilder();
				// The result is FileData.addExtra, then downlaodespCharacter or a single space,
				// then the token. With addDesp false and token abc, the value ends in a space
				// followed by abc.
				temp.append(FileData.addExtra);
				if(addDesp){
					temp.append(FileData.downlaodespCharacter);
				}else{
					temp.append(" ");
				}
				temp.append(token);
				
				fileData.token = temp.toString();
			}
		}	
	}


	/**
	 * This function will update storage info of user
	 * 
	 * @param context
	 *            - current context
	 * @param mediaApi
	 *            - the API used to read the storage info
	 */
	public static void updateMediaStorageUsage(final Context context, final MediaFileApi mediaApi) {
		// Returns at once while the request runs in a background task. The code expects the
		// context passed after the task to arrive as params[0].
		AsyncTaskCompat.executeParallel(new AsyncTask<Object, Object, Void>() {

			@Override
			protected Void doInBackground(Object... params) {

				Context activity = (Context) params[0];
				try {

					MediaStorageInfo storageInfo = mediaApi.getStorageInfo();
					// A null result leaves every stored figure unchanged. Any exception is caught
					// and handed to the logger, so callers never see a failure.
					if (storageInfo != null) {
						SyncSettings prefs = SyncSettings.create(activity);

						prefs.setFileStorageUsedImage(storageInfo.getPhotoUsedSize());
						prefs.setFileStorageUsedVideo(storageInfo.getVideoUsedSize());
						prefs.setFileStorageUsedTrash(storageInfo.getTrashUsedSize());

						prefs.setFileStorageLimit(storageInfo.getTotalSize());
					}
				} catch (Exception e) {
					// log error message
					LoggerFactory.a(SyncUtils.class).c(e);
				}

				return null;
			}
		}, context);

	}


}
