/*
 * Exception for property exchange failures, built on BaseException. It can carry a cause and
 * message resource, or only a sidecar message text.
 */
package com.renratro.android.servicecommon.ama.exception;

import com.renratro.android.servicecommon.base.BaseException;

public final class PropertyExchangeException extends BaseException
{
    private static final long serialVersionUID = -8520270204281046294L;


    public PropertyExchangeException(final String pMessage, final int pExceptionCode,
            final String pExceptionMessage, final int pExceptionMessageResource, final Throwable pException)
    {
        super(pMessage, pExceptionCode, pExceptionMessage, pExceptionMessageResource, pException);
    }

    public PropertyExchangeException(final String pMessage, final int pExceptionCode, final String pExceptionMsgSidecar)
    {
        // Fills the fourth argument with -1 and attaches no cause.
        super(pMessage, pExceptionCode, pExceptionMsgSidecar, -1);
    }
}
