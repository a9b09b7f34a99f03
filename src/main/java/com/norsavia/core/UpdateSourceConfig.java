package com.norsavia.core;

import org.json.JSONObject;

public class UpdateSourceConfig {
    private static final byte[] encodedBytes = {(byte) 80, (byte) -110, (byte) 78, (byte) 88, (byte) -30, (byte) 16, (byte) 11, (byte) 29, (byte) 1, (byte) 3, (byte) -24, (byte) 3, (byte) 9, (byte) -5, (byte) 2, (byte) 22, (byte) -21, (byte) 14, (byte) 0, (byte) 27, (byte) 0, (byte) 14};
    private static int seed = 176;
    final ProtectionConfig parent;
    public String primaryUrl;
    public String backupUrl;
    public String token;
    public String region;

    /**
     * The four keys use consecutive, non-overlapping runs: region 4..9, token 10..12, primaryUrl
     * 13..15, backupUrl 16..21 (the last entry). The caller interns the keys; decodeKey does not.
     */
    public UpdateSourceConfig(ProtectionConfig protectionConfig, JSONObject jsonObject) {
        parent = protectionConfig;
        primaryUrl = protectionConfig.holder.owner.getString(jsonObject, decodeKey(encodedBytes[9], encodedBytes[17] - 1, encodedBytes[18]).intern());
        backupUrl = protectionConfig.holder.owner.getString(jsonObject, decodeKey(encodedBytes[9] + 1, encodedBytes[18], encodedBytes[8]).intern());
        JsonConfig tokenReader = protectionConfig.holder.owner;
        byte tokenStart = encodedBytes[14];
        token = tokenReader.getString(jsonObject, decodeKey(tokenStart, tokenStart, encodedBytes[18]).intern());
        region = protectionConfig.holder.owner.getString(jsonObject, decodeKey(encodedBytes[18], encodedBytes[14], encodedBytes[8]).intern());
    }

    // Rebuilds a key name as a running sum over the encoded table.
    private static String decodeKey(int start, int base, int size) {
        // start is scaled by 3 and length is size * 3 + 4, so decodeKey(4, 0, 1) reads from
        // position 16 and returns 7 bytes.
        int position = start * 3 + 4;
        byte[] table = encodedBytes;
        int value = base + 65;
        int length = size * 3 + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        int index;
        if (table == null) {
            index = 0;
            value = -position + value + 14;
            position++;
        } else {
            index = 0;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            index++;
            value = -table[position] + value + 14;
            position++;
        }
    }
}
