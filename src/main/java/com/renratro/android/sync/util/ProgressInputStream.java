/*
 * Passes reads through to a wrapped stream and reports each consumed byte count to a
 * ProgressTracker and a SyncEventListener. The listener signals cancellation by throwing
 * SyncCancelledException, and toIOException rethrows it as the cause of a plain IOException. This
 * lets code that only handles IOException stop a transfer.
 */
package com.renratro.android.sync.util;

import com.renratro.android.sync.callbacks.SyncEventListener;
import com.renratro.android.sync.exceptions.SyncCancelledException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an InputStream and keeps progress up-to-date. Checks for cancellation when reading.
 */
public class ProgressInputStream extends InputStream {
    private InputStream in;
    private ProgressTracker progress;
    private SyncEventListener callback;
    private String fileName;
    /**
     * Affects only skip; reads always report progress.
     */
    private boolean suppressProgress;

    public ProgressInputStream(InputStream in, ProgressTracker progress, SyncEventListener callback, String fileName,
            boolean suppressProgress) {
        this.in = in;
        this.progress = progress;
        this.callback = callback;
        this.fileName = fileName;
        this.suppressProgress = suppressProgress;
    }

    @Override
    public int read() throws IOException {
        // The single-byte read reports progress but makes no separate cancellation check. End of
        // stream (-1) reports nothing.
        int ch = this.in.read();
        if (ch != -1) {
            this.progress.onBytesProgress(1L);
            try {
                this.callback.downloadItem(1L);
            } catch (SyncCancelledException e) {
                toIOException(e);
            }
        }
        return ch;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Checked before each bulk read, so a cancelled sync stops before more data is pulled from
        // the wrapped stream.
        checkCancelled();

        int num = this.in.read(b, off, len);
        // A result of zero or -1 reports nothing. If the listener cancels after a read, those
        // bytes are already consumed, but the IOException replaces the count.
        if (num > 0) {
            this.progress.onBytesProgress((long) num);
            try {
                this.callback.downloadItem(num);
            } catch (SyncCancelledException e) {
                toIOException(e);
            }
        }
        return num;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Delegates so that whole-buffer reads get the same cancellation check.
        return read(buffer, 0, buffer.length);
    }

    @Override
    public long skip(long byteCount) throws IOException {
        // Skipped bytes are reported through uploadItem rather than downloadItem, and not at all
        // when suppressProgress is set.
        long num = this.in.skip(byteCount);
        if (!suppressProgress) {
            this.progress.onBytesProgress(num);
            try {
                this.callback.uploadItem(num);
            } catch (SyncCancelledException e) {
                toIOException(e);
            }
        }
        return num;
    }

    /**
     * The listener signals cancellation by throwing SyncCancelledException from onRemoteStatus,
     * and this method converts that exception.
     */
    private void checkCancelled() throws IOException {
        try {
            this.callback.onRemoteStatus("Sync cancelled while transmitting file: " + fileName);
        } catch (SyncCancelledException e) {
            toIOException(e);
        }
    }

    /**
     * Always throws, and the original exception stays reachable through getCause.
     */
    private void toIOException(SyncCancelledException e) throws IOException {
        IOException e2 = new IOException();
        e2.initCause(e);
        throw e2;
    }
}
