/*
 * Root of the license exception hierarchy, adding an integer error code to Exception. Subclasses
 * pass their messages up through the String constructors. The two constructors without an explicit
 * code store 0, so getErrorCode cannot tell an explicit 0 from an unset one. The no-argument form
 * supplies a message decoded from a private byte table.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Exception that is thrown when some license operation fail.
 *
 */
@PublicAPI
public class SdkLicenseException extends Exception {
    private static final long serialVersionUID = 1L;

    private static final byte[] baseEncoded = {
            102, -109, 76, 119, 22, -13, -5, 2,
            -2, -21
    };
    private static int baseSeed = 131;

    /**
     * Decodes a string from the encoded table.
     */
    private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
        // Each byte after the first adds the next table entry plus 7 to the previous one, reading
        // from entry 4 plus three times indexSeed. The length is 7 minus twice lengthSeed, so a
        // lengthSeed of 4 gives -1 and a NegativeArraySizeException.
        int value = (0x4c - (valueSeed * 2));
        int index = (0x4 + (indexSeed * 3));
        int length = (7 - (lengthSeed * 2));
        byte[] table = baseEncoded;
        byte[] out = new byte[length];
        int last = (length - 0x1);
        int pos = 0;
        if (table == null) {
            value = ((last + index) + 0x7);
            index = (index + 0x1);
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                break;
            }
            pos = (pos + 0x1);
            value = (((table[index] + value) + 0x7));
            index = (index + 0x1);
        }
        return new String(out, 0);
    }

    /**
     * Every constructor sets this once and it is never changed afterwards.
     */
    private final int mErrorCode;

    public SdkLicenseException() {
        // With every seed at 0, the message is 7 bytes long, starts at 76 and reads table entries
        // from index 4.
        super(decodeString(0, 0, 0).intern());
        mErrorCode = 0;
    }

    public SdkLicenseException(String detailMessage) {
        super(detailMessage);
        mErrorCode = 0;
    }

    public SdkLicenseException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }


    public int getErrorCode() {
        return mErrorCode;
    }
}
