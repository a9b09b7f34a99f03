/*
 * Records which of seven strings, each rebuilt from the byte table by decode, occur in a given
 * text body. The constructor does all the work once. The seven public flags then keep those values
 * unless a caller writes them directly, and all stay false when the body is null or empty.
 */
package com.norsavia.core;

import android.text.TextUtils;

public class ContentFlags {
    private static final byte[] DATA = {118, -70, -59, -34, 3, -16, 6, 14, 14, 8, 1, -8, 6, 14, -1, -11, -4, 17, -12,
            -4, 7};
    private static int seed = 248;
    /**
     * Each flag is true only if the body contains the matching decoded token; String.contains
     * matches exactly and is case-sensitive.
     */
    public boolean matchesTokenOne = false;
    public boolean matchesTokenTwo = false;
    public boolean matchesTokenThree = false;
    public boolean matchesTokenFour = false;
    public boolean matchesTokenFive = false;
    public boolean matchesTokenSix = false;
    public boolean matchesTokenSeven = false;

    public ContentFlags(String body) {
        // TextUtils.isEmpty covers both null and empty input, so contains is never called on a
        // null body.
        if (!(TextUtils.isEmpty(body))) {
            matchesTokenOne = body.contains(decode(DATA[7] - 1, DATA[10] - 1, (DATA[10] - 1) | 0xf));
            matchesTokenTwo = body.contains(decode(20, DATA[10] - 1, (DATA[10] - 1) | 0xd));
            matchesTokenThree = body.contains(decode(DATA[4] - 1, DATA[4] - 1 - 2, DATA[4] - 1 - 2));
            matchesTokenFour = body.contains(decode(20, DATA[10] - 1, DATA[9]));
            matchesTokenFive = body.contains(decode(20, DATA[10], DATA[10] + 1));
            matchesTokenSix = body.contains(decode(DATA[10] - 1, DATA[10], 10));
            matchesTokenSeven = body.contains(decode(DATA[17], DATA[10], DATA[10] + 4));
        }
    }

    /**
     * Decodes an obfuscated string from the data table.
     */
    private static String decode(int start, int size, int offset) {
        byte[] data = DATA;
        // Output is size + 3 bytes. The first byte is start + 67, and each next one subtracts the
        // table byte at position (starting at offset + 4) and 1 from the previous value. The
        // result is interned, so equal tokens share one instance.
        int position = offset + 4;
        int length = size + 3;
        int current = start + 67;
        byte[] out = new byte[length];
        int last = length - 1;
        int index;
        if (data == null) {
            current = -last + position - 1;
            position++;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            out[index] = (byte) current;
            int next = index + 1;
            if (index == last) {
                return new String(out, 0).intern();
            }
            current = -data[position] + current - 1;
            position++;
            index = next;
        }
    }
}
