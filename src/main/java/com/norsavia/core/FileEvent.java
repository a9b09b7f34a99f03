package com.norsavia.core;

/**
 * One event read from the native observer: the name it concerns, the event mask and the watch
 * descriptor it came on.
 */
public final class FileEvent {
    private final String path;
    private final int eventMask;
    private final int watchDescriptor;

    public FileEvent(String path, int eventMask, int watchDescriptor) {
        this.path = path;
        this.eventMask = eventMask;
        this.watchDescriptor = watchDescriptor;
    }

    public static String getPath(FileEvent event) {
        return event.path;
    }

    public static int getEventMask(FileEvent event) {
        return event.eventMask;
    }

    public static int getWatchDescriptor(FileEvent event) {
        return event.watchDescriptor;
    }

    boolean sameAs(FileEvent other) {
        return eventMask == other.eventMask && watchDescriptor == other.watchDescriptor
                && (path == null ? other.path == null : path.equals(other.path));
    }
}
