/*
 * An IOException raised when the storage device cannot be used; it carries only a message.
 */
package com.renratro.android.sync.exceptions;

import java.io.IOException;

public final class StorageDeviceUnavailableException extends IOException
{

	private static final long serialVersionUID = -5346173810809672401L;

	public StorageDeviceUnavailableException(String message)
	{
		super(message);
	}
}
