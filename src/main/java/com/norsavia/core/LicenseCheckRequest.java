/*
 * Re-checks a cached license. execute() reads a URL and a token from TicketCache, wraps the token
 * between two strings built by decodeString, and sends the result through the inherited
 * sendRequest. If either cached value is missing, it closes the listener and reports code 5
 * without sending. Once a request has gone out, the last-check time is stored whatever the
 * outcome.
 */
package com.norsavia.core;

public class LicenseCheckRequest extends BaseRequest {
    private static final byte[] TABLE = new byte[]{99, 31, 42, 42, -79, 60, 31, 4, 18, 4, 25, -34, 39, 6, 13, 11, 23, -70, 34, 60, 12, 27, -1, 23, -11, 29, -1, 16, 9, 15, -4, 23, 14, -3, 4, 12, -44, 60, 12, 27, -1, 23, -11, 29, -1, 16, 9, 15, -4, 23, 14, -3, 4, 12, -45, 79, 13, -9, -42, 77, -3, 11, 22, -3, 24, -1, 14, 7, 4, 12, 19, 15, -4};
    private static int requestCode = 185;

    public LicenseCheckRequest(Listener listener, RequestSession session) {
        super(listener, session);
    }

    // Decodes an obfuscated string from TABLE
    private static String decodeString(int offset, int scale, int length) {
        byte[] src = TABLE;
        int value = 125 - scale * 2;
        // The output has length * 3 + 1 bytes. Each later byte is the previous one plus a table
        // byte minus 10, and pos is advanced before the first read, so reading begins at
        // TABLE[offset + 5].
        int size = length * 3 + 1;
        int pos = offset + 4;
        byte[] result = new byte[size];
        int idx = 0;
        if (src == null) {
            value = size + value - 10;
        }
        while (true) {
            int next = idx + 1;
            result[idx] = (byte) value;
            pos++;
            if (next == size) {
                return new String(result, 0);
            }
            value = src[pos] + value - 10;
            idx = next;
        }
    }

    @Override
    public void execute() {
        TicketCache cache = new TicketCache();
        String primaryUrl = cache.getThirdToken();
        String devFileContent = cache.getFirstToken();
        if (devFileContent == null || primaryUrl == null) {
            listener.onClosed();
            listener.onMessage(new Message2(5, ""));
            return;
        }

        String delimiter = decodeString(TABLE[22], -TABLE[22], -TABLE[22] + 4).intern();
        String payload = delimiter + devFileContent + decodeString(68, TABLE[22] + 1, TABLE[22] + 1).intern();
        String endpoint = decodeString(TABLE[32], TABLE[12], TABLE[8]).intern();
        sendRequest(primaryUrl, endpoint, payload);

        HealthcareInfo info = session.getHealthcareInfo();
        info.setLastCheck(System.currentTimeMillis());
        info.flush();
    }
}
