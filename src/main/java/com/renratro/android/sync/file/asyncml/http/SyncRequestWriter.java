/*
 * Streams a sync request body: a request element holding a sync element, with one record for each
 * file hash taken from FileHashDatabase. In delete mode each record also states whether the file
 * is to be created or deleted, and delete counts per media type are kept for the caller. Every
 * written file id is appended to the caller's fileIds list, and any multipart upload progress
 * stored for a file goes into its record. After the records, the callback is told the writing is
 * complete unless skipCompletion is set.
 */
package com.renratro.android.sync.file.asyncml.http;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.renratro.android.servicecommon.ama.reporting.EventReport;
import com.renratro.android.servicecommon.base.AsyncMlContentProducer;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.file.asyncml.database.FileHashDatabase;
import com.renratro.android.sync.file.asyncml.model.FileHashRow;
import com.renratro.android.sync.file.asyncml.model.PartRow;
import com.renratro.android.util.web.MediaTypes;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SyncRequestWriter extends AsyncMlContentProducer {
	private static final Logger log = LoggerFactory.a(SyncRequestWriter.class);
	
	private final Context context;
	private final SyncManagerCallback callback;
	private final boolean deleteMode;
	private final List<Uri> uris;
	/**
	 * A list owned by the caller that this writer appends to; it must be mutable, and ids are
	 * added in the order the records are written.
	 */
	private final List<Long> fileIds;
	/**
	 * Counted while records are built and never reset, so they cover everything written by this
	 * instance.
	 */
	private int imageDeleteCount = 0;
	private int videoDeleteCount = 0;
	private boolean skipCompletion = false;

	public SyncRequestWriter(Context context,
			SyncManagerCallback callback, EventReport report, boolean deleteMode, List<Uri> uris, List<Long> fileIds, boolean skipCompletion) {
		super(report);
		this.context = context;
		this.callback = callback;
		this.deleteMode = deleteMode;
		this.uris = uris;
		this.fileIds = fileIds;
		this.skipCompletion = skipCompletion;
	}

	@Override
	public final void writeContent(OutputStream outputStream) throws IOException {
		// The database is closed in finally even when writing fails or the sync is cancelled.
		FileHashDatabase database = getDatabase(context);
		try {
			outputStream.write("<request>".getBytes());
			outputStream.write("<sync>".getBytes());
			writeRecords(outputStream, database);
			outputStream.write("</sync>".getBytes());
			outputStream.write("</request>".getBytes());
		} finally {
			database.close();
		}
	}

	/**
	 * Protected so that a subclass can supply a different database.
	 */
	protected FileHashDatabase getDatabase(Context context) {
		return FileHashDatabase.getInstance(context);
	}

	private void writeRecords(OutputStream outputStream, FileHashDatabase database)
			throws IOException {
		log.b("Writing Content");

		List<FileHashRow> fileHashes;
		if (deleteMode) {
			// Delete mode reads the unsynced hashes for the given URIs; otherwise the existing
			// ones are read.
			fileHashes = database.getUnsyncedFileHashes(uris);
		} else {
			fileHashes = database.getExistingFileHashes(uris);
		}
		for(int i=0; i< fileHashes.size(); i++) {
			// Cancellation is checked before each record. writeContent may only throw IOException,
			// so the SyncCancelledException travels as its cause.
			if(callback.isCancelled()) {
				IOException ioException = new IOException();
				ioException.initCause(
					new SyncCancelledException(
							"Sync cancelled while writing hashes!"));
				throw ioException;
			}
			FileHashRow fileHash = fileHashes.get(i);
			// The id is added before the record is written, so an id can be in the list even if
			// writing that record fails.
			this.fileIds.add(fileHash.getFileID());
			outputStream.write(buildRecordXml(fileHash, database).getBytes());
		}
		
		log.b("Finished writing content");
		if (!this.skipCompletion) {
			sendCompletion();
		}
	}
	
	public String buildRecordXml(FileHashRow fileHash, FileHashDatabase database) 
			throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("<record");
		appendAttribute(sb, "data-type", (Object) MediaTypes.fileTypeFromMime(fileHash.getContentType()));
		if (deleteMode) {
			String operation;
			// Existing files are sent as "create" and missing ones as "delete"; only deletes bump
			// the image or video count, matched by exact content type.
			if (fileHash.isExists()) {
				operation = "create";
			} else {
				operation = "delete";
				if (MediaStore.Images.Media.CONTENT_TYPE.equals(fileHash.getContentType())) {
					imageDeleteCount++;
				} else if (MediaStore.Video.Media.CONTENT_TYPE.equals(fileHash.getContentType())) {
					videoDeleteCount++;
				}
			}
			appendAttribute(sb, "operation", (Object) operation);
		}
		sb.append(">");
		sb.append("<![CDATA[");
		sb.append("<content");
		appendAttribute(sb, "xmlns", (Object) "http://content.android.sync.ama.renratro.com");
		appendAttribute(sb, "id", fileHash.getFileID());
		appendAttribute(sb, "name", fileHash.getFileName());
		appendAttribute(sb, "hash", (Object) fileHash.getFileHash());
		appendAttribute(sb, "content-type", fileHash.getContentType());
		appendAttribute(sb, "mime-type", fileHash.getMimeType());
		appendAttribute(sb, "size", fileHash.getFileSize());
		sb.append(">");

		long successful_size = 0;
		int last_part = 0;
		List<PartRow> parts = database.getParts(fileHash.getFileID());
		// Parts are summed in the order the database returns them, up to the first part of size 0.
		// Sizes 100, 100, 0, 100 with part numbers 1 to 4 give last-part 2 and size-successful
		// 200.
		for (PartRow part : parts) {
			if (part.getPartSize() == 0) {
				break;
			}
			last_part = part.getPartNumber();
			successful_size += part.getPartSize();
		}
		// The progress element is written only when at least one part has a size, and it carries
		// the stored upload id.
		if (successful_size > 0) {
			sb.append("<aws-multipart-progress");
			appendAttribute(sb, "upload-id", (Object) fileHash.getUploadId());
			appendAttribute(sb, "last-part", last_part);
			appendAttribute(sb, "size-successful", successful_size);
			sb.append("/>");
		}
		
		sb.append("</content>").append("]]>").append("</record>");
		return sb.toString();
	}


	public int getImageDeleteCount() {
		return imageDeleteCount;
	}

	public int getVideoDeleteCount() {
		return videoDeleteCount;
	}
	
	private void sendCompletion() {
		// Runs once per writeContent, after the last record, and clears the info text, state and
		// stage.
		callback.reportTotalCount(4);
		callback.reportInfo("");
		callback.setStateAndStage((SyncManagerCallback.SyncState) null, (SyncManagerCallback.SyncStage) null);
	}
}
