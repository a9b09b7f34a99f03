/*
 * Signals a cancelled sync through BaseCancelledException. The two-argument constructor also keeps
 * the underlying cause.
 */
package com.renratro.android.sync.exceptions;

import com.renratro.android.servicecommon.base.BaseCancelledException;

public class SyncCancelledException extends BaseCancelledException
{

	private static final long serialVersionUID = 4923244683044230086L;

	public SyncCancelledException(String message)
	{
		super(message);
	}

	public SyncCancelledException(String message, Throwable throwable)
	{
		super(message, throwable);
	}

}
