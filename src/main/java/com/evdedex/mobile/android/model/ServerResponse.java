package com.evdedex.mobile.android.model;

public class ServerResponse {
    private int statusCode;
    private String body;

    public void setBody(String body) {
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Only 2xx counts as success. The default 0 and 3xx redirects do not.
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Checks if the response is successful (200 <= statusCode < 300).
     *
     * @return true if the status code is between 200 and 299; false otherwise
     */
    public boolean isSuccessful() {
        return (statusCode >= 200 && statusCode < 300);
    }
}
