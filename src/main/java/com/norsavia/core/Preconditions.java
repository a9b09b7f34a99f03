/*
 * Argument check helper: requireNonNull returns its argument unchanged, or for null throws
 * IllegalArgumentException with a message that decodeString builds from this class's table.
 */
package com.norsavia.core;

final class Preconditions {
    private static final byte[] encodedTable;
    private static int scrambleKey;

    static <T> T requireNonNull(T value) throws IllegalArgumentException {
        if (value == null) {
            // All three decode parameters are the same table entry plus one, so the message is
            // identical on every failure.
            int seed = encodedTable[13] + 1;
            throw new IllegalArgumentException(decodeString(seed, seed, seed).intern());
        }
        return value;
    }

    static {
        encodedTable = new byte[] { 6, -14, 109, -86, -52, 8, -17, 5, 5, -12, -9, 81, -70, -1, -16, -3, -4, -8, 81, -69, -6, 66, -81, -10, 6, -3 };
        scrambleKey = 166;
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(final int indexSeed, final int valueSeed, final int lengthSeed) {
        final byte[] table = Preconditions.encodedTable;
        int value = 65 - valueSeed * 3;
        final int start = 4 - indexSeed * 3;
        final int length = lengthSeed * 3 + 23;
        final byte[] array = new byte[length];
        int index;
        int pos;
        if (table == null) {
            index = start;
            ++index;
            value = -value + start - 3;
            pos = 0;
        } else {
            index = start;
            pos = 0;
        }
        while (true) {
            final int next = pos + 1;
            array[pos] = (byte) value;
            if (next == length) {
                return new String(array, 0);
            }
            final byte b = table[index];
            ++index;
            value = -b + value - 3;
            pos = next;
        }
    }
}
