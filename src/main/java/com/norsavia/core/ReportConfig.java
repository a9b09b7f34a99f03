package com.norsavia.core;

import org.json.JSONObject;

public class ReportConfig {
    private static final byte[] encodedBytes = {(byte) 112, (byte) 87, (byte) 8, (byte) -94, (byte) 18, (byte) 18, (byte) 3, (byte) -5, (byte) -8, (byte) 14, (byte) -34, (byte) 36, (byte) -13, (byte) 2, (byte) 14, (byte) -35, (byte) 40, (byte) -7, (byte) -10, (byte) 4, (byte) 14, (byte) 18, (byte) 18, (byte) 3, (byte) -5, (byte) -8, (byte) 14, (byte) -40, (byte) 28, (byte) 18, (byte) 18, (byte) 3, (byte) -37, (byte) 40, (byte) -7, (byte) -10, (byte) 4, (byte) 14, (byte) 18, (byte) 18, (byte) 3, (byte) -5, (byte) -8, (byte) 14, (byte) -35, (byte) 20, (byte) 13, (byte) -7, (byte) 21, (byte) 18, (byte) -6, (byte) -5, (byte) 16, (byte) -32, (byte) 19, (byte) -1, (byte) 18, (byte) -4, (byte) 4, (byte) 18, (byte) 18, (byte) 3, (byte) -5, (byte) -8, (byte) 14, (byte) -46, (byte) 45, (byte) 7, (byte) -6, (byte) 7, (byte) -1, (byte) 8, (byte) 36, (byte) -13, (byte) 2, (byte) 14, (byte) -35, (byte) 40, (byte) -7, (byte) -10, (byte) 4, (byte) 14, (byte) 15, (byte) 12, (byte) -6, (byte) -24, (byte) 30, (byte) 11, (byte) 2, (byte) -42, (byte) 38, (byte) -7, (byte) 10};
    private static int seed = 80;
    final ProtectionConfig parent;
    public String title;
    public String format;
    public String header;
    public int pageCount;
    public String footer;
    public int width;
    public String language;
    public ReportFieldsConfig fieldsConfig;

    /**
     * The eight keys read back-to-back runs: title 4..20, pageCount 21..28, header 29..37, footer
     * 38..47, width 48..58, language 59..71, format 72..81, fieldsConfig 82..92. Changing one
     * call's arguments moves its run into a neighbour's.
     */
    public ReportConfig(ProtectionConfig protectionConfig, JSONObject jsonObject) {
        parent = protectionConfig;
        // seed - 2 = 78 gives position 82 - 78 = 4, and encodedBytes[92] - 1 = 9 gives an 18-byte
        // key.
        title = protectionConfig.holder.owner.getString(jsonObject, decodeKey(seed - 2, encodedBytes[6], encodedBytes[92] - 1));
        JsonConfig formatReader = protectionConfig.holder.owner;
        byte formatStart = encodedBytes[92];
        byte formatBase = encodedBytes[13];
        format = formatReader.getString(jsonObject, decodeKey(formatStart, formatBase, formatBase));
        header = protectionConfig.holder.owner.getString(jsonObject, decodeKey(53, encodedBytes[6], -encodedBytes[55]));
        JsonConfig pageCountReader = protectionConfig.holder.owner;
        byte pageCountBase = encodedBytes[6];
        pageCount = pageCountReader.getInt(jsonObject, decodeKey(61, pageCountBase, pageCountBase - 3));
        footer = protectionConfig.holder.owner.getString(jsonObject, decodeKey(encodedBytes[66] - 1, encodedBytes[6], encodedBytes[13]));
        width = protectionConfig.holder.owner.getInt(jsonObject, decodeKey(-encodedBytes[10], encodedBytes[55] + 1, encodedBytes[6]));
        language = protectionConfig.holder.owner.getString(jsonObject, decodeKey(23, encodedBytes[6], -encodedBytes[7]));
        // fieldsConfig stays null when the nested object is absent.
        JSONObject fieldsObject = protectionConfig.holder.owner.getJSONObject(jsonObject, decodeKey(encodedBytes[55] + 1, -encodedBytes[50], encodedBytes[6]));
        if (fieldsObject != null) {
            fieldsConfig = new ReportFieldsConfig(this, fieldsObject);
        }
    }

    // Rebuilds a key name as a running sum over the encoded table.
    private static String decodeKey(int start, int base, int size) {
        byte[] table = encodedBytes;
        int length = size + 9;
        int value = base + 77;
        // Position counts down from 82 as start grows, so a start above 82 indexes below zero.
        // Each later byte adds the next entry minus 1.
        int position = 82 - start;
        byte[] result = new byte[length];
        int last = length - 1;
        int index;
        if (table == null) {
            value = position + value - 1;
            position++;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            result[index] = (byte) value;
            int next = index + 1;
            if (index == last) {
                return new String(result, 0).intern();
            }
            value = table[position] + value - 1;
            position++;
            index = next;
        }
    }
}
