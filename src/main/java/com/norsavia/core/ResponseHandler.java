/*
 * Callback that receives a WebResponse; UrlCheckListener implements it to check a page and
 * possibly replace it.
 */
package com.norsavia.core;

public interface ResponseHandler {
    void handleResponse(WebResponse response);
}
