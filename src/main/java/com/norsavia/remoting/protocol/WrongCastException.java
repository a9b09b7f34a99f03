/*
 * Unchecked exception whose message is rebuilt from the messageBytes table by decode each time an
 * instance is constructed, then interned.
 */
package com.norsavia.remoting.protocol;

public class WrongCastException
        extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private static final byte[] messageBytes = new byte[] { 109, 92, 126, 18, 34, 4, 6, 0, -64, 74, 5, 25, 8, -77, 76, 26, -14, 9, 18, 11, -4, 13, 6 };

    private static int seed = 136;

    public  WrongCastException() {
        super(decode(messageBytes[7],messageBytes[7],messageBytes[7]).intern());
    }

    /**
     * Builds lengthArg * 2 + 20 bytes starting from 87 - valueArg * 4; each later byte adds
     * messageBytes[index] - 7 to the previous one, with index starting at 4 - indexArg * 2 and
     * moving up one per byte.
     */
    private static String decode(int lengthArg, int valueArg, int indexArg) {
        int value = 87 - valueArg * 4;
        byte[] data = messageBytes;
        int size = lengthArg * 2 + 20;
        int index = 4 - indexArg * 2;
        byte[] out = new byte[size];
        int pos;
        if (data == null) {
            value = index + value - 7;
            index++;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == size) {
                return new String(out, 0);
            }
            value = data[index] + value - 7;
            index++;
            pos = next;
        }
    }
}
