/*
 * ScanTask that, when run, copies an InputStream into a Pipe. An IOException is stored in error
 * instead of being thrown, so the caller reads it with getError after run returns.
 */
package com.norsavia.core;

import com.norsavia.antivirus.impl.AvObjectScanner;
import com.norsavia.pipes.Pipe;

import java.io.IOException;
import java.io.InputStream;

public class PipeScanTask extends ScanTask
{
    final Pipe pipe;

    final InputStream stream;

    public PipeScanTask(
        AvObjectScanner scanner,
        Pipe pipe,
        InputStream stream) {
        super(scanner);
        this.pipe = pipe;
        this.stream = stream;
    }

    @Override
    public void run() {
        try {
            this.pipe.writeFrom(this.stream);
        } catch (IOException e) {
            // Only IOException is caught; any other exception from writeFrom leaves run.
            this.error = e;
        }
    }
}
