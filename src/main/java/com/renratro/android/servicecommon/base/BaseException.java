/*
 * Checked exception that carries an integer error code, an optional error message, an operation
 * code and an optional cause. Every constructor funnels into the five-argument one, and the shown
 * callers use -1 as the "not set" value for the code and the operation.
 */
package com.renratro.android.servicecommon.base;

import com.renratro.android.util.exception.ServerUnavailableException;

public class BaseException extends Exception
{
	private static final long serialVersionUID = 4623200805230643847L;

	private final int errorCode;
	private final String errorMessage;

	private int operation = -1;

	/**
	 * Kept apart from the Throwable cause. It is set only through setException after construction
	 * and stays null otherwise.
	 */
	private ServerUnavailableException exception = null;

	public void setException( ServerUnavailableException exception )
	{
		this.exception = exception;
	}

	public ServerUnavailableException getException()
	{
		return exception;
	}

	public BaseException( String message, int errorCode, String errorMessage, int operation, Throwable exception )
	{
		super( message, exception );
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.operation = operation;

	}

	public BaseException( String message, int errorCode, int operation )
	{
		this( message, errorCode, null, operation, null );
	}

	public BaseException( String message, int errorCode, String errorMessage, int operation )
	{
		this( message, errorCode, errorMessage, operation, null );
	}

	public BaseException( String message, int errorCode, int operation, Throwable exception )
	{
		this( message, errorCode, null, operation, exception );
	}

	/**
	 * Shorthand that sets the error code and operation both to -1 and leaves the error message
	 * null.
	 */
	public BaseException( String message, Throwable exception )
	{
		this( message, -1, -1, exception );
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public int getOperation()
	{
		return operation;
	}
}
