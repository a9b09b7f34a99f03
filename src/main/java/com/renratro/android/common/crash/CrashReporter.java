/*
 * Acts as a thread's uncaught-exception handler: it logs the dying thread and the error, then,
 * only when built with a non-null Context, looks up the EventRecorder in ServiceRegistry, records
 * the crash text and flushes events right away using that context.
 */
package com.renratro.android.common.crash;

import android.content.Context;

import com.renratro.android.servicecommon.ama.reporting.EventRecorder;
import com.renratro.android.util.util.ExceptionUtil;
import com.renratro.android.util.util.ServiceRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Tracks crashes by recording uncaught exceptions as events.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static Logger logger = LoggerFactory.a(CrashReporter.class);
    private Context context = null;

    public CrashReporter(Context context) {
        this.context = context;
        logger = LoggerFactory.a(CrashReporter.class);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        logger.e("Thread[" + t + "] unexpectedly died", e, new Object[0]);

        if (context != null) {
            EventRecorder eventRecorder = (EventRecorder) ServiceRegistry.getInstance().get(EventRecorder.class);
            String stackTrace = ExceptionUtil.getStackTraceString(e);
            // The recorded text is the full stack trace followed by " : getMessage() = " and the
            // exception message; if ExceptionUtil returns a null trace, only the message is
            // recorded.
            eventRecorder.recordCrash(stackTrace != null ? (stackTrace + " : getMessage() = " + e.getMessage()) : e.getMessage());
            eventRecorder.flushEvents(context);
        }
    }
}
