package com.norsavia.core;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A FileOutputStream that syncs the descriptor to the device on every flush and on close.
 */
public final class SyncingFileOutputStream extends FileOutputStream {

    public SyncingFileOutputStream(File file) throws FileNotFoundException {
        super(file);
    }

    @Override
    public void close() throws IOException {
        FileDescriptor fd = getFD();

        // A descriptor that is already closed is not valid, so a second close skips the sync
        // instead of failing on it.
        if (fd.valid()) {
            fd.sync();
        }

        super.close();
    }

    @Override
    public void flush() throws IOException {
        super.flush();

        FileDescriptor fd = getFD();
        fd.sync();
    }
}
