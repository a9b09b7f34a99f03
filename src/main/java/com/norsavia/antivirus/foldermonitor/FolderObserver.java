/*
 * Watches one folder through the base observer and forwards each event to a listener held only by
 * a weak reference, mapping it to one of three event kinds. Events that carry a file name pass
 * through a suffix filter and are reported as FILE_UPDATED with the full path. Events without a
 * name are reported as DIRECTORY_STOP_MONITORING for two specific event codes and as
 * DIRECTORY_UPDATED otherwise. Once the listener has been garbage-collected, every event is
 * dropped without any report.
 */
package com.norsavia.antivirus.foldermonitor;

import com.norsavia.core.FileEventListener;
import com.norsavia.core.FileObserverBase;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * File system observer of a folder that reports file events to a listener.
 */
public final class FolderObserver extends FileObserverBase {

    private static final String TAG = FolderObserver.class.getSimpleName();

    private final String path;
    private String[] patterns;

    /**
     * Weak so that the observer does not keep the listener alive; getListener returns null after
     * collection and onEvent then does nothing.
     */
    private final WeakReference<FileEventListener> listenerRef;

    /**
     * @param l     the listener for file events.
     * @param path  the path of the observed folder.
     */
    public FolderObserver(FileEventListener l, String path) {
        // observed event mask
        super(path, 3208);

        this.path = path;
        this.listenerRef = new WeakReference<>(l);
    }

    private String[] getPatterns() {
        return patterns;
    }

    private FileEventListener getListener() {
        return listenerRef.get();
    }

    /**
     * A null suffix list accepts every name; otherwise the name passes only if it ends with at
     * least one listed suffix, e.g. "a.apk" passes with {".txt", ".apk"} and fails with {".txt"}.
     */
    private boolean matchesPattern(String filename) {
        String[] patterns = getPatterns();

        if (patterns != null) {
            boolean matches = false;

            for (String ext : patterns) {
                if (filename.endsWith(ext)) {
                    matches = true;
                    break;
                }
            }

            if (!matches) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onEvent(int event, String filename) {
        FileEventListener listener = getListener();

        if (listener != null) {
            if (filename != null) {
                boolean doesntMatchPattern = !matchesPattern(filename);

                if (doesntMatchPattern) {
                    return;
                }

                // The event's relative name is joined to the folder path, e.g. "/data/in" and
                // "x.bin" give "/data/in/x.bin"; the event code itself is not passed on.
                listener.onFileEvent(path + File.separatorChar + filename, FileSystemEventType.FILE_UPDATED);
            } else {
                switch (event) {
                    // Only these two codes stop monitoring; any other nameless event counts as a
                    // directory update.
                    case 2048:
                    case 1024:
                        listener.onFileEvent(path, FileSystemEventType.DIRECTORY_STOP_MONITORING);
                        break;

                    default:
                        listener.onFileEvent(path, FileSystemEventType.DIRECTORY_UPDATED);
                }
            }
        }
    }

    public enum FileSystemEventType {
        FILE_UPDATED,
        DIRECTORY_UPDATED,
        DIRECTORY_STOP_MONITORING
    }
}
