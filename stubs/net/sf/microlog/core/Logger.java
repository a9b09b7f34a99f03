// Stand-in for the microlog logging library: writes every event at or above the configured level to
// android.util.Log and to the appenders that PropertyConfigurator set up. Carries the short method
// names the code calls (a=debug, b=info, c=warn, d=error, e=fatal; f..i = is*Enabled) and the plain ones.
package net.sf.microlog.core;

import net.sf.microlog.core.appender.AbstractAppender;

import java.util.IllegalFormatException;

public class Logger {

    private final String name;
    private final String tag;

    Logger(String name) {
        this.name = name;
        this.tag = name.substring(name.lastIndexOf('.') + 1);
    }

    public boolean isEnabled(Level level) {
        return level.value >= DefaultLoggerRepository.a().getEffectiveLevel(name).value;
    }

    private void log(Level level, Object message, Throwable t, Object[] args) {
        if (!isEnabled(level)) {
            return;
        }
        String text = String.valueOf(message);
        if (args != null && args.length > 0) {
            try {
                text = String.format(text, args);
            } catch (IllegalFormatException e) {
                // keeps the unformatted text
            }
        }
        android.util.Log.println(level.priority, tag,
                t == null ? text : text + '\n' + android.util.Log.getStackTraceString(t));
        DefaultLoggerRepository repository = DefaultLoggerRepository.a();
        for (AbstractAppender appender : repository.appenders) {
            appender.doLog(repository.clientId, name, System.currentTimeMillis(), level, text, t);
        }
    }

    public void a(String message, Object... args) { log(Level.DEBUG, message, null, args); }
    public void a(String message, Throwable t, Object... args) { log(Level.DEBUG, message, t, args); }
    public void b(String message, Object... args) { log(Level.INFO, message, null, args); }
    public void b(String message, Throwable t, Object... args) { log(Level.INFO, message, t, args); }
    public void b(Throwable t) { log(Level.INFO, "", t, null); }
    public void c(String message, Object... args) { log(Level.WARN, message, null, args); }
    public void c(String message, Throwable t, Object... args) { log(Level.WARN, message, t, args); }
    public void c(Throwable t) { log(Level.WARN, "", t, null); }
    public void d(String message, Object... args) { log(Level.ERROR, message, null, args); }
    public void d(String message, Throwable t, Object... args) { log(Level.ERROR, message, t, args); }
    public void d(Throwable t) { log(Level.ERROR, "", t, null); }
    public void e(String message, Object... args) { log(Level.FATAL, message, null, args); }
    public void e(String message, Throwable t, Object... args) { log(Level.FATAL, message, t, args); }

    public boolean f() { return isEnabled(Level.DEBUG); }
    public boolean g() { return isEnabled(Level.INFO); }
    public boolean h() { return isEnabled(Level.WARN); }
    public boolean i() { return isEnabled(Level.ERROR); }

    public void debug(String message, Object... args) { log(Level.DEBUG, message, null, args); }
    public void info(String message) { log(Level.INFO, message, null, null); }
    public void info(String message, Throwable t) { log(Level.INFO, message, t, null); }
    public void warn(String message) { log(Level.WARN, message, null, null); }
    public void error(String message) { log(Level.ERROR, message, null, null); }
    public void error(String message, Throwable t, Object... args) { log(Level.ERROR, message, t, args); }

    public boolean isDebugEnabled() { return f(); }
}
