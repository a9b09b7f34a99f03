/*
 * Connection abstraction giving the content length, the body as text, or the raw InputStream.
 */
package com.norsavia.core;

import java.io.IOException;
import java.io.InputStream;

public interface UrlConnection {
    public abstract int getContentLength();

    public abstract String getText() throws IOException;

    public abstract InputStream getInputStream() throws IOException;
}
