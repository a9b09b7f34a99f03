package com.renratro.android.util.util;

/**
 * Text of the calling thread's stack, for logging who called.
 */
public final class StackTraceUtils {

    public static String getCurrentStackTrace() {
        StringBuilder text = new StringBuilder();
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            text.append("\n\tat ").append(element);
        }
        return text.toString();
    }
}
