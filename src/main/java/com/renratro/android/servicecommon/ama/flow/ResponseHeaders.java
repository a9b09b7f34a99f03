/*
 * Wraps an HTTP response and reads named headers as String, Long or Boolean values. The typed
 * getters all go through three helpers that read only the first header with a given name. A null
 * result means that header was absent.
 */
package com.renratro.android.servicecommon.ama.flow;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class ResponseHeaders
{
    private final HttpResponse response;

    public ResponseHeaders(HttpResponse response)
    {
        this.response = response;
    }

    public String getPassword()
    {
        return getHeader("password");
    }

    public String getSecuritySessionIdentifier()
    {
        return getHeader("security-session-identifier");
    }

    public Long getSubLevel()
    {
        return getLongHeader("sub_level");
    }

    public Boolean getAuthenticated()
    {
        return getBooleanHeader("authenticated");
    }

    public Boolean getAccountExists()
    {
        return getBooleanHeader("account-exists");
    }

    public Boolean getEndpointExists()
    {
        return getBooleanHeader("endpoint-exists");
    }

    public String getUnused()
    {
        return null;
    }

    /**
     * Only the first matching header is used; later duplicates are ignored.
     */
    public String getHeader(String name)
    {
        Header header = response.getFirstHeader(name);
        return (header != null ? header.getValue() : null);
    }

    public Long getLongHeader(String name)
    {
        Header header = response.getFirstHeader(name);
        // A present but non-numeric value such as "abc" makes Long.parseLong throw
        // NumberFormatException instead of returning null.
        return (header != null ? Long.parseLong(header.getValue()) : null);
    }

    public Boolean getBooleanHeader(String name)
    {
        Header header = response.getFirstHeader(name);
        // Boolean.parseBoolean gives true only for "true" in any letter case; any other present
        // value, such as "1", gives false.
        return (header != null ? Boolean.parseBoolean(header.getValue()) : null);
    }
}
