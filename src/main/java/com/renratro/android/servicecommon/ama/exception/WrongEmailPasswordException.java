package com.renratro.android.servicecommon.ama.exception;

/**
 * Represents a login failure caused by a wrong email or password.
 */
public class WrongEmailPasswordException extends LoginException
{
    private static final long serialVersionUID = -6970346842528032709L;

    /**
     * Fixed message. The operation stays -1 and the HTTP error code stays 0.
     */
    public WrongEmailPasswordException()
    {
        super("Wrong Email or Password");
    }
}
