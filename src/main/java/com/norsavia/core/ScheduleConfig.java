package com.norsavia.core;

import org.json.JSONObject;

public final class ScheduleConfig {
    private static final byte[] encodedBytes = {(byte) 95, (byte) 110, (byte) 109, (byte) 16, (byte) -28, (byte) 24, (byte) -14, (byte) 20, (byte) 24, (byte) -14, (byte) 9, (byte) -13, (byte) 9, (byte) 6, (byte) -36, (byte) 15, (byte) 37, (byte) -24, (byte) -14, (byte) 20, (byte) -36, (byte) 15, (byte) 37, (byte) -24, (byte) -14, (byte) 20, (byte) 22, (byte) -32, (byte) 14, (byte) 16, (byte) -38, (byte) 22, (byte) 3, (byte) 3, (byte) 22, (byte) -12, (byte) -8, (byte) 10, (byte) -29, (byte) 8, (byte) -2, (byte) 18, (byte) 10, (byte) 4, (byte) -8, (byte) 34, (byte) -24, (byte) 11, (byte) -28, (byte) 24, (byte) -14, (byte) 20};
    private static int seed = 62;
    final ProtectionConfig parent;
    public long createdAt;
    public int retries;
    public String cronExpression;
    public int startHour;
    public int endHour;
    public int intervalMinutes;

    public ScheduleConfig(ProtectionConfig protectionConfig, JSONObject jsonObject) {
        parent = protectionConfig;
        // createdAt is parsed from a string value through JsonConfig.parseDate; the other fields
        // are read directly as ints or a string.
        createdAt = JsonConfig.parseDate(protectionConfig.holder.owner.getString(jsonObject, decodeKey(1, 17, encodedBytes[28])), true);
        JsonConfig retriesReader = protectionConfig.holder.owner;
        byte retriesSize = encodedBytes[32];
        byte retriesStart = encodedBytes[28];
        // The keys read disjoint runs: intervalMinutes 4..13, createdAt 14..19, retries 20..29,
        // startHour 30..37, cronExpression 38..47, endHour 48..51.
        retries = retriesReader.getInt(jsonObject, decodeKey(retriesSize, retriesStart, retriesStart));
        JsonConfig cronReader = protectionConfig.holder.owner;
        byte cronSize = encodedBytes[32];
        cronExpression = cronReader.getString(jsonObject, decodeKey(cronSize, cronSize + 2, encodedBytes[32]));
        startHour = protectionConfig.holder.owner.getInt(jsonObject, decodeKey(-encodedBytes[40], encodedBytes[10], -encodedBytes[35]));
        endHour = protectionConfig.holder.owner.getInt(jsonObject, decodeKey(0, 0, 0));
        intervalMinutes = protectionConfig.holder.owner.getInt(jsonObject, decodeKey(encodedBytes[32], encodedBytes[26], 0));
    }

    // Rebuilds a key name as a running sum over the encoded table.
    private static String decodeKey(int size, int start, int base) {
        // Each start step moves the position back two entries from 47, and each size step adds two
        // bytes to a base of 5. position is bumped before each read, so deltas begin at 48 - start
        // * 2. For example, decodeKey(0, 0, 0) returns 5 bytes from 48..51.
        int value = 83 - base;
        int length = size * 2 + 5;
        int position = 47 - start * 2;
        byte[] table = encodedBytes;
        byte[] result = new byte[length];
        int last = length - 1;
        int index;
        if (table == null) {
            index = 0;
            value = -value + position + 5;
        } else {
            index = 0;
        }
        while (true) {
            result[index] = (byte) value;
            position++;
            if (index == last) {
                return new String(result, 0).intern();
            }
            index++;
            value = -table[position] + value + 5;
        }
    }
}
