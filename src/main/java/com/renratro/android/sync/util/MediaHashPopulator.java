/*
 * Walks MediaStore content URIs and keeps a file-hash database in step with the media files on the
 * device. populateMediaHashes first marks the stored rows for the given URIs as not existing. It
 * then queries each URI and checks each row's file on disk: an unchanged file has its stored ID
 * collected, while a new or changed file gets a SHA-256 hex hash and a fresh inserted row. The
 * collected IDs are marked existing at the end, and the database is closed however the scan ends.
 * The callback is polled for cancellation before every row and receives stage and scanning
 * messages for image and video URIs.
 */
package com.renratro.android.sync.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.ResourceIds.StringIds;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.file.asyncml.database.FileHashDatabase;
import com.renratro.android.sync.file.asyncml.model.FileHashRow;
import com.renratro.android.sync.media.MediaColumns;
import com.renratro.android.util.web.MediaTypes;
import com.renratro.android.util.util.FileUtils;
import com.renratro.android.util.util.HashUtil;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.util.MimeTypeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class MediaHashPopulator {
	private static final Logger logger = LoggerFactory.a(MediaHashPopulator.class);

	private final Context context;
	private final SyncManagerCallback callback;
	private final FileHashDatabase hashStore;
	private final List<Uri> uris;
	/**
	 * Read once from SyncSettings in the constructor. Files larger than this byte count are
	 * skipped, but a file of exactly this size is still hashed.
	 */
	private long fileSizeLimit; 

	public MediaHashPopulator(Context context,SyncManagerCallback callback, List<Uri> uris) {
		super();
		this.context = context;
		this.callback = callback;
		this.uris = uris;
		this.hashStore = FileHashDatabase.getInstance(context);
        SyncSettings prefs = SyncSettings.create(context); 
        this.fileSizeLimit = prefs.getFileSizeLimit();
        
	}

	public void populateMediaHashes()
			throws SyncCancelledException {

		logger.b("Populating media hashes");
		try {
			// Runs before the scan so that only files later confirmed unchanged are re-marked by
			// markExisting. Newly hashed files are written through insertFileHash instead of being
			// collected.
			hashStore.markNotExisting(uris);
			List<Long> mediaFiles = new ArrayList<Long>();

			if (uris != null && !uris.isEmpty()){
				for (Uri uri : uris){
					notifyScanStage(uri, false);
					
					processCursor(uri,mediaFiles);					
				}
			}
			
			if (mediaFiles.size() > 0) {
				//save off the ones that exists (if there are any)
				hashStore.markExisting(mediaFiles);
			}

		} finally {
			// Runs on success, on cancellation and on any other exception from the scan.
			hashStore.close();
		}
	}

	private void processCursor(Uri mediaUri, List<Long> mediaFiles) throws SyncCancelledException{
		String mediaType = MediaTypes.mimeTypeFromUri(mediaUri);
		Cursor c = null;
		
		notifyScanning(mediaUri);
		
		try {
			c = context.getContentResolver().query(mediaUri, MediaColumns.projection, null, null, null);
			if (c == null) {
				return;
			}			
			
			// One 8 KB buffer is shared by every hash computed for this URI rather than being
			// allocated per file.
			byte[] copybuf = new byte[8192];
			
			int rowsToProcess = c.getCount();
			int rowsProcessed = 0;			
			while (c.moveToNext()) {
				// A cancellation thrown here escapes the loop. Per-row IOExceptions, by contrast,
				// are caught below, so one unreadable file does not stop the scan.
				throwIfCancelled();
                try {
        			boolean processed = processRow(mediaUri, mediaType, c, copybuf, mediaFiles);
        			// Counted after processRow returns, so the log is one-based: a failure on the
        			// third of ten rows reads row: 3 of 10.
        			rowsProcessed++;
        			if (!processed){
            			logger.b("Population of media hash was not successful for row: " + rowsProcessed + " of " + rowsToProcess);
        			}
                } catch (IOException e) {
                	logger.c("Unable to populate media hash", e);
                }
			}
		} finally {			
			IoUtils.closeQuietly(c);			
		}
	}
	
	private boolean processRow(Uri mediaUri, String mediaType,
			Cursor c, byte[] copybuf, List<Long> mediaFiles) throws IOException {
		
		if (c.getColumnCount() == 0) {
			// This is unlikely to ever happen but lets be safe
			logger.c("File cursor is empty. Skipping hash...");
			return false; // don't process this file
		}
		
		// column 2 holds the file path
		String filePath = c.getString(2);
		if (filePath != null) 
		{							
			File file = new File(filePath);
			// Missing, empty and over-limit files all return false without touching the hash
			// database.
			if (!file.exists()) {
				logger.d("File[" + filePath + "] was not found. Skipping hash...");
				return false;
			}			
			
			long fileSize = file.length();
			long dateModified = file.lastModified();
			
			if (fileSize == 0) {	
				logger.d("File[" + filePath + "] was found with a size of 0. Skipping hash...");
				return false;
			}
			
			if (fileSize > fileSizeLimit) {
				logger.b("File [" + filePath + "] size [" + fileSize +"] greater than FileSizeLimitInBytes [" + fileSizeLimit + "]");
				return false;
			}
			
			String mimeType = null;
			// Columns are read by position from MediaColumns.projection. Index 0 is the MediaStore
			// ID used to build the content URI, and index 3 is the MIME type used as a fallback.
			long fileID = c.getLong(0);						
			String fileName = file.getName();									
			// The MIME type guessed from the file name wins. Only when that gives null is the
			// MediaStore type used, and the file name is then rebuilt with buildFileName for that
			// type.
			mimeType = MimeTypeUtil.getMimeType(fileName);
			if (mimeType == null) {		                                             	
				mimeType = c.getString(3);
				if(mimeType != null) {
					fileName = FileUtils.buildFileName(fileName, mimeType);
				}
			}
			
			try{
				populateHash(mediaUri, mediaType, fileID, filePath, fileName, mimeType, fileSize, dateModified, copybuf, mediaFiles);
				return true;
			} catch (InvalidParameterException e) {
				// Unsucessful populate hash, move onto the next one
        		logger.d("Unable to populate media hash for file : " + fileName, e);
				return false;
        	}
		}else{
			logger.d("Null FilePath returned");
			return false;
		}
	}

	private void throwIfCancelled() throws SyncCancelledException {
		if (callback.isCancelled()) {
			throw new SyncCancelledException("Sync cancelled");
		}
	}	
	
	private void populateHash(Uri mediaUri, String mediaType, long fileID, String filePath, String fileName, String mimeType,						
					long fileSize,long dateModified, byte[] copybuf, List<Long> mediaFiles) throws IOException, FileNotFoundException {

				FileHashRow fileRow = hashStore.getFileHashByPath(filePath);

				// A stored row is reused only when both its size and its last-modified time match
				// the file on disk. Any difference, or no row at all, forces a rehash.
				if (fileRow == null || fileRow.getFileSize() != fileSize || fileRow.getDateModified() != dateModified) {
					// file is not in our hash table (could be new or changed)  
					Uri mediaOnDeviceUri = ContentUris.withAppendedId(mediaUri, fileID);
	
					// The bytes are read through the content resolver at the media URI with the ID
					// appended (ID 42 gives the URI ending in /42), not through the file path.
					String fileHash = computeFileHash(context, mediaOnDeviceUri, copybuf);
	
					hashStore.insertFileHash(filePath, fileName,	mimeType, mediaType, fileHash, fileSize, dateModified, true, false,true);
				}else{
					// Collects the hash database's own file ID, not the MediaStore ID, for the
					// final markExisting call.
					mediaFiles.add(fileRow.getFileID());
				}
	}

	private String computeFileHash(Context context, Uri fileUri, byte[] copybuf)
			throws FileNotFoundException, IOException {

		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(fileUri);
			return HashUtil.sha256StreamHex(in, copybuf);

		} finally {
			IoUtils.closeQuietly(in);
		}

	}
	
	private void notifyScanStage(Uri mediaUri, boolean prepare){
		SyncManagerCallback.SyncStage currentStage = null;
		
		if (prepare){
			currentStage = SyncManagerCallback.SyncStage.Prepare;
		}else{
			currentStage = SyncManagerCallback.SyncStage.Scan;
		}

		// Only the external image and video URIs map to a sync state; any other URI gets no stage
		// update.
		if(mediaUri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)){
			callback.setStateAndStage(SyncManagerCallback.SyncState.Photos_Sync, currentStage);
		}else if(mediaUri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)){
			callback.setStateAndStage(SyncManagerCallback.SyncState.Videos_Sync, currentStage);
		}
	}
	
	private void notifyScanning(Uri mediaUri){
		if(mediaUri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)){
			callback.reportInfo(context.getString(StringIds.scanning_images));		
		}else if(mediaUri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)){
			callback.reportInfo(context.getString(StringIds.scanning_videos));
		}
	}
	
}
