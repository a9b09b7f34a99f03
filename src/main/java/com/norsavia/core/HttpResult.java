/*
 * Read-only outcome of one request: error code, body or message text, a response header and the
 * HTTP status.
 */
package com.norsavia.core;

public interface HttpResult {

    int getErrorCode();

    String getBody();

    String getHeader(String name);

    int getHttpStatusCode();
}
