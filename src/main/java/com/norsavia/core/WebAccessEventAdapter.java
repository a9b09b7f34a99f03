package com.norsavia.core;

import com.norsavia.webfilter.WebAccessEvent;

import java.io.InputStream;

/**
 * An adapter that converts a {@link WebResponse} to
 * a {@link WebAccessEvent} interface.
 */
class WebAccessEventAdapter implements WebAccessEvent {
    final WebAccessRelay adapter;
    final WebResponse request;

    WebAccessEventAdapter(WebAccessRelay adapter, WebResponse request) {
        this.adapter = adapter;
        this.request = request;
    }

    @Override
    public String getUrl() {
        return this.request.getUrl();
    }

    @Override
    public void block(InputStream redirect) {
        // Blocking only replaces the response stream with the redirect content; no other state of
        // the request changes here.
        request.setStream(redirect);
    }
}
