/*
 * A licence violation exception whose no-argument constructor builds its message from a private
 * byte table rather than taking one from the caller, running the static decoder again for every
 * new instance.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public class SdkLicenseClientIdException extends SdkLicenseViolationException {
    private static final long serialVersionUID = 1L;
    private static final byte[] clientIdEncoded = {
            46, -90, -112, 26, -36, -1, -9, -16,
            -12, 7, 62, -74, -16, -4, -3, -16,
            -13, 77, -48, -2, 29, -76, -26, 1,
            0, -16, 6, -6
    };
    private static int clientIdSeed = 14;

    /**
     * Decodes a string from the encoded table.
     */
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        // The first byte is 76 minus three times valueSeed. Each later byte is the previous one
        // minus the next table entry minus 7, reading from entry indexSeed + 5. The output is 25
        // plus three times lengthSeed bytes long.
        int index = (0x4 + indexSeed);
        byte[] table = clientIdEncoded;
        int length = (0x19 + (lengthSeed * 3));
        int value = (0x4c - (valueSeed * 3));
        byte[] out = new byte[length];
        int last = (length - 0x1);
        int pos = (-1);
        if (table == null) {
            pos = (-1);
            value = (((-index) + last) - 0x7);
        }
        while (true) {
            pos = (pos + 0x1);
            index = (index + 0x1);
            out[pos] = (byte) value;
            if (pos == last) {
                break;
            }
            value = (((-table[index]) + value) - 0x7);
        }
        // String(byte[], int) with a high byte of 0 maps each byte to the char with that unsigned
        // value, so no charset is involved.
        return new String(out, 0);
    }

    public SdkLicenseClientIdException() {
        // The three seeds are read from the table itself, and the interned result is passed up as
        // the violation message.
        super(decodeString(clientIdEncoded[5], clientIdEncoded[24], clientIdEncoded[24]).intern());
    }
}
