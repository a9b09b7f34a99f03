/*
 * Wraps a response's header array and offers a lookup by name.
 */
package com.renratro.android.util.rest;

import org.apache.http.Header;

public class HeaderSet {
    private Header[] headers;

    public HeaderSet(Header[] p_headers) {
        headers = p_headers;
    }

    @SuppressWarnings("UnusedDeclaration")
    public Header getHeader(String p_name) {
        Header header = null;
        // The match ignores case and the first hit wins, so later duplicates are never returned;
        // if nothing matches, the result is null.
        for (Header h : headers) {
            if (h.getName().equalsIgnoreCase(p_name)) {
                header = h;
                break;
            }
        }

        return header;
    }

    public Header[] getHeaders() {
        return headers;
    }
}
