/*
 * A sync failure that passes its message, status code and inner exception status code unchanged to
 * BaseException, with or without a cause.
 */
package com.renratro.android.sync.exceptions;

import com.renratro.android.servicecommon.base.BaseException;

public class SyncException extends BaseException
{
	private static final long serialVersionUID = 4623200805230643848L;

	public SyncException(String message, int statusCode, int innerExceptionErrorStatusCode, Throwable t)
	{
		super(message, statusCode, innerExceptionErrorStatusCode, t);
	}

	public SyncException(String message, int statusCode, int innerExceptionErrorStatusCode)
	{
		super(message, statusCode, innerExceptionErrorStatusCode);
	}
}
