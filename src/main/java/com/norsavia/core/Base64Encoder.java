/*
 * Encodes bytes to text with a URL-safe 64-letter alphabet whose last two letters are '-' and '_',
 * optionally padded with '=' to a multiple of four characters. Bits are taken least significant
 * first: each input byte is ORed in above the pending bits, and six-bit groups are emitted from
 * the bottom.
 */
package com.norsavia.core;

@SuppressWarnings("nls")
final class Base64Encoder {

    private static final byte[] DATA = { 102, 101, 97, 124, -26, 8, -20, 7, 10, 1, -18, 14, 0, 67, -87, 20,
            -12, -10, 15, -40, 8, -1, 75, -84, 0, 14, 66, -66, -18, -1, 16, -25, 88, -81, 14, -19, -1, 13, 0 };
    private static int seed = 0x002C;

    /**
     * Builds the exception message text from DATA. The size and the first character come from the
     * arguments, and each later character steps by the next DATA entry.
     */
    private static String decode(final int length, final int start, final int offset) {
        int value = 85 - start * 7;
        int size = 21 - length * 5;
        final byte[] data = DATA;
        int index = 18 - offset * 15;
        final byte[] out = new byte[size];
        int pos;
        if (data == null) {
            pos = 0;
            value = -index + value - 1;
        } else
            pos = 0;
        while (true) {
            out[pos] = (byte) value;
            if (++pos == size)
                return new String(out, 0);
            index++;
            value = -data[index] + value - 1;
        }

    }

    private final byte[] alphabet = new byte[64];

    public Base64Encoder() {
        for (short i = 0; i < 64; i++) {
            alphabet[i] = (byte) (i < 26 ? i + 65 & 0xFFFF : i < 52 ? i - 26 + 97 & 0xFFFF : i < 62 ? i - 52 + 48 & 0xFFFF : i == 62 ? 45 : 95);
        }
    }

    public byte[] encode(final byte input[], final boolean pad) {
        if (input == null)
            throw new IllegalArgumentException(decode(DATA[12], DATA[9], DATA[12]).intern());

        // Example: 5 input bytes give a base of 4. With padding that becomes 8; without it, 7,
        // since 1 leftover byte adds 2 and 2 leftover bytes add 3.
        int size = 4 * (input.length / 3);

        if (pad) {
            if (input.length % 3 > 0)
                size += 4;
        } else
            switch (input.length % 3) {
                case 0:
                    break;
                case 1:
                    size += 2;
                    break;
                case 2:
                    size += 3;
                    break;
                default:
                    // Фактически сюда попасть нельзя
                    throw new IllegalStateException(decode(DATA[9], DATA[12], DATA[9]).intern());
            }

        final byte[] res = new byte[size];

        int shf = 0;
        int d = 0;
        int k = 0;

        for (int i = 0; i < input.length; ++i) {
            // Pending bits never exceed 13, so the int holds them. Example: the single byte 0x01
            // emits 'B' here, then 'A' below, which pads to "BA==".
            d |= ((input[i] & 0xFFL) << shf);
            shf += 8;

            while (shf >= 6) {
                res[k++] = alphabet[(byte) (d & 0x3F)];
                d >>= 6;
                shf -= 6;
            }
        }

        // The 2 or 4 leftover bits become one last letter, with its upper bits zero.
        if (shf != 0) {
            res[k++] = alphabet[(byte) (d & 0x3F)];

            if (pad) {
                while (k % 4 != 0)
                    res[k++] = '=';
            }

        }

        return res;
    }
}
