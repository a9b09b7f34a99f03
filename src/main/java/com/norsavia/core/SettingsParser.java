package com.norsavia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the other configs, this class reads keys straight from the JSONObject rather than through
 * JsonConfig, so a missing or mistyped key throws JSONException.
 */
public class SettingsParser {
    private static final byte[] encodedBytes = {(byte) 53, (byte) 109, (byte) 100, (byte) -61, (byte) 20, (byte) -7, (byte) 7, (byte) -7, (byte) 14, (byte) -34, (byte) 17, (byte) 11, (byte) 3, (byte) -17, (byte) 8, (byte) -12, (byte) 1, (byte) -29, (byte) 26, (byte) 44, (byte) -12, (byte) 20, (byte) -50, (byte) 24, (byte) 17, (byte) -12, (byte) 33, (byte) 16, (byte) -12, (byte) 12, (byte) -22, (byte) 18, (byte) -12, (byte) 5, (byte) -2, (byte) -44, (byte) 43, (byte) -12, (byte) 0, (byte) -30, (byte) 24, (byte) 17, (byte) -12, (byte) 10, (byte) 10, (byte) -4, (byte) -6, (byte) -31, (byte) 43, (byte) -4, (byte) -3, (byte) 20, (byte) -7, (byte) 7, (byte) -7, (byte) 14, (byte) -44, (byte) 26, (byte) 10, (byte) 10, (byte) -4, (byte) -6, (byte) -17, (byte) 26, (byte) 46, (byte) -14, (byte) -5, (byte) 18, (byte) -16, (byte) -2, (byte) -36, (byte) 50, (byte) 28, (byte) -7, (byte) 1, (byte) 8, (byte) 4, (byte) -15, (byte) -19, (byte) 32, (byte) -20, (byte) 18, (byte) -16, (byte) 28, (byte) -7, (byte) 1, (byte) 8, (byte) 4, (byte) -15, (byte) -29, (byte) 26, (byte) 33, (byte) 16, (byte) -12, (byte) 12, (byte) -22, (byte) 18, (byte) -12, (byte) 5, (byte) -2, (byte) -44, (byte) 33, (byte) 8, (byte) 5, (byte) -16, (byte) 12, (byte) -42, (byte) 26};
    private static int seed = 14;
    final JsonConfig reader;
    public String name;
    public String host;
    public String protocol;
    public long lastUpdated;
    public String path;
    public String query;
    public String secret;
    public long deadline;
    public long startedAt;
    public int port;
    /**
     * Read by LicenseInfo. The header key it comes under is hidden, so nothing fills it yet.
     */
    public String licenseKey;

    public SettingsParser(JsonConfig jsonConfig, JSONObject jsonObject) {
        reader = jsonConfig;
        // One try covers every field. The first failing key skips all later assignments, leaving
        // those at null or 0, while earlier fields keep their values. The exception is printed and
        // construction still completes.
        try {
            // decodeKey(0, 11, 21) takes 18 bytes from deltas 91..107, the last entry. The ten
            // keys together cover 4..107 without overlap.
            name = jsonObject.getString(decodeKey(encodedBytes[38], encodedBytes[11], encodedBytes[4] + 1));
            host = jsonObject.getString(decodeKey(65, encodedBytes[11], encodedBytes[4] + 1));
            protocol = jsonObject.getString(decodeKey(72, encodedBytes[16], encodedBytes[4]));
            lastUpdated = JsonConfig.parseDate(jsonObject.getString(decodeKey(encodedBytes[72] - 1, -encodedBytes[34], -encodedBytes[78])), true);
            path = jsonObject.getString(decodeKey(encodedBytes[14], -encodedBytes[34], encodedBytes[43]));
            query = jsonObject.getString(decodeKey(40, encodedBytes[16], -encodedBytes[34]));
            secret = jsonObject.getString(decodeKey(87, seed - 5, -encodedBytes[34]));
            deadline = JsonConfig.parseDate(jsonObject.getString(decodeKey(48, -encodedBytes[34], encodedBytes[38])), true);
            byte startedStart = encodedBytes[26];
            byte startedSize = encodedBytes[38];
            startedAt = JsonConfig.parseDate(jsonObject.getString(decodeKey(startedStart, startedSize, startedSize)), true);
            // port is the only int field; lastUpdated, deadline and startedAt go through
            // JsonConfig.parseDate.
            port = jsonObject.getInt(decodeKey(-encodedBytes[78], encodedBytes[33], encodedBytes[43]));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Rebuilds a key name as a running sum over the encoded table.
    private static String decodeKey(int start, int size, int base) {
        byte[] table = encodedBytes;
        // Position counts down from 91 as start grows, and length is size + 7. Each later byte
        // adds the next entry plus 1.
        int position = 91 - start;
        int value = 86 - base;
        int length = size + 7;
        byte[] result = new byte[length];
        int last = length - 1;
        int index;
        if (table == null) {
            index = 0;
            position++;
            value = value + last + 1;
        } else {
            index = 0;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0).intern();
            }
            index++;
            byte delta = table[position];
            position++;
            value = delta + value + 1;
        }
    }
}
