/*
 * Turns an HTTP response into a retry signal. The factory methods return an exception holding the
 * status code and the Retry-After and Retry-After-Randomize header values. They do this only for a
 * 503 that carries Retry-After, and only when the handle_server_error setting is true. Otherwise
 * they return null, so callers test the result instead of catching anything.
 */
package com.renratro.android.util.exception;

import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.rest.HeaderSet;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;

@SuppressWarnings("serial")
public class ServerUnavailableException extends ClientProtocolException {

    public final int httpErrorCode;
    /**
     * Raw text of the Retry-After header, kept as an unparsed string.
     */
    public final String serverRetryTime;
    // value of the Retry-After-Randomize header
    public final String randomRetryTime;

    public ServerUnavailableException(int httpErrorCode, String serverRetryTime, String randomRetryTime) {
        this.httpErrorCode = httpErrorCode;
        this.serverRetryTime = serverRetryTime;
        this.randomRetryTime = randomRetryTime;
    }

    public static ServerUnavailableException createIfDeviceShouldRetry(int responseCode, Header[] headers) {
        return createIfDeviceShouldRetry(responseCode, new HeaderSet(headers));
    }

    public static ServerUnavailableException createIfDeviceShouldRetry(int responseCode, HeaderSet headerSet) {
        // The setting is read first, so when it is false no headers are inspected and every
        // response code yields null.
        boolean doNotRetry = !ConfigurationManager.getInstance().get("handle_server_error", Boolean.class, false);

        if (doNotRetry) {
            return null;
        }

        if (responseCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {

            Header retryAfterHeader = headerSet.getHeader("Retry-After");
            Header retryAfterRandomizeHeader = headerSet.getHeader("Retry-After-Randomize");

            // Without Retry-After, a 503 yields null even if Retry-After-Randomize is present; the
            // randomize value is optional and becomes null when absent.
            if (retryAfterHeader != null) {
                if (retryAfterRandomizeHeader != null) {
                    return new ServerUnavailableException(responseCode, retryAfterHeader.getValue(),
                            retryAfterRandomizeHeader.getValue());
                } else {
                    return new ServerUnavailableException(responseCode, retryAfterHeader.getValue(), null);
                }

            }
        }
        return null;
    }
}
