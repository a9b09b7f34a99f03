package com.norsavia.core;

import com.norsavia.filemultiobserver.MultiObserverThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds events for files that were still empty when written, and delivers each once its file has
 * content.
 */
public final class DeferredEventDispatcher {
    private final MultiObserverThread thread;
    private final List<FileEvent> pending = new ArrayList<>();

    public DeferredEventDispatcher(MultiObserverThread thread) {
        this.thread = thread;
    }

    public void dispatchPending() {
        List<FileEvent> due = new ArrayList<>();
        synchronized (pending) {
            for (Iterator<FileEvent> i = pending.iterator(); i.hasNext(); ) {
                FileEvent event = i.next();
                File file = new File(FileEvent.getPath(event));
                if (file.exists() && file.length() != 0) {
                    due.add(event);
                    i.remove();
                }
            }
        }
        for (FileEvent event : due) {
            MultiObserverThread.dispatch(thread, event);
        }
    }

    public void addPending(FileEvent event) {
        synchronized (pending) {
            pending.add(event);
        }
    }

    public void removePending(String path) {
        synchronized (pending) {
            for (Iterator<FileEvent> i = pending.iterator(); i.hasNext(); ) {
                if (path.equals(FileEvent.getPath(i.next()))) {
                    i.remove();
                }
            }
        }
    }

    public void clearPending() {
        synchronized (pending) {
            pending.clear();
        }
    }
}
