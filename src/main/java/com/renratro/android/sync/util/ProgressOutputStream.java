/*
 * Passes writes through to a wrapped stream, reports each written count to a ProgressTracker and a
 * SyncEventListener, and keeps a running total. A SyncCancelledException from the listener is
 * rethrown as the cause of an IOException.
 */
package com.renratro.android.sync.util;

import com.renratro.android.sync.callbacks.SyncEventListener;
import com.renratro.android.sync.exceptions.SyncCancelledException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps an OutputStream and keeps progress up-to-date. Checks for cancellation when writing.
 */
public class ProgressOutputStream extends OutputStream {
    private OutputStream out;
    private ProgressTracker progress;
    private SyncEventListener callback;

    private String fileName;
    /**
     * Running total of bytes reported, which callers can read or set through setBytesWritten.
     */
    private long bytesWritten;

    public ProgressOutputStream(OutputStream out, ProgressTracker progress, SyncEventListener callback, String fileName) {
        this.out = out;
        this.progress = progress;
        this.callback = callback;
        this.fileName = fileName;
    }

    @Override
    public void write(int oneByte) throws IOException {
        // Writes first and reports afterwards. Single-byte writes skip the cancellation check.
        out.write(oneByte);
        reportProgress(1L);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        // Checked before the data goes out, so once the sync is cancelled a bulk write sends
        // nothing more.
        checkCancelled();
        out.write(buffer, offset, count);
        reportProgress(count);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    public void setBytesWritten(long bytesWritten) {
        this.bytesWritten = bytesWritten;
    }

    /**
     * Public so callers can also report bytes that did not pass through write, and counts of zero
     * or less are ignored. bytesWritten grows only after the listener accepts the count. On
     * cancellation the chunk is already in the wrapped stream but is left out of the total.
     */
    public void reportProgress(long count) throws IOException {
        if (count > 0) {
            progress.onBytesProgress(count);
            try {
                callback.downloadItem(count);
            } catch (SyncCancelledException e) {
                toIOException(e);
            }
            bytesWritten += count;
        }
    }

    /**
     * The listener signals cancellation by throwing from onRemoteStatus.
     */
    private void checkCancelled() throws IOException {
        try {
            callback.onRemoteStatus("Sync cancelled while downloading file: " + fileName);
        } catch (SyncCancelledException e) {
            toIOException(e);
        }
    }

    private void toIOException(SyncCancelledException e) throws IOException {
        IOException e2 = new IOException();
        e2.initCause(e);
        throw e2;
    }
}
