/*
 * Queue entry pairing a changed file path with its monitor, held weakly so queued work doesn't
 * keep a dropped monitor alive.
 */
package com.norsavia.core;

import java.lang.ref.WeakReference;

class PendingScan {
    final String path;
    final WeakReference<FolderMonitorImpl> monitor;

    PendingScan(String path, FolderMonitorImpl monitor) {
        this.path = path;
        this.monitor = new WeakReference<FolderMonitorImpl>(monitor);
    }
}
