/*
 * An abstract IOException for cloud-service errors. Subclasses report an HTTP status and an error
 * code, and choose an action from a retry count.
 */
package com.renratro.android.sync.exceptions;

import java.io.IOException;

public abstract class CloudException extends IOException
{

	private static final long serialVersionUID = 1L;

	/**
	 * The actions a subclass may choose for the file that failed.
	 */
	public enum CloudExceptionError
	{
		SKIP_FILE, RETRY_FILE, RENEW_FILE
	};

	public CloudException(String message)
	{
		super(message);
	}

	public abstract int getHttpStatusCode();

	public abstract String getErrorCode();

	public abstract CloudExceptionError determineCEErrorAction(int retryCnt);

}
