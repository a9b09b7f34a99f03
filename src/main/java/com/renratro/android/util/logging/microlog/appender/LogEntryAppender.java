/*
 * Turns each logged event into an exception through the inherited a(simpleMsg, m, th), renders
 * that exception's stack trace as text and passes the text to the a_2 instance. b() must run first
 * to create that instance, or a(...) fails with a NullPointerException.
 */
package com.renratro.android.util.logging.microlog.appender;

import com.logentries.android.a_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.appender.AbstractAppender;

public class LogEntryAppender extends AbstractAppender {

    private a_2 logEntries;

    @Override
    public void a(String n, String m, long timestamp, Level l, String simpleMsg, Throwable th) {
        Exception msg = a(simpleMsg, m, th);
        logEntries.a(toStackTrace(msg));
    }

    /**
     * Closing the PrintStream flushes it before the buffer is read, and the bytes are decoded with
     * the platform default charset.
     */
    private static String toStackTrace(Throwable throwable) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final PrintStream stream = new PrintStream(out);
        throwable.printStackTrace(stream);
        stream.close();
        return out.toString();
    }

    @Override
    public void a() throws IOException {
        logEntries.c();
        c = false;
    }

    @Override
    public void b() throws IOException {
        logEntries = a_2.a(d_3.getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        c = true;
    }
}
