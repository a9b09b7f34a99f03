/*
 * Handle for a prepared request: callers may set headers on it and then send it through its task.
 */
package com.norsavia.core;

public interface RequestSender {

    void setHeader(String name,String value);

    boolean send();
}
