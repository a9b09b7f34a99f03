package com.norsavia.core;

import org.json.JSONObject;

/**
 * Parameter order in decodeKey here is (base, start, size), unlike the sibling classes.
 */
class ReportFieldsConfig {
    private static final byte[] encodedBytes = {(byte) 98, (byte) -59, (byte) 19, (byte) -89, (byte) 17, (byte) 13, (byte) -5, (byte) -42, (byte) 44, (byte) -11, (byte) 1, (byte) 37, (byte) -9, (byte) -11, (byte) -34, (byte) 44, (byte) -11, (byte) 1, (byte) 35, (byte) -12, (byte) -2, (byte) 11, (byte) -3, (byte) 17, (byte) -25, (byte) 19, (byte) -11, (byte) 6, (byte) -1, (byte) -43, (byte) 44, (byte) -11, (byte) 1, (byte) 19, (byte) 12, (byte) -8};
    private static int seed = 215;
    final ReportConfig parent;
    public String titleFont;
    public String bodyFont;
    public String footerFont;
    public String captionFont;

    public ReportFieldsConfig(ReportConfig reportConfig, JSONObject jsonObject) {
        parent = reportConfig;
        JsonConfig titleReader = reportConfig.parent.holder.owner;
        byte titleBase = encodedBytes[10];
        // titleBase | 28 = 29 puts this key at entries 33..35, the end of the table, and size 3
        // gives 16 - 12 = 4 bytes.
        titleFont = titleReader.getString(jsonObject, decodeKey(titleBase, titleBase | 28, -encodedBytes[22]).intern());
        JsonConfig bodyReader = reportConfig.parent.holder.owner;
        // With seed 215, seed & 12 = 4. Body and footer share this base and differ only by start,
        // giving 8-byte keys from 4..10 and 11..17.
        int bodyBase = seed & 12;
        bodyFont = bodyReader.getString(jsonObject, decodeKey(bodyBase, bodyBase - 4, -encodedBytes[20]).intern());
        JsonConfig footerReader = reportConfig.parent.holder.owner;
        int footerBase = seed & 12;
        footerFont = footerReader.getString(jsonObject, decodeKey(footerBase, footerBase + 3, -encodedBytes[20]).intern());
        JsonConfig captionReader = reportConfig.parent.holder.owner;
        int captionBase = encodedBytes[10] - 1;
        // captionBase | 14 = 14 with size 0 gives the longest key: 16 bytes from 18..32.
        captionFont = captionReader.getString(jsonObject, decodeKey(captionBase, captionBase | 14, encodedBytes[10] - 1).intern());
    }

    // Rebuilds a key name as a running sum over the encoded table.
    private static String decodeKey(int base, int start, int size) {
        int offset = start + 4;
        byte[] table = encodedBytes;
        // Length drops by 4 per size step, so size 4 or more cannot produce a key.
        int length = 16 - size * 4;
        int value = base * 2 + 76;
        byte[] result = new byte[length];
        int index;
        int position;
        if (table == null) {
            index = 0;
            position = offset;
            position++;
            value += offset;
        } else {
            index = 0;
            position = offset;
        }
        while (true) {
            result[index] = (byte) value;
            if (++index == length) {
                return new String(result, 0);
            }
            byte delta = table[position];
            position++;
            value += delta;
        }
    }
}
