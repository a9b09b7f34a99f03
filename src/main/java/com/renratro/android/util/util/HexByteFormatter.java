/*
 * Formats one byte as exactly two lowercase hex digits through a shared singleton.
 */
package com.renratro.android.util.util;

public class HexByteFormatter implements ByteFormatter {

    private static final HexByteFormatter INSTANCE = new HexByteFormatter();

    private HexByteFormatter() {
    }

    public static HexByteFormatter getInstance() {
        return INSTANCE;
    }

    @Override
    public String format(byte b) {
        // Negative bytes sign-extend: -128 gives ffffff80, which is cut to its last two digits,
        // 80.
        String rval = Integer.toHexString(b);

        if (rval.length() < 2) {
            // Short results are padded, then trimmed below: 5 becomes 005, then 05.
            rval = "00" + rval;
        }

        if (rval.length() > 2) {
            rval = rval.substring(rval.length() - 2, rval.length());
        }

        return rval;
    }

}
