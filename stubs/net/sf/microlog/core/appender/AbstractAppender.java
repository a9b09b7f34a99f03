// Stand-in for the microlog logging library: base of the appenders. Carries both the short names
// (a=doLog/close, b=open, e=property names, a(name, value)=setProperty, c/d_3=open flag/context) and
// the plain ones; each plain method by default runs the short one, so subclasses may override either.
package net.sf.microlog.core.appender;

import android.content.Context;

import net.sf.microlog.core.Level;

import java.io.IOException;

public abstract class AbstractAppender {

    protected boolean c;
    protected boolean logOpen;
    public Context d_3;
    public Context context;

    public void a(String clientId, String name, long time, Level level, String message, Throwable t) {
    }

    public void doLog(String clientId, String name, long time, Level level, Object message, Throwable t) {
        a(clientId, name, time, level, String.valueOf(message), t);
    }

    public void a() throws IOException {
        c = false;
        logOpen = false;
    }

    public void close() throws IOException {
        a();
    }

    public void b() throws IOException {
        c = true;
        logOpen = true;
    }

    public void open() throws IOException {
        b();
    }

    public void clear() {
    }

    public String[] e() {
        return new String[0];
    }

    public String[] getPropertyNames() {
        return e();
    }

    public void a(String name, String value) throws IllegalArgumentException {
    }

    public void setProperty(String name, String value) throws IllegalArgumentException {
        a(name, value);
    }

    public long getLogSize() {
        return -1;
    }

    /** Wraps one log event in an exception whose message names the logger and the text. */
    protected Exception a(String message, String name, Throwable t) {
        return new Exception(name + ": " + message, t);
    }
}
