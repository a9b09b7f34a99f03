package com.renratro.android.sync.file.asyncml;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.file.FileSyncer;
import com.renratro.android.sync.file.asyncml.database.FileHashDatabase;
import com.renratro.android.sync.file.asyncml.model.FileHashRow;
import com.renratro.android.sync.media.MediaColumns;
import com.renratro.android.sync.models.MediaType;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.util.MimeTypeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Does an initial scan of the content URIs and then returns a count of files per {@link MediaType} that need to be synced
 */
public class AsyncMlFileSyncer extends FileSyncer
{
	private final Context context;

	private final FileHashDatabase fileHashStore;

	/**
	 * Read once at construction, so a later change to the limit affects only new instances.
	 */
	private final long sizeLimit;

	private int imageCount;

	private int otherCount;

	public AsyncMlFileSyncer(Context context)
	{
		this(context, null);
	}

	public AsyncMlFileSyncer(Context context, SyncManagerCallback syncCallback)
	{
		this.context = context;
		fileHashStore = FileHashDatabase.getInstance(context);

		SyncSettings syncSettings = SyncSettings.create(context);
		sizeLimit = syncSettings.getFileSizeLimit();
	}

	/**
	 * Scans each {@link MediaType} directory. Loads in a set of entries from the {@link FileHashDatabase}, if one of the most recently scanned files does not match what is in the
	 * database, counts that entry as eligible for upload.
	 */
	@Override
	public void sync(List<MediaType> mediaTypes) throws IOException, SyncCancelledException
	{
		// Reset here so repeated runs do not add up; until sync runs, both counts are 0.
		imageCount = 0;
		otherCount = 0;

		// This map is changed as files are matched, and whatever remains afterwards counts as gone
		// from the device.
		Map<String, FileHashRow> fileHashes = getFileHashes(mediaTypes);

		// scan system directories, noting when a file's dateModified or size does not match the fileHashes object
		for (MediaType mediaType : mediaTypes)
		{
			scanMediaUri(mediaType.getUri(), fileHashes);
		}

		// anything left over is no longer on the device and is counted as well
		for (FileHashRow fileHashRow : fileHashes.values())
		{
			if (isImage(fileHashRow.getFilePath()))
			{
				++imageCount;
			}
			else
			{
				++otherCount;
			}
		}
	}

	private boolean isImage(String filePath)
	{
		File f = new File(filePath);
		String mimeType = MimeTypeUtil.getMimeType(f.getName());
		return mimeType.startsWith(MediaType.IMAGE.getMainType());
	}

	/**
	 * Returns how many files are eligible to be uploaded
	 * 
	 * @param mediaTypes
	 * @return
	 */
	@Override
	public int countToSync(List<MediaType> mediaTypes)
	{

		// A single-type list returns otherCount for anything but IMAGE; an empty list, or one with
		// several entries, returns the sum.
		if (mediaTypes.size() == 1)
		{
			// requesting count for a single type so return single type count.
			return mediaTypes.get(0) == MediaType.IMAGE ? imageCount : otherCount;
		}
		else
		{
			// requesting total count for both mediaTypes
			return imageCount + otherCount;
		}
	}

	@Override
	public int countSkipped(List<MediaType> mediaTypes)
	{
		return 0;
	}

	private Map<String, FileHashRow> getFileHashes(List<MediaType> mediaTypes)
	{
		List<Uri> mediaUris = new ArrayList<Uri>();
		for (MediaType mediaType : mediaTypes)
		{
			mediaUris.add(mediaType.getUri());
		}
		return fileHashStore.getFileHashesByContentType(mediaUris);
	}

	private void scanMediaUri(Uri media, Map<String, FileHashRow> fileHashes) throws SyncCancelledException
	{
		Cursor c = null;
		try
		{
			// A null cursor ends the scan for this URI, so all of its stored rows stay in
			// fileHashes and are later counted as gone.
			c = context.getContentResolver().query(media, MediaColumns.projection, null, null, null);
			if (c == null)
			{
				return;
			}

			// Read the values from the projected rows.
			if (c.moveToFirst())
			{
				do
				{
					// Column 2 of MediaColumns.projection is read as the file path, so reordering
					// the projection breaks this.
					String filePath = c.getString(2);
					long fileSize = 0;
					long dateModified = 0;

					// size and date stay 0 if the file does not exist
					File file;
					if (filePath != null && (file = new File(filePath)).exists())
					{
						fileSize = file.length();
						dateModified = file.lastModified();
					}

					// skip this file if it is empty or exceeds the max backup size
					if (fileSize > 0 && fileSize < sizeLimit)
					{
						FileHashRow fileHashRow = fileHashes.get(filePath);
						// A stored row counts only if size and date both match and it is marked
						// synced; anything else queues the file.
						if (fileHashRow == null || fileHashRow.getFileSize() != fileSize || fileHashRow.getDateModified() != dateModified || !fileHashRow.isSynced())
						{
							// was not in database, or had changed, so queue it up for upload
							if (isImage(filePath))
							{
								++imageCount;
							}
							else
							{
								++otherCount;
							}
						}

						// remove the file from our "known files" list
						if (fileHashRow != null)
						{
							fileHashes.remove(filePath);
						}
					}
				} while (c.moveToNext());
			}
		}
		finally
		{
			// Runs on every exit, including the early return and any exception.
			IoUtils.closeQuietly(c);
		}
	}

}
