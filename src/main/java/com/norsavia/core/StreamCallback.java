/*
 * Lets a caller supply how bytes are read from or written to an opened file stream.
 */
package com.norsavia.core;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public interface StreamCallback {
    void readFrom(FileInputStream reader) throws IOException;

    void writeTo(FileOutputStream writer) throws IOException;
}
