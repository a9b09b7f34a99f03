/*
 * Marks a cancelled operation as a BaseException whose error code and operation are both -1, with
 * no separate error message.
 */
package com.renratro.android.servicecommon.base;

public class BaseCancelledException extends BaseException
{
	public BaseCancelledException( final String message, final Throwable cause )
	{
		super( message, -1, -1, cause );
	
	}

	public BaseCancelledException( final String message )
	{
		super( message, -1, -1 );
	}

	private static final long serialVersionUID = 4923244683044230089L;

}
