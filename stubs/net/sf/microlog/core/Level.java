// Stand-in for the microlog logging library (net.sf.microlog.core.Level): the log levels, in order.
package net.sf.microlog.core;

public final class Level {

    public static final Level TRACE = new Level("TRACE", 0, android.util.Log.VERBOSE);
    public static final Level DEBUG = new Level("DEBUG", 1, android.util.Log.DEBUG);
    public static final Level INFO = new Level("INFO", 2, android.util.Log.INFO);
    public static final Level WARN = new Level("WARN", 3, android.util.Log.WARN);
    public static final Level ERROR = new Level("ERROR", 4, android.util.Log.ERROR);
    public static final Level FATAL = new Level("FATAL", 5, android.util.Log.ERROR);

    private static final Level[] ALL = {TRACE, DEBUG, INFO, WARN, ERROR, FATAL};

    private final String name;
    final int value;
    final int priority;

    private Level(String name, int value, int priority) {
        this.name = name;
        this.value = value;
        this.priority = priority;
    }

    /** Parses a level name (any case); null when the name is none of the levels. */
    public static Level a(String name) {
        if (name != null) {
            for (Level level : ALL) {
                if (level.name.equalsIgnoreCase(name.trim())) {
                    return level;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
