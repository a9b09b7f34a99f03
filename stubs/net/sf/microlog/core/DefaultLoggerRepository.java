// Stand-in for the microlog logging library: holds the configured levels, appenders and client id.
package net.sf.microlog.core;

import net.sf.microlog.core.appender.AbstractAppender;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultLoggerRepository {

    private static final DefaultLoggerRepository INSTANCE = new DefaultLoggerRepository();

    private volatile Level rootLevel = Level.DEBUG;
    private final Map<String, Level> levels = new ConcurrentHashMap<String, Level>();
    final List<AbstractAppender> appenders = new CopyOnWriteArrayList<AbstractAppender>();
    volatile String clientId = "";

    public static DefaultLoggerRepository a() {
        return INSTANCE;
    }

    /** Sets the level of a logger name and the names below it; a null level removes the setting. */
    public void a(String logger, Level level) {
        if (logger == null || logger.length() == 0) {
            if (level != null) {
                rootLevel = level;
            }
        } else if (level == null) {
            levels.remove(logger);
        } else {
            levels.put(logger, level);
        }
    }

    /** Sets the client id that appenders receive with every event. */
    public void b(String clientId) {
        this.clientId = clientId;
    }

    public void setDefaultClientId(String clientId) {
        b(clientId);
    }

    void addAppender(AbstractAppender appender) {
        appenders.add(appender);
    }

    /** The level of the longest configured name that is the logger's name or a prefix of it. */
    Level getEffectiveLevel(String name) {
        String n = name;
        while (true) {
            Level level = levels.get(n);
            if (level != null) {
                return level;
            }
            int dot = n.lastIndexOf('.');
            if (dot < 0) {
                return rootLevel;
            }
            n = n.substring(0, dot);
        }
    }
}
