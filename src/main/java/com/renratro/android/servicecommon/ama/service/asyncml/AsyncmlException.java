package com.renratro.android.servicecommon.ama.service.asyncml;

/**
 * The AsyncmlException is thrown when the remote service reported an issue:
 * an <b>error</b> element was returned instead of a <b>response</b> element.
 */
public class AsyncmlException extends Exception
{
	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -2907126563316133116L;

	private final String serverMessage;
	private final int operation;

	/**
	 * operation is 0 when the error element has no operation attribute, as read by AsyncmlReader.
	 */
	public AsyncmlException(String errorMessage, int operation)
	{
		this.operation = operation;
		this.serverMessage = errorMessage;
	}

	public String getErrorMessage()
	{
		return this.serverMessage;
	}

	public int getOperation()
	{
		return this.operation;
	}
}
