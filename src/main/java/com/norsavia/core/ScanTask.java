/*
 * Base Runnable for scan jobs. It holds the AvObjectScanner and an IOException slot that
 * subclasses fill in run; null means no error.
 */
package com.norsavia.core;

import com.norsavia.antivirus.impl.AvObjectScanner;

import java.io.IOException;

public abstract class ScanTask implements Runnable
{
    final AvObjectScanner scanner;

    protected IOException error;

    ScanTask(AvObjectScanner scanner) {
        this.scanner = scanner;
        this.error = null;
    }

    public IOException getError() {
        return this.error;
    }
}
