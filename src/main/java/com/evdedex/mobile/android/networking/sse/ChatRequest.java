package com.evdedex.mobile.android.networking.sse;

import org.json.JSONException;

/**
 * Request abstract class, that forces the implementing requests to define their
 * type
 * 
 * 
 */
public abstract class ChatRequest {

    /**
     * The request's type.
     */
    public abstract String getType();

    /**
     * The header is always set by the constructor. The body is "" unless the two-argument
     * constructor supplies one.
     */
    private String header;

    private String body;

    
    protected ChatRequest(final String _header) {
    	header = _header;
    	body = "";
    }
    /**
     * The body comes first and the header second, the reverse of the field order.
     */
    protected ChatRequest(final String _body, final String _header) {
        header = _header;
        body=_body;
    }

    /**
     * Default implementation for getBody. Subclasses could override, to provide
     * the body to be delivered in the request.
     * 
     * @return The provided body. Defaults to an empty string.
     */
    public String getBody() throws JSONException {
        return body;
    }

    /**
     * Hook before the request is sent. Does nothing by default.
     */
    public void onBeforeSend() {
    }

    /**
     * Hook after the request has been sent. Does nothing by default.
     */
    public void onAfterSend() {
    }

    public String getHeader(){
    	return header;
    }
 

}
