package com.renratro.android.sync.exceptions;

import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.enums.SyncStatus;

import java.io.IOException;

public class SyncIOException extends IOException
{

	private static final long serialVersionUID = 1928877103427950189L;
	/**
	 * Defaults to Network_Failure; only the NetworkUtil and SyncStatus constructors can change it.
	 */
	private SyncStatus syncStatus = SyncStatus.Network_Failure;

	public SyncIOException(String message)
	{
		super(message);
	}

	public SyncIOException(String message, Throwable t)
	{
		super(message);
		// IOException(String) takes no cause, so it is attached here; initCause may be called only
		// once per exception.
		this.initCause(t);
	}

	public SyncIOException(String message, Throwable t, NetworkUtil networkUtil)
	{
		super(message);
		this.initCause(t);
		setSyncStatus(networkUtil);
	}

	public SyncIOException(String message, Throwable t, SyncStatus status)
	{
		super(message);
		this.initCause(t);
		syncStatus = status;
	}

	/**
	 * Retrieves the file sync status of the specific exception.
	 * 
	 * @return - the SyncStatus of the error that occurred
	 */
	public SyncStatus getFileSyncStatus()
	{
		return syncStatus;
	}

	/**
	 * Set SyncStatus based on network utility
	 * 
	 * @param networkUtil
	 */
	public void setSyncStatus(NetworkUtil networkUtil)
	{
		// Any other value, null included, leaves the current status as it is.
		if (networkUtil == NetworkUtil.NOT_APP_PREFERED_CONNECTION)
		{
			syncStatus = SyncStatus.Network_Settings_Error;
		}
	}
}
