package com.renratro.android.sync.file;

import android.content.Context;

import com.renratro.android.sync.http.RetryingGateway.RestApiConfig;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.file.asyncml.AsyncMlFileSyncer;
import com.renratro.android.sync.file.rest.LocalFileScanner;
import com.renratro.android.sync.models.MediaType;

import java.io.IOException;
import java.util.List;

public abstract class FileSyncer
{
	/**
	 * Picks LocalFileScanner when RestApiConfig enables file sync, otherwise the AsyncMl scanner;
	 * the choice is made again on every call.
	 */
	public static FileSyncer create(Context context)
	{
		if (RestApiConfig.getInstance().isFileSyncEnabled())
		{
			return new LocalFileScanner(context);
		}

		return new AsyncMlFileSyncer(context);
	}

	/**
	 * Scans the content of each {@link MediaType}.
	 * 
	 * @param mediaTypes
	 * @throws IOException
	 * @throws SyncCancelledException
	 */
	public abstract void sync(List<MediaType> mediaTypes) throws IOException, SyncCancelledException;

	/** returns the count of files to date to be synced */
	public abstract int countToSync(List<MediaType> mediaTypes);

	/** returns the count of files skipped */
	public abstract int countSkipped(List<MediaType> mediaTypes);

}
