/*
 * Decodes a fixed table of nine strings once, when the class initializes, and hands callers copies
 * of it.
 */
package com.norsavia.core;

import java.util.Arrays;

/**
 * Encoded strings packed into table
 */
public final class StringTable {

    private static String[] strings;
    private static final byte[] encodedBytes = new byte[]{40, -98, -98, 67, 3, -1, 16, -3, 10, 6, -3, 6, 10, 11, 10, -22, 17, 8, -14, 20, -8, -10, 0, 13, 3, -1, 16, 33, -34, 11, 10, -3, -3, 13, 11, 10, 33, -26, 3, -1, 16};
    private static int key = 66;

    static {
        // encodedBytes and key are declared above this block, so they are already set when it
        // runs; if they were moved below it, decode would read null and key would be 0.
        strings = new String[] {
                decode(encodedBytes[9] - 1, 30, -encodedBytes[5]),//NON-NLS
                decode(encodedBytes[8] - 1, encodedBytes[19] + 1, encodedBytes[22]),//NON-NLS
                decode(encodedBytes[9] - 1, encodedBytes[8], encodedBytes[8] - 5),//NON-NLS
                decode(encodedBytes[8] - 1, encodedBytes[22], encodedBytes[22] + 5),//NON-NLS
                decode(key & 0xf, encodedBytes[4], -encodedBytes[5]),//NON-NLS
                decode(encodedBytes[22], encodedBytes[23], -encodedBytes[5]),//NON-NLS
                decode(encodedBytes[9] - 1, 27, -encodedBytes[5]),//NON-NLS
                decode(encodedBytes[9] - 1, 24, -encodedBytes[5]),//NON-NLS
                decode(encodedBytes[8], encodedBytes[19] - 1, (encodedBytes[19] - 1) >>> 2) //NON-NLS
        };
    }

    /**
     * Decodes a string from the encoded byte table.
     */
    private static String decode(int num1, int num2, int num3) {
        byte[] container = encodedBytes;
        // Length is num3 + 3 and the first byte is num1 * 2 + 65; each later byte subtracts the
        // next table entry and adds five, reading from index 34 - num2. The result is interned.
        byte[] outStr = new byte[num3 + 3];
        int last = outStr.length - 1;
        int value = num1 * 2 + 65;
        int k = 34 - num2;
        int i = 0;
        if (container == null) {
            k++;
            value = -last + value + 5;
        }
        while (true) {
            outStr[i] = (byte) value;
            if (i == last) {
                return new String(outStr, 0).intern();
            }
            value = -container[k] + value + 5;
            k++;
            i++;
        }
    }

    /**
     * grab strings
     *
     * @return - copy
     */
    public static String[] getStrings() {
        // Arrays.copyOf returns a new array, so writing into the result leaves the shared table
        // unchanged for later callers.
        return Arrays.copyOf(strings, strings.length);
    }
}
