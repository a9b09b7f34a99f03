/*
 * Exception for failures while downloading an application flow, passing every argument through to
 * BaseException. Two constructors carry a Throwable cause, with or without an explicit message
 * string; the third takes only a sidecar message text.
 */
package com.renratro.android.servicecommon.ama.exception;

import com.renratro.android.servicecommon.base.BaseException;

public final class AppFlowDownloadException extends BaseException
{
    private static final long serialVersionUID = -9086949373695833222L;

    public AppFlowDownloadException(final String pMessage, final int pExceptionCode, final int pExceptionMessageResource,
            final Throwable pException)
    {
        super(pMessage, pExceptionCode, pExceptionMessageResource, pException);
    }

    public AppFlowDownloadException(final String pMessage, final int pExceptionCode, final String pExceptionMessage,
            final int pExceptionMessageResource, final Throwable pException)
    {
        super(pMessage, pExceptionCode, pExceptionMessage, pExceptionMessageResource, pException);
    }

    public AppFlowDownloadException(final String pMessage, final int pExceptionCode, final String pExceptionMsgSidecar)
    {
        // The sidecar form passes -1 as a fixed fourth argument and supplies no Throwable cause.
        super(pMessage, pExceptionCode, pExceptionMsgSidecar, -1);
    }
}
