/*
 * Login-specific subtype of ServerUnavailableException that forwards the error code, message and
 * details unchanged to its parent.
 */
package com.renratro.android.servicecommon.ama.exception;

import com.renratro.android.util.exception.ServerUnavailableException;

public class LoginServerUnavailableException extends ServerUnavailableException
{
    public LoginServerUnavailableException(final int errorCode,
            final String message, final String details)
    {
        super(errorCode, message, details);
    }
}
