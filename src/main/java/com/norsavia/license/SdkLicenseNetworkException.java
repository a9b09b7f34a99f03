/*
 * A license exception that takes either a caller's message or a default one decoded from a private
 * byte table. It has no error code of its own beyond the inherited 0.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public class SdkLicenseNetworkException extends SdkLicenseException {
    private static final long serialVersionUID = 1L;
    private static final byte[] networkEncoded = {
        80, -61, -46, -48, -25, 10, 2, -5,
        -1, 18, 73, -74, 13, -11, 1, 12,
        1, 11
    };
    private static int networkSeed = 155;

    /**
     * Decodes a string from the encoded table.
     */
    private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
        byte[] table = networkEncoded;
        // The length is 15 minus twice lengthSeed and the first byte is 76 plus three times
        // valueSeed. Every later byte is the previous one minus the next table entry plus 4,
        // reading from entry indexSeed + 5.
        int length = (0xf - (lengthSeed * 2));
        int index = (0x4 + indexSeed);
        int value = ((valueSeed * 3) + 0x4c);
        byte[] out = new byte[length];
        int pos = 0x0;
        if (table == null) {
            pos = 0x0;
            value = (0x4 + value + (-index));
        }
        while (true) {
            int next = (pos + 0x1);
            index = (index + 0x1);
            out[pos] = (byte) value;
            if (next == length) {
                break;
            }
            value = (((-table[index]) + value) + 0x4);
            pos = next;
        }
        return new String(out, 0);
    }

    public SdkLicenseNetworkException() {
        // The seeds come from entries 14 and 8 of the table, so changing those bytes also changes
        // the default message's length, start index and first byte.
        super(decodeString(networkEncoded[14] - 1,networkEncoded[8], networkEncoded[8] + 1).intern());
    }

    public SdkLicenseNetworkException(String detailMessage) {
        super(detailMessage);
    }
}
