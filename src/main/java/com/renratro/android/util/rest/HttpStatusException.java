/*
 * Client protocol exception that keeps the HTTP status code which caused it.
 */
package com.renratro.android.util.rest;

import org.apache.http.client.ClientProtocolException;

public class HttpStatusException extends ClientProtocolException {

    private static final long serialVersionUID = 1L;
    private int status;
    
    public HttpStatusException(int p_status) {
        super("Invalid status code receieved from server: " + p_status);
        // Kept separately so callers can branch on the number without parsing the message.
        status = p_status;
    }

    public int getStatus() {
        return status;
    }
}
