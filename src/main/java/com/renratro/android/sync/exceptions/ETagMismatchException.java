/*
 * An IOException for an ETag that does not match; it carries only its message.
 */
package com.renratro.android.sync.exceptions;

import java.io.IOException;

public class ETagMismatchException extends IOException
{
    private static final long serialVersionUID = -2498725192801194235L;

    public ETagMismatchException(String message)
    {
        super(message);
    }
}
