/*
 * Callback through which HttpTask delivers each request's HttpResult, on the thread that called
 * send.
 */
package com.norsavia.core;

public interface ResultListener {
    void onResult(HttpResult result);
}
