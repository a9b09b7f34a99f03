/*
 * An IOException for a sync that goes past the server storage limit. It also carries the sync size
 * in bytes.
 */
package com.renratro.android.sync.exceptions;

import java.io.IOException;

public final class ServerStorageLimitExceededException extends IOException
{

	private static final long serialVersionUID = 6984205403245615309L;

	/**
	 * Set once in the constructor and returned unchanged by getExceededSyncByteSize.
	 */
	private final long exceededSyncByteSize;

	public ServerStorageLimitExceededException(String message, long exceededSyncByteSize)
	{
		super(message);
		this.exceededSyncByteSize = exceededSyncByteSize;
	}

	public final long getExceededSyncByteSize()
	{
		return exceededSyncByteSize;
	}
}
