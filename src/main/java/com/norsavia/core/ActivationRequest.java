/*
 * Builds and sends an activation request. The constructor copies the product profile and regroups
 * both its ticket and the session's stored id into four dash-separated blocks. execute()
 * serialises them through RequestParams and posts them with the inherited sendRequest, using a
 * path and endpoint produced at run time by decodeString. Only when that call succeeds are the
 * sync time and regrouped ticket written back to the session's HealthcareInfo.
 */
package com.norsavia.core;

import android.content.Context;

public class ActivationRequest extends BaseRequest {
    private static final byte[] ACTIVATION_TABLE = new byte[]{78, -69, -108, -75, -13, -1, 3, -4, 56, 10, -1, -51, -3, -18, 10, -14, 20, -20, 10, -7, 0, 64, -74, 67, 3, -62, 9, -19, 2, 10, -14, -2, 7, -15, 74, -54, -13, 1, -51, -3, -18, 10, -14, 20, -20, 10, -7, 0, -6, 13, -14, -5, 12, 5, -3, 53, -51, -3, -18, 10, -14, 20, -20, 10, -7, 0, -6, 13, -14, -5, 12, 5, -3, 54, -70, -4, 18, 51, -51, -3, -18, 10, -14, 20, -20, 14, -8, 2, 5, -3, -10, -6, 13};
    private static int tableOffset = 54;
    private static int tableLength = 20;

    private final Context context;
    private final ProductInfo profile;
    private final String activationCode;

    public ActivationRequest(Listener listener, RequestSession session, Context context, ProductInfo profile) {
        super(listener, session);
        this.context = context;
        // Copying lets the ticket be rewritten without changing the caller's ProductInfo.
        this.profile = profile.copy();
        this.profile.ticket = normalizeCode(this.profile.ticket);
        this.activationCode = normalizeCode(this.session.getHealthcareInfo().getSessionId());
    }

    // Decodes an obfuscated string from ACTIVATION_TABLE
    private static String decodeString(int offset, int start, int seed) {
        // The result has 56 - offset bytes, and the loop writes the first byte before checking the
        // length, so offset must be below 56.
        int len = 56 - offset;
        byte[] key = ACTIVATION_TABLE;
        // Table reading starts at start * 34 + 4 and uses len - 1 bytes, all of which must lie
        // inside ACTIVATION_TABLE.
        int pos = start * 34 + 4;
        int value = 104 - seed;
        byte[] result = new byte[len];
        int idx = 0;
        if (key == null) {
            pos++;
            value = -len + value - 1;
        }
        while (true) {
            int next = idx + 1;
            result[idx] = (byte) value;
            if (next == len) {
                // A hibyte of 0 turns each byte into the char with the same unsigned value, with
                // no charset involved.
                return new String(result, 0);
            }
            byte delta = key[pos];
            pos++;
            value = -delta + value - 1;
            idx = next;
        }
    }

    // Groups a code of the expected length into four dash-separated blocks of five characters
    private static String normalizeCode(String code) {
        if (!StringUtils.isBlank(code)) {
            byte b = ACTIVATION_TABLE[37];
            String cleaned = code.replace(
                    decodeString(tableOffset + 1, b, b | 0x3a).intern(), "");
            // Only a stripped value of exactly tableLength (20) characters is regrouped; other
            // lengths, blank values and null come back unchanged. Example: ABCDEFGHIJKLMNOPQRST
            // becomes ABCDE-FGHIJ-KLMNO-PQRST.
            if (cleaned.length() == tableLength) {
                StringBuilder sb = new StringBuilder();
                int i = 0;
                do {
                    sb.append(cleaned.substring(i * 5, (i + 1) * 5));
                    if (i == 3) {
                        break;
                    }
                    sb.append('-');
                } while (++i != 4);
                code = sb.toString();
            }
        }
        return code;
    }

    @Override
    public void execute() {
        RequestParams params = new RequestParams(profile, activationCode);
        String path = decodeString(ACTIVATION_TABLE[16] + 1, ACTIVATION_TABLE[20], ACTIVATION_TABLE[20]).intern();
        String uri = decodeString(ACTIVATION_TABLE[20], ACTIVATION_TABLE[37], ACTIVATION_TABLE[37] | 0x38).intern();
        // sendRequest returns true only on status 17 or a validated status 0, so a failed request
        // leaves the stored ticket untouched.
        if (sendRequest(path, uri, params.build(context))) {
            HealthcareInfo info = session.getHealthcareInfo();
            info.setLastSync(System.currentTimeMillis());
            info.setTicket(profile.ticket);
            info.flush();
        }
    }
}
