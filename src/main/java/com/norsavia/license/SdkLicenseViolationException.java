/*
 * A license exception that is also the parent of the client id variant. It either passes a message
 * and error code straight to its parent or uses a default message decoded from a private byte
 * table.
 */
package com.norsavia.license;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Thrown when SDK license permissions are violated by an action.
 * 
 */
@PublicAPI
public class SdkLicenseViolationException extends SdkLicenseException {
    private static final long serialVersionUID = 1L;

    private static final byte[] violationEncoded = {
        106, -16, 54, 117, -21, 14, 6, -1,
        3, 22, 77, -78, 21, 2, 11, 19,
        -11, 19, 2, 9
    };
    /**
     * This field is mutable and only the no-argument constructor reads it, where subtracting 3
     * turns its initial value into seeds of 0.
     */
    private static int violationSeed = 3;
    
    /**
     * Decodes a string from the encoded table.
     */
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        // The length is 17 minus three times lengthSeed and the first byte is 76 minus three times
        // valueSeed. Each later byte is the previous one minus the next table entry plus 8,
        // reading from entry 4 minus twice indexSeed.
        int index = (0x3 - (indexSeed * 2));
        int length = (0x11 - (lengthSeed * 3));
        int value = (0x4c - (valueSeed * 3));
        byte[] table = violationEncoded;
        byte[] out = new byte[length];
        int pos = 0;
        if (table == null) {
            value = ((-index) + value + 0x8);
        }
        while (true) {
            int next = (pos + 0x1);
            out[pos] = (byte) value;
            index = (index + 0x1);
            if (next == length) {
                break;
            }
            value = (((-table[index]) + value) + 0x8);
            pos = next;
        }
        return new String(out, 0);
    }
    
    public SdkLicenseViolationException() {
        // With violationSeed at 3, every seed is 0, giving a 17-byte message read from entry 4
        // onward. Changing the field changes every later default message.
        super(decodeString(violationSeed - 3, violationSeed - 3, violationSeed - 3).intern());
    }

    public SdkLicenseViolationException(String detailMessage) {
        super(detailMessage);
    }

    public SdkLicenseViolationException(String detailMessage, int errorCode) {
        super(detailMessage, errorCode);
    }
}
