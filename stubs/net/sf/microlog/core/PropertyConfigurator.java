// Stand-in for the microlog logging library: configures levels and appenders from a properties file.
// Keys read: microlog.level (root level), microlog.level.NAME (level of logger NAME and below),
// microlog.appender (appender class names, separated by ';' or ','; a name without a package is one of
// the app's appenders in com.renratro.android.util.logging.microlog.appender, and LogCatAppender is the
// android.util.Log output every Logger writes anyway), and
// microlog.appender.SIMPLENAME.PROPERTY (passed to that appender's setProperty before it is opened).
package net.sf.microlog.core;

import android.content.Context;

import net.sf.microlog.core.appender.AbstractAppender;
import net.sf.microproperties.Properties;

public class PropertyConfigurator {

    public void a(Properties properties, Context context) {
        DefaultLoggerRepository repository = DefaultLoggerRepository.a();
        for (String key : properties.stringPropertyNames()) {
            if (key.equals("microlog.level")) {
                repository.a("", Level.a(properties.getProperty(key)));
            } else if (key.startsWith("microlog.level.")) {
                repository.a(key.substring("microlog.level.".length()), Level.a(properties.getProperty(key)));
            }
        }
        String appenders = properties.getProperty("microlog.appender");
        if (appenders == null) {
            return;
        }
        for (String className : appenders.split("[;,]")) {
            className = className.trim();
            if (className.length() == 0 || className.equals("LogCatAppender")) {
                continue;
            }
            if (className.indexOf('.') < 0) {
                className = "com.renratro.android.util.logging.microlog.appender." + className;
            }
            try {
                AbstractAppender appender = (AbstractAppender) Class.forName(className).newInstance();
                appender.context = context;
                appender.d_3 = context;
                String prefix = "microlog.appender." + className.substring(className.lastIndexOf('.') + 1) + ".";
                for (String key : properties.stringPropertyNames()) {
                    if (key.startsWith(prefix)) {
                        appender.setProperty(key.substring(prefix.length()), properties.getProperty(key));
                    }
                }
                appender.open();
                repository.addAppender(appender);
            } catch (Exception e) {
                android.util.Log.e("PropertyConfigurator", "Appender not set up: " + className, e);
            }
        }
    }

    public void configure(Properties properties, Context context) {
        a(properties, context);
    }
}
