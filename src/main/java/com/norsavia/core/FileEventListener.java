/*
 * Callback through which a FolderObserver reports a path and the file-system event seen on it.
 */
package com.norsavia.core;

import com.norsavia.antivirus.foldermonitor.FolderObserver;

public interface FileEventListener {
    void onFileEvent(String path, FolderObserver.FileSystemEventType event);
}
