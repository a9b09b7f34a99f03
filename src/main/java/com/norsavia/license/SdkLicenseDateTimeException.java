/*
 * A license exception that carries either a caller's message or a default one, which is decoded
 * from a private byte table each time the no-argument constructor runs.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public class SdkLicenseDateTimeException extends SdkLicenseException {
    private static final long serialVersionUID = 1L;
    private static final byte[] dateTimeEncoded = {116, 24, -39, 125, 29, -6, 2, 9,
            5, -14, -69, 68, -3, 19, -15, 15,
            -11, 4, -8};
    private static int dateTimeSeed = 112;

    /**
     * Decodes a string from the encoded table.
     */
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        // The first byte is 76 plus three times valueSeed. Each later byte adds the next table
        // entry to the previous one, starting at entry 4 minus three times indexSeed. The output
        // is 16 plus twice lengthSeed bytes long.
        int index = (0x3 - (indexSeed * 3));
        int value = ((valueSeed * 3) + 0x4c);
        byte[] table = dateTimeEncoded;
        int length = ((lengthSeed * 2) + 0x10);
        byte[] out = new byte[length];
        int pos = 0x0;
        if (table == null) {
            pos = 0x0;
            value = (index + value);
        }
        while (true) {
            index = (index + 0x1);
            int next = (pos + 0x1);
            out[pos] = (byte) value;
            if (next == length) {
                break;
            }
            value = (value + table[index]);
            pos = next;
        }
        return new String(out, 0);
    }

    public SdkLicenseDateTimeException() {
        // With every seed at 0, the message is 16 bytes long and reads table entries from index 4
        // onward.
        super(decodeString(0, 0, 0).intern());
    }

    public SdkLicenseDateTimeException(String detailMessage) {
        super(detailMessage);
    }
}
