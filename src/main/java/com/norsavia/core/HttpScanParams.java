/*
 * Supplies HTTP parameters for URL scans. A new BasicHttpParams gets one parameter, whose name is
 * an encoded string and whose value is read from a system property, plus connect and socket
 * timeouts taken from ScannerImpl.getScanTimeoutMs().
 */
package com.norsavia.core;

import com.norsavia.antivirus.UrlScanParams;
import com.norsavia.antivirus.impl.ScannerImpl;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * URL scan parameters whose HTTP timeouts come from the scanner.
 */
public class HttpScanParams implements UrlScanParams {
    final ScannerImpl scanner;

    public HttpScanParams(ScannerImpl scanner) {
        this.scanner = scanner;
    }

    // ── StringDecoder ────────────────────────────────────────────────────
    private static final byte[] encodedKey = new byte[]{126, -70, -7, 2, 10, -2, -6, -68, 49, 4, -4, 7, 4, 10, -2, -6, -68, 69, -4, -16, 11, -19, 4, -4, 7, 4};
    /**
     * Only its low bit is read; 215 is odd, so getHttpParams decodes the property name with
     * arguments (1, 1, 0).
     */
    private static int keyIndex = 215;

    /**
     * The length is 14 - 4 * lengthSeed, the first code 104 - 4 * valueSeed, and reading starts at
     * index 13 - 9 * offsetSeed, adding byte + 2 per step. So (0, 0, 0) gives 14 chars read from
     * index 13, and (1, 1, 0) gives 10 chars from index 4.
     */
    private static String decodeString(int offsetSeed, int lengthSeed, int valueSeed) {
        int value = 104 - valueSeed * 4;
        int length = 14 - lengthSeed * 4;
        byte[] table = encodedKey;
        int index = 13 - offsetSeed * 9;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            index++;
            value = value + last + 2;
            pos = 0;
        } else {
            pos = 0;
        }

        while (true) {
            out[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                return new String(out, 0);
            }
            byte delta = table[index];
            index++;
            value = delta + value + 2;
            pos = next;
        }
    }

    @Override
    public HttpParams getHttpParams() {
        HttpParams params = new BasicHttpParams();
        String scheme = decodeString(0, 0, 0).intern();
        int selector = keyIndex & 1;
        // System.getProperty returns null when the property is unset, so the parameter can be set
        // to null.
        String property = System.getProperty(decodeString(selector, selector, selector - 1).intern());
        params.setParameter(scheme, property);
        // The same scanner-wide value bounds both the connection setup and each socket read.
        HttpConnectionParams.setConnectionTimeout(params, ScannerImpl.getScanTimeoutMs());
        HttpConnectionParams.setSoTimeout(params, ScannerImpl.getScanTimeoutMs());
        return params;
    }
}
