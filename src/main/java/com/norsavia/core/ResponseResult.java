/*
 * Immutable HttpResult that pairs HttpTask's error code and text with the raw HttpResponse, which
 * may be null. When there is no response, header and status lookups return null and 0.
 */
package com.norsavia.core;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

final class ResponseResult implements HttpResult {
    private final int errorCode;
    private final String body;
    private final HttpResponse response;

    ResponseResult(int errorCode,String body,HttpResponse response) {
        this.errorCode = errorCode;
        this.body = body;
        this.response = response;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public String getHeader(String name) {
        String value = null;
        if (response != null) {
            // Only the first header with this name is returned.
            Header header = response.getFirstHeader(name);
            if (header != null) {
                value = header.getValue();
            }
        }
        return value;
    }

    @Override
    public int getHttpStatusCode() {
        int value = 0;
        if (response != null) {
            // A non-200 result keeps its response, so its status is available here; a -5 result,
            // or an exception thrown before execute returns, has no response and gives 0.
            value = response.getStatusLine().getStatusCode();
        }
        return value;
    }
}
