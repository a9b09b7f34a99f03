/*
 * An IOException raised when the device-side storage limit is reached; it carries only a message.
 */
package com.renratro.android.sync.exceptions;

import java.io.IOException;

public final class DeviceStorageLimitReachedException extends IOException
{

	private static final long serialVersionUID = 5693518080169892350L;

	public DeviceStorageLimitReachedException(String message)
	{
		super(message);
	}
}
