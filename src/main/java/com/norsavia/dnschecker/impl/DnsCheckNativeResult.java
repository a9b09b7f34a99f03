/*
 * Holds the outcome of one native DNS check. The native side builds it from an integer verdict
 * code and raw address byte arrays. The constructor turns these into a DnsCheckVerdict and textual
 * host addresses, which DnsCheckerImpl then reads through the package-private getters.
 */
package com.norsavia.dnschecker.impl;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.dnschecker.DnsCheckVerdict;

import java.net.InetAddress;
import java.net.UnknownHostException;

@NotObfuscated
class DnsCheckNativeResult {
    private static final byte[] encodedStrings = {36, -68, -75, -105, -24, 4, -2, 0, -7, 10, 79, -77, 14, -18, 12,
            -12, 18, 70, -85, 18, -12, 15, -4, 7, -16, 85, -66, -11, 12, 0, 44, 27};
    private static int seed = 4;
    private DnsCheckVerdict verdict;
    private String[] addresses;

    @NotObfuscated
    DnsCheckNativeResult(int verdict, byte[][] ips) throws UnknownHostException {
        // Codes 0 to 3 map to Unknown, Untrusted, Trusted and Partial. Any other code throws
        // IllegalArgumentException with the code appended to its message, so construction fails
        // rather than leaving the verdict null.
        this.verdict = verdictFromCode(verdict);
        this.addresses = new String[ips.length];

        for (int i = 0; i < ips.length; i++) {
            addresses[i] = InetAddress.getByAddress(ips[i]).getHostAddress();
        }
    }

    private DnsCheckVerdict verdictFromCode(int verdict) {

        switch (verdict) {
            case 0:
                return DnsCheckVerdict.Unknown;
            case 1:
                return DnsCheckVerdict.Untrusted;
            case 2:
                return DnsCheckVerdict.Trusted;
            case 3:
                return DnsCheckVerdict.Partial;
        }

        byte key = encodedStrings[7];
        throw new IllegalArgumentException(decode(key, key, key).intern() + verdict);
    }

    // Decodes a string stored in encodedStrings.
    private static String decode(int valueKey, int lengthKey, int offsetKey) {
        // The first output byte is the start value. Each later byte is the previous one minus the
        // next table delta plus one, with deltas read from the table starting at offset. The bytes
        // become a String through the constructor that sets every char's high byte to 0.
        int offset = 4 - offsetKey * 2;
        byte[] data = encodedStrings;
        int value = valueKey * 4 + 85;
        int length = lengthKey * 3 + 29;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        int index;
        if (data == null) {
            pos = 0;
            index = offset;
            index++;
            value = -offset + value + 1;
        } else {
            pos = 0;
            index = offset;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            byte delta = data[index];
            index++;
            value = -delta + value + 1;
        }
    }

    /**
     * Returns the internal array itself, not a copy, so changes made by a caller affect this
     * object.
     */
    String[] getAddresses() {
        return addresses;
    }

    DnsCheckVerdict getVerdict() {
        return verdict;
    }
}
