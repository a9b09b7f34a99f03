package com.norsavia.core;

import com.norsavia.webfilter.WebAccessHandler;

/**
 * An adapter that converts a {@link ResponseHandler} to
 * a {@link WebAccessHandler} subscriber interface.
 */
class WebAccessRelay implements ResponseHandler {
    final WebFilterControlImpl parent;
    final WebAccessHandler subscriber;

    WebAccessRelay(WebFilterControlImpl owner, WebAccessHandler subscriber) {
        this.parent = owner;
        this.subscriber = subscriber;
    }

    @Override
    public void handleResponse(WebResponse request) {
        // Each response gets a fresh event, and calling block on it replaces that response's
        // stream.
        WebAccessEventAdapter wrapper = new WebAccessEventAdapter(this, request);
        subscriber.onWebAccess(wrapper);
    }
}
