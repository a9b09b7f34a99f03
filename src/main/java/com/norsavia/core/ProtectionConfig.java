package com.norsavia.core;

import org.json.JSONObject;

/**
 * Parses one protection section through the JsonConfig held by configEntry.owner. Each nested
 * section object becomes its sub-config only when present; otherwise that field stays null.
 */
public class ProtectionConfig {
    /**
     * Every key passed to the owner is rebuilt from this table, and several call arguments are
     * read from it too, so changing any entry changes which keys are looked up.
     */
    private static final byte[] encodedBytes = {(byte) 15, Byte.MAX_VALUE, (byte) 64, (byte) 61, (byte) -26, (byte) 9, (byte) 1, (byte) -6, (byte) -2, (byte) 13, (byte) -2, (byte) 10, (byte) 27, (byte) -16, (byte) -5, (byte) 8, (byte) 5, (byte) -14, (byte) 46, (byte) -34, (byte) 11, (byte) -6, (byte) -26, (byte) 9, (byte) 1, (byte) -6, (byte) -2, (byte) 17, (byte) 20, (byte) -14, (byte) -10, (byte) 8, (byte) -32, (byte) 17, (byte) 2, (byte) -10, (byte) 44, (byte) -34, (byte) 11, (byte) -6, (byte) -44, (byte) 3, (byte) 7, (byte) 6, (byte) 9, (byte) 5, (byte) -16, (byte) 14, (byte) -3, (byte) 4, (byte) 40, (byte) -34, (byte) 11, (byte) -6, (byte) -47, (byte) 5, (byte) 2, (byte) 8, (byte) 5, (byte) 11, (byte) -10, (byte) 44, (byte) -34, (byte) 11, (byte) -6, (byte) -26, (byte) 9, (byte) 1, (byte) -6, (byte) -2, (byte) 17, (byte) 20, (byte) -34, (byte) 12, (byte) 14, (byte) -30, (byte) -11, (byte) 19, (byte) -12, (byte) 12, (byte) -4, (byte) -1, (byte) 14, (byte) -3, (byte) 4, (byte) -26, (byte) 9, (byte) 1, (byte) -6, (byte) -2, (byte) 17, (byte) 39, (byte) -32, (byte) 3, (byte) -2, (byte) -8, (byte) 14, (byte) -3, (byte) 4, (byte) 16, (byte) -8, (byte) 38, (byte) -34, (byte) 11, (byte) -6, (byte) -31, (byte) 22, (byte) -14, (byte) 19, (byte) -12, (byte) 12, (byte) -4, (byte) -1, (byte) 14, (byte) -3, (byte) 4, (byte) 40, (byte) -34, (byte) 11, (byte) -6};
    /**
     * Not final; the schedule key's start argument is derived from it (105 - 4 = 101).
     */
    private static int seed = 105;
    final ConfigEntry holder;
    public String sourceName;
    public int version;
    public int retryCount;
    public NetworkConfig networkConfig;
    public LimitConfig limitConfig;
    public UpdateSourceConfig updateConfig;
    public ReportConfig reportConfig;
    public ScheduleConfig scheduleConfig;
    public FilterConfig filterConfig;

    public ProtectionConfig(ConfigEntry configEntry, JSONObject jsonObject) {
        holder = configEntry;
        // Keys are rebuilt on every construction; decodeKey interns the result, so equal keys
        // share one String instance.
        sourceName = configEntry.owner.getString(jsonObject, decodeKey(71, encodedBytes[0], encodedBytes[34]));
        version = configEntry.owner.getInt(jsonObject, decodeKey(encodedBytes[3], encodedBytes[42], encodedBytes[34]));
        retryCount = configEntry.owner.getInt(jsonObject, decodeKey(encodedBytes[77] - 1, encodedBytes[42], encodedBytes[34]));
        JSONObject networkObject = configEntry.owner.getJSONObject(jsonObject, decodeKey(36, 18, encodedBytes[43]));
        if (networkObject != null) {
            networkConfig = new NetworkConfig(this, networkObject);
        }
        JSONObject limitObject = configEntry.owner.getJSONObject(jsonObject, decodeKey(encodedBytes[6] - 1, encodedBytes[42], encodedBytes[11]));
        if (limitObject != null) {
            limitConfig = new LimitConfig(this, limitObject);
        }
        JSONObject updateObject = configEntry.owner.getJSONObject(jsonObject, decodeKey(50, encodedBytes[99], encodedBytes[41]));
        if (updateObject != null) {
            updateConfig = new UpdateSourceConfig(this, updateObject);
        }
        JsonConfig reportReader = configEntry.owner;
        int reportStart = encodedBytes[12] + 1;
        byte reportBase = encodedBytes[49];
        JSONObject reportObject = reportReader.getJSONObject(jsonObject, decodeKey(reportStart, reportBase, reportBase - 4));
        if (reportObject != null) {
            reportConfig = new ReportConfig(this, reportObject);
        }
        // Example: decodeKey(101, 0, 7) builds 7 + 9 = 16 bytes from deltas at 105..119, the last
        // table entry, so a longer key from here would throw ArrayIndexOutOfBoundsException.
        JSONObject scheduleObject = configEntry.owner.getJSONObject(jsonObject, decodeKey(seed - 4, encodedBytes[6] - 1, encodedBytes[42]));
        if (scheduleObject != null) {
            scheduleConfig = new ScheduleConfig(this, scheduleObject);
        }
        JSONObject filterObject = configEntry.owner.getJSONObject(jsonObject, decodeKey(81, encodedBytes[42], encodedBytes[73]));
        if (filterObject != null) {
            filterConfig = new FilterConfig(this, filterObject);
        }
    }

    // Rebuilds a key name as a running sum over the encoded table.
    private static String decodeKey(int start, int base, int size) {
        // Output length is size + 9, and base sets the first byte. Each later byte adds 3 minus
        // the next entry, reading from start + 4 onward. A size of -9 or less cannot produce a
        // key.
        int value = 83 - base;
        int position = start + 4;
        byte[] table = encodedBytes;
        int length = size + 9;
        byte[] result = new byte[length];
        int last = length - 1;
        int index;
        if (table == null) {
            value = -position + value + 3;
            position++;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            result[index] = (byte) value;
            int next = index + 1;
            if (index == last) {
                // The (byte[], int) constructor maps each byte to one char with high byte 0, so no
                // charset is involved and values wrap at 8 bits.
                return new String(result, 0).intern();
            }
            value = -table[position] + value + 3;
            position++;
            index = next;
        }
    }
}
