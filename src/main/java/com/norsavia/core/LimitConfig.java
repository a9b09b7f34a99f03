package com.norsavia.core;

import org.json.JSONObject;

public class LimitConfig {
    private static final byte[] encodedBytes = {(byte) 93, (byte) 117, (byte) 12, (byte) -48, (byte) -28, (byte) 10, (byte) 23, (byte) 10, (byte) -21, (byte) 25, (byte) 27};
    private static int seed = 138;
    final ProtectionConfig parent;
    public int minValue;
    public int maxValue;

    public LimitConfig(ProtectionConfig protectionConfig, JSONObject jsonObject) {
        parent = protectionConfig;
        // decodeKey(0, 0, 0) returns 5 bytes from deltas 4..7, and decodeKey(1, 1, 1) returns 4
        // bytes from 8..10, the last entry.
        minValue = protectionConfig.holder.owner.getInt(jsonObject, decodeKey(0, 0, 0).intern());
        maxValue = protectionConfig.holder.owner.getInt(jsonObject, decodeKey(1, 1, 1).intern());
    }

    // Rebuilds a key name as a running sum over the encoded table.
    private static String decodeKey(int start, int size, int base) {
        byte[] table = encodedBytes;
        // Length shrinks as size grows (5 - size) while position moves 4 entries per start step,
        // so size 5 or more cannot produce a key.
        int value = base * 17 + 67;
        int length = 5 - size;
        int position = start * 4 + 4;
        byte[] result = new byte[length];
        int index;
        if (table == null) {
            value = -value + length + 16;
            position++;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            result[index] = (byte) value;
            if (next == length) {
                return new String(result, 0);
            }
            value = -table[position] + value + 16;
            position++;
            index = next;
        }
    }
}
