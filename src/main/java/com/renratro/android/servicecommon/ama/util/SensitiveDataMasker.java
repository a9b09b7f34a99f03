/*
 * Replaces the values of selected header names with a fixed mask before output, leaving other
 * headers and null values unchanged. maskValue masks any string directly, without checking the
 * name.
 */
package com.renratro.android.servicecommon.ama.util;

public class SensitiveDataMasker {

    private static boolean maskingDisabled = false;

    protected static boolean isMaskingDisabled() {
        return maskingDisabled;
    }

    public static String maskSensitiveValue(String headerName, String headerValue) {
        if (headerValue == null || isMaskingDisabled()) {
            return headerValue;
        }

        // The name must match one of these fourteen exactly and case-sensitively, so "Password" or
        // "EMAIL" pass through unmasked.
        if (!("phonenumber".equals(headerName) || "imei".equals(headerName)
                || "endpoint-identifier".equals(headerName)
                || "account_identifier".equals(headerName) || "device_imei".equals(headerName)
                || "handshake_token".equals(headerName) || "endpoint_identifier".equals(headerName)
                || "password".equals(headerName) || "security-answer".equals(headerName)
                || "security-salt".equals(headerName) || "email-address".equals(headerName)
                || "security-question".equals(headerName) || "email".equals(headerName) || "account-identifier"
                    .equals(headerName))) {
            return headerValue;
        }

        return maskValue(headerValue);
    }

    public static String maskValue(String headerValue) {
        if (headerValue == null || isMaskingDisabled()) {
            return headerValue;
        }
        // The whole value is the search text, so the result is xxxxx and the original length is
        // not revealed.
        return headerValue.replace(headerValue, "xxxxx");
    }

}
