// Stand-in for the microlog logging library: hands out one Logger per name.
package net.sf.microlog.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoggerFactory {

    private static final Map<String, Logger> LOGGERS = new ConcurrentHashMap<String, Logger>();

    public static Logger a(Class<?> clazz) {
        return a(clazz.getName());
    }

    public static Logger a(String name) {
        Logger logger = LOGGERS.get(name);
        if (logger == null) {
            logger = new Logger(name);
            LOGGERS.put(name, logger);
        }
        return logger;
    }

    public static DefaultLoggerRepository a() {
        return DefaultLoggerRepository.a();
    }

    public static Logger getLogger(Class<?> clazz) {
        return a(clazz);
    }

    public static DefaultLoggerRepository getLoggerRepository() {
        return a();
    }
}
