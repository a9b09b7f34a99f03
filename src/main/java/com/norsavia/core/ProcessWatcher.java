/*
 * Process-wide singleton that shares one ProcessReader among all LineMatcher listeners. The first
 * listener added starts the reader thread; removing the last one clears running and destroys the
 * current process. Listener changes and the reader's dispatch both lock the listeners set. process
 * is volatile and running is atomic because the reader thread writes and reads them.
 */
package com.norsavia.core;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("nls")
public final class ProcessWatcher {

    private static ProcessWatcher instance;
    final HashSet<LineMatcher> listeners = new HashSet<LineMatcher>();
    volatile Process process;
    AtomicBoolean running = new AtomicBoolean(false);

    private ProcessWatcher() {
    }

    private void startReader() {
        ProcessReader reader = new ProcessReader(this);
        // Set before the thread starts, so a stop that comes before the reader has its process
        // still ends it.
        running.set(true);
        reader.start();
    }

    public static void removeListener(LineMatcher lineMatcher) {
        if (lineMatcher == null) {
            return;
        }
        ProcessWatcher instance = getInstance();
        synchronized (instance.listeners) {
            instance.listeners.remove(lineMatcher);
            if (instance.listeners.size() == 0) {
                instance.stopProcess();
            }
        }
    }

    private static synchronized ProcessWatcher getInstance() {
        if (instance == null) {
            instance = new ProcessWatcher();
        }
        return instance;
    }

    /**
     * Returns the text between the first '/' and the first '(' when the '(' comes after the '/'.
     * For example, "D/Tag( 42): x" gives "Tag" and "a/(b" gives "". No '/', no '(', or a '('
     * before the '/' gives null.
     */
    String extractName(String input) {
        String platformName = null;

        int pos1 = input.indexOf('/');
        int pos2 = input.indexOf('(');

        // извлекаем имя
        if (pos1 >= 0) {
            pos1++;
            if (pos2 >= 0 && pos2 >= pos1) {
                platformName = input.substring(pos1, pos2);
            }
        }

        return platformName;
    }

    public static void addListener(LineMatcher lineMatcher) {
        if (lineMatcher == null) {
            return;
        }
        ProcessWatcher instance = getInstance();

        synchronized (instance.listeners) {
            instance.listeners.add(lineMatcher);
            // Adding a listener already in the set leaves the size unchanged, so no second reader
            // starts.
            if (instance.listeners.size() == 1) {
                instance.startReader();
            }
        }
    }

    private void stopProcess() {
        running.set(false);
        if (process != null) {
            process.destroy();
        }
    }
}
