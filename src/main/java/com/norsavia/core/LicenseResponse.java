/*
 * Wraps a parsed JSON reply and reads fields under keys decoded from encodedKeys: a required
 * status code, two optional ticket objects wrapped as KssTicketData with the caller's timestamp,
 * an optional error list and an optional message.
 */
package com.norsavia.core;

import com.norsavia.licensing.activation2.KssTicketData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * To access license response
 */
public class LicenseResponse {
    private JSONObject json;
    private static final byte[] encodedKeys = {45,-127,-44,122,-21,-16,-4,7,-10,47,-46,9,-3,-23,4,-10,4,-17,48,-47,9,-23,-36,-19,9,-15,19,-21,9,-8,-1,41,-36,-11,-8,13,-15,-3,-23,4,-10,4,-17,42,-31,2,-5,-3,-15,-32,12,-15,44,-31,-21,17,25,-43,-5,3};
    private static int indexSeed = 49;

    // Decodes a string from the delta-encoded key table.
    private static String decodeString(int lengthBase, int offset, int charBase) {
        // Starts at offset + 4. The first character is charBase + 65 and the length is 17 -
        // lengthBase, so lengthBase 7 gives 10 characters; each later character is previous -
        // delta - 2.
        byte[] table = encodedKeys;
        int index = offset + 4;
        int value = charBase + 65;
        int length = 17 - lengthBase;
        byte[] chars = new byte[length];
        int last = length - 1;
        int pos;
        int next;
        if (table == null) {
            pos = 0;
            next = index;
            next++;
            value = -index + value - 2;
        } else {
            pos = 0;
            next = index;
        }
        while (true) {
            chars[pos] = (byte) value;
            if (pos == last) {
                return new String(chars, 0).intern();
            }
            pos++;
            byte delta = table[next];
            next++;
            value = -delta + value - 2;
        }
    }

    public LicenseResponse(String jsonString) throws JSONException {
        // Throws when the text is not a JSON object.
        json = new JSONObject(jsonString);
    }

    public int getStatusCode() throws JSONException {
        // Unlike the other getters, this one throws when the key is missing or not numeric.
        return json.getInt(decodeString(encodedKeys[7], 1 + encodedKeys[30], encodedKeys[55]));
    }

    public TicketData getTicketA(long itemTimestamp) {
        JSONObject obj = json.optJSONObject(decodeString(encodedKeys[7], encodedKeys[11], encodedKeys[26]));
        // optJSONObject gives null for a missing or non-object value, so no ticket is built then.
        return null == obj ? null : new KssTicketData(obj, itemTimestamp);
    }

    public TicketData getTicketB(long itemTimestamp) {
        JSONObject obj = json.optJSONObject(decodeString(-encodedKeys[46], 34, encodedKeys[26]));
        return null == obj ? null : new KssTicketData(obj, itemTimestamp);
    }

    public String[] getErrors() {
        JSONArray arr = json.optJSONArray(decodeString(encodedKeys[30] + 1, encodedKeys[30] + 1 | 0x12, encodedKeys[30] + 1));

        String[] errors = null;
        
        // A missing array returns null rather than an empty array.
        if (null != arr) {
            int length = arr.length();
            errors = new String[length];

            for (int i = 0; i < length; ++i) {
                errors[i] = arr.optString(i, null);
            }
        }
        return errors;
    }

    public String getMessage() {
        // A missing key gives null.
        return json.optString(decodeString(-encodedKeys[46], encodedKeys[0], encodedKeys[26] + 1), null);
    }
}
