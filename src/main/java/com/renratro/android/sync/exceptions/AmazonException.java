/*
 * Holds a failed service call's HTTP status, the service's own error code and its error message,
 * next to the exception message. The status and code are exposed through the CloudException
 * accessors, so callers can handle it like any other cloud error.
 */
package com.renratro.android.sync.exceptions;

public class AmazonException extends CloudException
{

	private static final long serialVersionUID = 3565993354171990524L;

	private int httpStatusCode;

	private String amazonErrorCode;

	private String amazonErrorMessage;

	/**
	 * The three values are stored as given; no check is made on the status code or on null codes
	 * or messages.
	 */
	public AmazonException(String message, int httpStatusCode, String amazonErrorCode, String amazonErrorMessage)
	{
		super(message);
		this.httpStatusCode = httpStatusCode;
		this.amazonErrorCode = amazonErrorCode;
		this.amazonErrorMessage = amazonErrorMessage;
	}

	/**
	 * @return the httpStatusCode
	 */
	@Override
	public int getHttpStatusCode()
	{
		return httpStatusCode;
	}

	/**
	 * @return the amazonErrorCode
	 */
	@Override
	public String getErrorCode()
	{
		return amazonErrorCode;
	}

	/**
	 * @return the amazonErrorMessage
	 */
	public String getAmazonErrorMessage()
	{
		return amazonErrorMessage;
	}

	@Override
	public CloudExceptionError determineCEErrorAction(int retryCnt)
	{
		return null;
	}

}
