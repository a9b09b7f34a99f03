/*
 * Tracks the byte and item progress of one component sync, relays it to a SyncManagerCallback and
 * counts results into ComponentSyncResults. Callers grow the expected total with addTotalBytes,
 * feed transfer sizes to onBytesProgress, and report each finished or failed item. setState
 * chooses whether those results count as server-side or client-side. Byte progress is reported in
 * kilobytes, roughly every one percent of the total.
 */
package com.renratro.android.sync.util;

import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.models.ComponentSyncResults;
import com.renratro.android.sync.reporting.model.FileInformation;

public final class ProgressTracker {

    private int itemsCompleted;
    private long bytesCompleted;
    private long totalBytes;
    /**
     * One percent of totalBytes, rounded up: a total of 250,000 bytes gives 2,500. It is
     * recomputed whenever the total changes.
     */
    private long reportThreshold;
    private long bytesSinceReport;
    private boolean reportingEnabled = true;

    public enum State {
        TRANSMIT, DOWNLOAD,
    }

    private State state;

    private final SyncManagerCallback.SyncState syncState;
    private final ComponentSyncResults results;
    private final SyncManagerCallback callback;

    private FileInformation fileInformation;

    public ProgressTracker(SyncManagerCallback callback, SyncManagerCallback.SyncState syncState, ComponentSyncResults results) {
        this.callback = callback;
        this.results = results;
        this.syncState = syncState;
        // totalBytes is still 0 here, so the threshold starts at 0 and every onBytesProgress call
        // reports until addTotalBytes sets a real total.
        this.reportThreshold = (int)Math.ceil(this.totalBytes / 100.0);
    }

    public void onBytesProgress(long transferred) {
        if(!this.reportingEnabled) {
            return; //short circuit if reporting isnt enabled
        }
        this.bytesSinceReport += transferred;
        this.bytesCompleted += transferred;

        // Reports once a threshold's worth of bytes has built up, or once the remaining bytes fit
        // within one threshold, so the last stretch of progress is still reported.
        if(this.bytesSinceReport >= this.reportThreshold || this.totalBytes - this.bytesCompleted <= this.reportThreshold) {
            // Subtracting instead of zeroing carries the excess into the next interval: with a
            // threshold of 2,500, a 3,000-byte step leaves 500 already counted.
            this.bytesSinceReport -= this.reportThreshold;
            // Integer division truncates, so 1,500 bytes reports as 1 KB.
            int inKb = (int)(this.bytesCompleted / 1024L);
            int totalInKb = (int)(this.totalBytes / 1024L);
            this.callback.onStateProgress(this.syncState, inKb, totalInKb);
        }

        if(this.fileInformation != null) {
            this.fileInformation.addBytesCompleted(transferred);
        }
    }

    public void onItemCompleted() {
        // With no state set, neither result counter moves, but both callbacks still fire.
        if(this.state == State.TRANSMIT) {
            this.results.incrementCreatedOnServer();
        } else if (this.state == State.DOWNLOAD) {
            this.results.incrementCreatedOnClient();
        }
        this.callback.onProgressUpdate(this.syncState, SyncManagerCallback.ProgressType.Running, this.results.getSynced(), this.itemsCompleted);
        this.callback.onProgressAbstract(this.results.getSynced(), this.itemsCompleted);
    }

    public void onItemFailed(long itemSize) {
        if(this.state == State.TRANSMIT) {
            this.results.incrementFailedOnServer();
        } else if (this.state == State.DOWNLOAD) {
            this.results.incrementFailedOnClient();
        }
        // Dropping the failed item's size keeps the remaining-bytes check and the one-percent
        // threshold based only on what can still transfer.
        this.totalBytes -= itemSize;
        this.reportThreshold = (int)Math.ceil(this.totalBytes / 100.0);
    }

    public void setFileInformation(String fileName, String pathType, String mediaType, long fileSize, long mdate, String displayPath) {
        this.fileInformation = new FileInformation(fileName, pathType, mediaType, fileSize, mdate, displayPath);
    }

    public FileInformation getFileInformation() {
        if(fileInformation == null) {
            // Returns a fresh placeholder with -1 size and date on each call rather than null.
            return new FileInformation(null, null, null, -1, -1, null);
        }
        return fileInformation;
    }

    public long getBytesCompleted() {
        return this.bytesCompleted;
    }

    public void setBytesCompleted(long bytesCompleted) {
        this.bytesCompleted = bytesCompleted;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public void addTotalBytes(long totalBytes) {
        this.totalBytes += totalBytes;
        this.reportThreshold = (int)Math.ceil(this.totalBytes / 100.0);
    }

    public int getItemsCompleted() {
        return itemsCompleted;
    }

    public void addItemsCompleted(int numberOfItems) {
        this.itemsCompleted += numberOfItems;
    }

    public void setState(State state) {
        this.state = state;
    }

}
