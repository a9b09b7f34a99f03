/*
 * Contract for a ticket that exposes its id and its content as JSON, raw bytes or a body string;
 * the content getters may throw JSONException or IOException.
 */
package com.norsavia.core;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public interface TicketData {

    String getTicketId();
    JSONObject getJson() throws JSONException, IOException;
    byte[] getRawBytes() throws JSONException, IOException;
    String getTicketBody() throws JSONException, IOException;
}
