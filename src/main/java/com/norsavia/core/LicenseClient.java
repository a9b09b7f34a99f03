/*
 * Runs a two-step license check over HTTP. checkLicense reads two tokens from a new TicketCache.
 * fetchLicenseState posts the first token wrapped in a decoded prefix and suffix and, on status
 * 201, returns a response header value. That value then becomes the prefix of the first argument
 * to createRequest in sendLicenseRequest, which posts a JSON body carrying sessionId and counts
 * only status 201 as success. Both requests go through postRequest, which adds three headers, one
 * of them a timestamp from the shared dateFormat. All keys, paths and header names are decoded
 * from encodedBytes.
 */
package com.norsavia.core;

import com.norsavia.license.SdkLicenseDateTimeException;
import com.norsavia.license.SdkLicenseException;
import com.norsavia.license.SdkLicenseNetworkException;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * License validation helper
 */
public class LicenseClient {
    private final String sessionId;
    private final HttpRequestController client;
    /**
     * Set only by a 429 reply with a non-empty header; otherwise it keeps its earlier value, 0 at
     * first.
     */
    private int retryDelay;

    private static final byte[] encodedBytes = {40, -98, -98, 67, 3, -12, -2, 19, -11, 6, -1, -75, 62, 1, -63, 73, -17, 13, 1, -10, 6, -1, 29, 19, -19, 53, -11, 4, -8, 10, 6, -1, -55, -10, -3, 29, 19, -15, -75, 62, 1, -63, 54, 12, 3, 0, -13, 7, -11, 19, -11, 6, -1, -65, 60, -5, 0, 0, -25, -12, 68, 0, -68, 45, 0, 0, -45, 89, 0, 0, 0, -89, 40, 0, -14, 51, 0, -51, 57, 0, -5, 10, 1, 1, 1, 1, 19, 15, -2, 7, -76, 20, 37, 14, -15, 13, 39, 6, 7, -89, 31, 52, -1, -12, -3, 9, 6, -11, -6, -2, 19, -11, 6, -1, -76, 24, 65, -89, 50, 21, -6, 8, -6, 15, -44, 29, -4, 3, 1, 13, -80, 24, 0, 6, 7, 31, 13, -3, -40, 41, -3, -4, 9, 6, -31, 30, -14, 13, -41, -5, -2, 1, 2, -6, 4, 1, -5, 6, -2, 12, 0, -4, 3, -57, -11, 0, 50, 2, 17, -11, 13, -21, 19, -11, 6, -1, -65, 73, -68, -4, 61, -10, 18, -3, -11, 13, 1, -8, 14, -75, 53, 12, -2, -62, 61, -3, -6, 2, 9, 5, -14, 16, -2, -18, 6, -2, -54, 60, -5, 10, 29, 19, -19, -14, 16, 5, -3, 8, -12, -11, 15, 13, 1, -10, 6, -1, 33, -79, 84, -11, -6, 8, -6, 15, 29, 19, -19, 18, -4, 6, -3, -15, 2, 30, 19, -15, 2, 8, 3, 7, 31, 13, -3, -42, 34, 0, 12, 6, -7, 6};
    private static int seed = 124;
    /**
     * One formatter is shared by every instance. SimpleDateFormat is not thread-safe, so
     * buildTimestamp locks on it. The time zone is set by the static block further down, which
     * runs after this field. seed & 0xba is 0x7C & 0xBA = 56.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString(seed & 0xba, encodedBytes[101], 27), Locale.US);

    public LicenseClient(String sessionId) {
        this.sessionId = sessionId;
        // Each client owns its controller; postRequest reads the reply through client.getResult()
        // after send, so the controller keeps the latest response.
        client = new HttpRequestController(SdkEnvironment.getBasesStorage(), SdkEnvironment.getSeedChars());
    }

    private boolean sendLicenseRequest(String requestToken) throws SdkLicenseException {
        JSONObject requestData = new JSONObject();

        try {
            requestData.put(decodeString(encodedBytes[78], 230, -encodedBytes[253]), decodeString(encodedBytes[118], -encodedBytes[90], encodedBytes[118] - 1));
            requestData.put(decodeString(encodedBytes[78] + 1, 239, -encodedBytes[124]), decodeString(encodedBytes[54] - 1, 246, encodedBytes[139]));
            // The third field is the integer 1 rather than a decoded string.
            requestData.put(decodeString(encodedBytes[78], 206, encodedBytes[254] + 1), 1);

            JSONObject headerData = new JSONObject();
            // seed & 0xa7 is 0x7C & 0xA7 = 36.
            headerData.put(decodeString(encodedBytes[54] - 1, 131, seed & 0xa7), sessionId);

            requestData.put(decodeString(encodedBytes[78], encodedBytes[182], seed & 0xb0), headerData);

            HttpResult response = postRequest(requestToken, requestData.toString());
            // A failed send returns false here instead of throwing, unlike fetchLicenseState,
            // which throws on a missing response.
            return null != response && 201 == response.getHttpStatusCode();
        } catch (JSONException e) {
            // JSON building errors are rethrown as a network exception with the same message.
            throw new SdkLicenseNetworkException(e.getMessage());
        }
    }

    private HttpResult postRequest(String requestToken, String postData) throws SdkLicenseException {
        // The decoded suffix is appended to requestToken. When createRequest returns null, no
        // headers are set, nothing is sent and the caller gets null.
        RequestSender httpRequest = client.createRequest(requestToken + decodeString(encodedBytes[12], encodedBytes[119], encodedBytes[139]), postData);
        HttpResult response = null;
        if (null != httpRequest) {
            httpRequest.setHeader(decodeString(encodedBytes[199], encodedBytes[47], encodedBytes[0]), decodeString(-encodedBytes[11], 146, -encodedBytes[253]));
            String headerName = decodeString(encodedBytes[199], encodedBytes[254], encodedBytes[226]);
            int headerBase = -encodedBytes[90];
            httpRequest.setHeader(headerName, decodeString(headerBase, headerBase + 2, 47));
            httpRequest.setHeader(decodeString(encodedBytes[78], encodedBytes[100], seed & 0xb0), buildTimestamp());
            // A send that returns false also yields null.
            response = httpRequest.send() ? client.getResult() : null;
        }

        return response;
    }

    /**
     * Get license state with SDK ticket.
     *
     * @param sdkTicket SDK ticket
     * @return header value of the created response, or null if the server asked to retry later
     * @throws SdkLicenseException
     */
    private String fetchLicenseState(String sdkTicket) throws SdkLicenseException {
        byte prefixKey = encodedBytes[152];
        String prefix = decodeString(prefixKey, prefixKey | 0x5d, encodedBytes[182]);
        byte suffixKey = encodedBytes[45];
        // The ticket is sent as the body between a decoded prefix and suffix, with no escaping of
        // sdkTicket.
        String ticketData = prefix + sdkTicket + decodeString(suffixKey, suffixKey | 0x80, encodedBytes[118]);

        HttpResult response = postRequest(decodeString(encodedBytes[119], 155, encodedBytes[45]), ticketData);
        String result;
        if (null != response) {
            switch (response.getHttpStatusCode()) {
                // The header may be absent, giving null, which makes checkLicense return false
                // without a second request.
                case 201:
                    result = response.getHeader(decodeString(encodedBytes[168], encodedBytes[45], -encodedBytes[124]));
                    break;

                case 400:
                    throw new SdkLicenseDateTimeException();
                case 429:
                    // A non-numeric header value makes parseInt throw NumberFormatException, which
                    // is unchecked and escapes checkLicense.
                    String val = response.getHeader(decodeString(43, 82, encodedBytes[139]));
                    if (!StringUtils.isEmpty(val)) {
                        retryDelay = Integer.parseInt(val);
                    }
                    // Null tells checkLicense to return false, and the caller can read
                    // getRetryDelay.
                    result = null;
                    break;

                default:
                    throw new SdkLicenseNetworkException();
            }
        } else {
            throw new SdkLicenseNetworkException();
        }

        return result;
    }

