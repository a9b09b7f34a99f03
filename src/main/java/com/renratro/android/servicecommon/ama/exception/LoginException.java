/*
 * Checked exception for login failures that records a message, an optional operation code and an
 * HTTP error code. An underlying server-unavailable exception can also be attached through the
 * public field.
 */
package com.renratro.android.servicecommon.ama.exception;

import com.renratro.android.util.exception.ServerUnavailableException;

/**
 * Generic LoginException to capture problems during the login process.
 */
public class LoginException extends Exception
{
    private static final long serialVersionUID = 4623200805230643847L;

    /**
     * Kept separately so that the getMessage override returns exactly the text given to the
     * constructor.
     */
    private final String message;
    /**
     * Set to -1 by every constructor that takes no operation argument.
     */
    private final int operation;
    /**
     * Not set by any constructor, so it reads 0 until setHttpErrorCode is called.
     */
    private int httpErrorCode;

    // Contains the exception to an underlying server unavailable exception, if there is one.
    public ServerUnavailableException exception = null;

    public LoginException(String message)
    {
        super(message);
        this.message = message;
        operation = -1;
    }

    public LoginException(String message, int operation)
    {
        super(message);
        this.message = message;
        this.operation = operation;
    }

    public LoginException(String message, Throwable cause)
    {
        super(message, cause);
        this.message = message;
        operation = -1;
    }

    public int getOperation()
    {
        return operation;
    }

    @Override
    public String getMessage()
    {
        return message;
    }

    public int getHttpErrorCode()
    {
        return httpErrorCode;
    }

    public void setHttpErrorCode(int httpErrorCode)
    {
        this.httpErrorCode = httpErrorCode;
    }
}
