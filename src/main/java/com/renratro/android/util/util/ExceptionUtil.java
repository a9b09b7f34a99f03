package com.renratro.android.util.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns exceptions into text for logs, acks and status messages.
 */
public final class ExceptionUtil {

    public static String getStackTraceString(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out, true));
        return out.toString();
    }

    public static String getStackTrace(Throwable t) {
        return getStackTraceString(t);
    }

    public static String getStackTraceAsString(Throwable t) {
        return getStackTraceString(t);
    }

    /** The exception's class and message, e.g. "IOException: disk full". */
    public static String describe(Throwable t) {
        return t.getClass().getSimpleName() + ": " + t.getMessage();
    }

    /** The exception's message, or its class name when it has none. */
    public static String toMessage(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.getClass().getName();
    }
}