    private static String buildTimestamp() {
        synchronized (dateFormat) {
            // Formats the current time, then appends a decoded suffix; the FieldPosition only
            // satisfies the signature. seed & 0xb0 is 0x7C & 0xB0 = 48.
            return dateFormat.format(new Date(System.currentTimeMillis()), new StringBuffer(), new FieldPosition(0)).append(decodeString(93, 92, seed & 0xb0)).toString();
        }
    }

    /**
     * Get retry delay from 429 response.
     *
     * @return retry delay
     */
    public int getRetryDelay() {
        return retryDelay;
    }

    /**
     * Check license status.
     *
     * @return <code>true</code> if the license request was accepted
     * @throws SdkLicenseDateTimeException     server answered with status 400
     * @throws SdkLicenseNetworkException      no response or unexpected response
     * @throws SdkLicenseException             ticket data is missing
     */
    public boolean checkLicense() throws SdkLicenseException {
        // A new cache is read on every call. The third token is only checked for null and is never
        // sent.
        TicketCache cache = new TicketCache();
        String kdfData = cache.getThirdToken();
        String sdkTicket = cache.getFirstToken();

        if (null != sdkTicket && null != kdfData) {
            String requestToken = fetchLicenseState(sdkTicket);
            // Short-circuiting means the second request runs only when the first returned 201 with
            // the header present.
            return null != requestToken && sendLicenseRequest(requestToken);
        }

        // Either token missing ends in this exception before any network call.
        throw new SdkLicenseException(decodeString(47, 222, 43));
    }

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone(decodeString(encodedBytes[42], seed + 5, encodedBytes[118] - 1)));
    }

    // Decodes a string from the delta-encoded byte table.
    private static String decodeString(int charBase, int offset, int lengthBase) {
        byte[] table = encodedBytes;
        // Starts reading at offset + 4. The first character is 125 - charBase and the length is 52
        // - lengthBase, so lengthBase 40 gives 12 characters; each later character adds the next
        // delta.
        int index = offset + 4;
        int value = 125 - charBase;
        int length = 52 - lengthBase;
        byte[] chars = new byte[length];
        int last = length - 1;
        int pos;
        int next;
        if (table == null) {
            pos = 0;
            next = index;
            next++;
            value = index + value;
        } else {
            pos = 0;
            next = index;
        }
        while (true) {
            chars[pos] = (byte) value;
            if (pos == last) {
                // Results are interned, so equal decoded strings share one instance.
                return new String(chars, 0).intern();
            }
            pos++;
            byte delta = table[next];
            next++;
            value += delta;
        }
    }
}
