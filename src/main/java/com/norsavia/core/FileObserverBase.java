package com.norsavia.core;

import com.norsavia.filemultiobserver.MultiObserverThread;

/**
 * Observer of one path whose events come from the one shared native observer thread.
 */
public abstract class FileObserverBase {
    private static MultiObserverThread observerThread;

    private final String path;
    private final int mask;
    private volatile boolean watching;
    private int watchDescriptor = -1;

    protected FileObserverBase(String path, int mask) {
        this.path = path;
        this.mask = mask;
    }

    private static synchronized MultiObserverThread getThread() {
        if (observerThread == null) {
            observerThread = new MultiObserverThread();
            observerThread.setDaemon(true);
            observerThread.start();
        }
        return observerThread;
    }

    public String getPath() {
        return path;
    }

    public int getMask() {
        return mask;
    }

    public boolean isWatching() {
        return watching;
    }

    public synchronized void start() {
        if (!watching) {
            watching = true;
            watchDescriptor = getThread().startWatching(this);
            if (watchDescriptor < 0) {
                watching = false;
            }
        }
    }

    public synchronized void stop() {
        if (watching) {
            watching = false;
            getThread().stopWatching(watchDescriptor);
        }
    }

    public abstract void onEvent(int event, String path);
}
