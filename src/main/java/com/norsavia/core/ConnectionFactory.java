/*
 * Opens a UrlConnection for a URL string, surfacing failures as IOException.
 */
package com.norsavia.core;

import java.io.IOException;

public interface ConnectionFactory {

    public UrlConnection openConnection(String url) throws IOException;
}
