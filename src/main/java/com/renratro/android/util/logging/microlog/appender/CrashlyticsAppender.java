/*
 * Forwards every logged event to Crashlytics as a logged exception, and attaches the plain message
 * and the app's debuggable state as custom keys. b() must run before any event arrives, because it
 * starts Crashlytics and records the debug flag; a() only clears c.
 */
package com.renratro.android.util.logging.microlog.appender;

import android.content.pm.ApplicationInfo;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.appender.AbstractAppender;

public class CrashlyticsAppender extends AbstractAppender {

    private boolean debug = false;

    @Override
    public void a(String n, String m, long timestamp, Level l, String simpleMsg, Throwable th) {
        report(m, simpleMsg, th);
    }

    @Override
    public void a() throws IOException {
        c = false;
    }

    @Override
    public void b() throws IOException {
        // Masks the application flags with FLAG_DEBUGGABLE; any nonzero result means the app is
        // debuggable.
        boolean appIsDebuggable =
            (0 != (d_3.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        debug = appIsDebuggable;

        Crashlytics.start(d_3.getApplicationContext());

        c = true;
    }

    private void report(String loggerName, String simpleMsg, Throwable throwable) {
        Crashlytics.setString("StaticMessage", simpleMsg);
        Crashlytics.setString("Debug", String.valueOf(debug));
        Crashlytics.logException(a(simpleMsg, loggerName, throwable));
    }
}
