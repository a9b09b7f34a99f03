/*
 * Wraps a string in a one-key JSONObject and reads it back; PersistentJsonList exposes an instance
 * as stringConverter. Both directions get the key from decodeKey with the same arguments. Changing
 * either call would stop previously saved files from reading back.
 */
package com.norsavia.core;

import org.json.JSONException;
import org.json.JSONObject;

public class StringJsonConverter implements JsonConverter<String> {
    private static final byte[] encodedKeyBytes = {
            87, -40, 114, -1, -13, 13
    };
    private static int seed = 142;

    /**
     * encodedKeyBytes[3] is -1, so callers pass (0, -1, 0), giving length 3 and a starting offset
     * of 3. offset is incremented before each read, so entries 4 and 5 are used. Each new byte is
     * the previous byte plus the entry plus 7.
     */
    private static String decodeKey(int lengthIndex, int offsetIndex, int seedIndex) {
        int offset = offsetIndex + 4;
        int current = 107 - seedIndex * 2;
        byte[] data = encodedKeyBytes;
        int length = lengthIndex * 2 + 3;
        int index = 0;
        byte[] result = new byte[length];
        int last = length - 1;
        if (data == null) {
            current = offset + current + 7;
        }

        while (true) {
            result[index] = (byte) current;
            if (index == last) {
                return new String(result, 0);
            }

            ++offset;
            current = data[offset] + current + 7;
            ++index;
        }
    }

    /**
     * getString throws JSONException when the key is missing.
     */
    public String readString(JSONObject json) throws JSONException {
        return json.getString(decodeKey(encodedKeyBytes[3] + 1, encodedKeyBytes[3], encodedKeyBytes[3] + 1).intern());
    }

    @Override
    public String fromJson(JSONObject object) throws JSONException {
        return readString(object);
    }

    @Override
    public JSONObject toJson(String value) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(decodeKey(encodedKeyBytes[3] + 1, encodedKeyBytes[3], encodedKeyBytes[3] + 1).intern(), value);
        return json;
    }
}
