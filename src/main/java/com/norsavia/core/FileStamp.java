/*
 * Immutable snapshot of a time, a record count and two sizes, built by EmulatorStorage. The date
 * passed in must not be null. getTimeSeconds truncates, so 1999 ms gives 1, and hasEntries is
 * false for a zero or negative count.
 */
package com.norsavia.core;

import java.util.Date;

public class FileStamp {

    private final long freeSize;
    private final int count;
    private final long timeMillis;
    private final long totalSize;

    public FileStamp(Date timestamp, int count, long totalSize, long freeSize) {
        this.timeMillis = timestamp.getTime();
        this.count = count;
        this.totalSize = totalSize;
        this.freeSize = freeSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean hasEntries() {
        return count > 0;
    }

    public long getTimeSeconds() {
        return timeMillis / 1000;
    }

    public long getFreeSize() {
        return freeSize;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public int getCount() {
        return count;
    }
}
