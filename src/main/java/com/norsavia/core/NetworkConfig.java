package com.norsavia.core;

import org.json.JSONObject;

public class NetworkConfig {
    private static final byte[] encodedBytes = {(byte) 95, (byte) 110, (byte) 109, (byte) 16, (byte) 45, (byte) -2, (byte) -6, (byte) -5, (byte) -8, (byte) -4, (byte) 17, (byte) -13, (byte) 4, (byte) -3, (byte) -39, (byte) 25, (byte) 32, (byte) -5, (byte) -13, (byte) 15, (byte) -20, (byte) 15, (byte) -45, (byte) 25};
    private static int seed = 167;
    final ProtectionConfig parent;
    public int connectTimeout;
    public int readTimeout;

    public NetworkConfig(ProtectionConfig protectionConfig, JSONObject jsonObject) {
        parent = protectionConfig;
        JsonConfig reader = protectionConfig.holder.owner;
        // The two keys read disjoint runs: decodeKey(-1, 1, 1) gives 13 bytes from entries 4..15,
        // and decodeKey(11, 0, 0) gives 9 from 16..23, the last entry.
        int start = encodedBytes[5] + 1;
        int shift = -start;
        connectTimeout = reader.getInt(jsonObject, decodeKey(start, shift, shift).intern());
        readTimeout = protectionConfig.holder.owner.getInt(jsonObject, decodeKey(11, 0, 0).intern());
    }

    // Rebuilds a key name as a running sum over the encoded table.
    private static String decodeKey(int start, int size, int base) {
        // Length is size * 4 + 9. position advances before each store, so the first delta read is
        // table[start + 5].
        int position = start + 4;
        int value = 80 - base * 15;
        byte[] table = encodedBytes;
        int length = size * 4 + 9;
        byte[] result = new byte[length];
        int last = length - 1;
        int index;
        if (table == null) {
            index = 0;
            value = position + value + 2;
        } else {
            index = 0;
        }
        while (true) {
            position++;
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            index++;
            value = table[position] + value + 2;
        }
    }
}
