package com.norsavia.core;

import org.json.JSONObject;

public class FilterConfig {
    private static final byte[] encodedBytes = {(byte) 37, (byte) -79, (byte) -122, (byte) -113, (byte) 18, (byte) 8, (byte) -26, (byte) 3, (byte) 5, (byte) -6, (byte) -14, (byte) -3, (byte) -19, (byte) 22, (byte) -13, (byte) -20, (byte) -6, (byte) -18, (byte) 1, (byte) 26, (byte) -5, (byte) -26, (byte) -9, (byte) -13, (byte) 2, (byte) -10};
    private static int seed = 175;
    final ProtectionConfig parent;
    public int maxSize;
    public int[] allowedPorts;
    public String[] patterns;
    public long[] hashes;

    public FilterConfig(ProtectionConfig protectionConfig, JSONObject jsonObject) {
        parent = protectionConfig;
        // With seed 175, seed & 27 = 11, so this call is decodeKey(11, 2, 3): 6 bytes from deltas
        // 8..12. The other keys cover 4..7, 13..18 and 19..25 with no overlap.
        maxSize = protectionConfig.holder.owner.getInt(jsonObject, decodeKey(seed & 27, encodedBytes[24], encodedBytes[7]).intern());
        JsonConfig portsReader = protectionConfig.holder.owner;
        int portsStart = encodedBytes[18] - 1;
        allowedPorts = portsReader.getIntArray(jsonObject, decodeKey(portsStart, portsStart, encodedBytes[18]).intern());
        patterns = protectionConfig.holder.owner.getStringArray(jsonObject, decodeKey(-encodedBytes[9], encodedBytes[18], encodedBytes[7]).intern());
        JsonConfig hashesReader = protectionConfig.holder.owner;
        int hashesStart = seed & 31;
        byte hashesSize = encodedBytes[7];
        // hashes is filled by getDateArray, unlike the other array readers.
        hashes = hashesReader.getDateArray(jsonObject, decodeKey(hashesStart, hashesSize, hashesSize - 3).intern());
    }

    // Rebuilds a key name as a running sum over the encoded table.
    private static String decodeKey(int start, int size, int base) {
        // Length is 8 - size, so size must stay below 8; at size 8 the array is empty and
        // result[0] throws. Deltas are read from 19 - start onward.
        int length = 8 - size;
        int value = base * 5 + 68;
        byte[] table = encodedBytes;
        int position = 18 - start;
        byte[] result = new byte[length];
        int index;
        if (table == null) {
            value = position + value + 11;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            result[index] = (byte) value;
            position++;
            if (next == length) {
                return new String(result, 0);
            }
            value = table[position] + value + 11;
            index = next;
        }
    }
}
