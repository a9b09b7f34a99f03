/*
 * Collects device and app fields through setters and serializes them in toJson into a root object
 * holding a device id, a nested app object and a nested status object. Every key and the timestamp
 * pattern are decoded from encodedKeys. Setters may be called in any order before toJson.
 * JSONObject.put with a null value removes the key, so any field left unset is omitted from the
 * output rather than written as null.
 */
package com.norsavia.core;

import android.text.format.Time;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON body of a license request.
 */
public class LicenseRequest {
    private String deviceId;
    private String productName;
    private String appVersion;
    private String hardwareId;
    private String osVersion;
    private String locale;
    /**
     * Boxed so that an unset value stays null and its key is left out of the JSON.
     */
    private Integer extraStatus;
    private Integer status;
    private int[] codes;
    private String timestamp;
    private static final byte[] encodedKeys = {79,78,105,-45,-30,-13,15,-9,25,-15,15,-2,5,47,-40,5,-2,19,-15,8,-43,4,8,7,10,6,-15,15,-2,5,41,-23,-11,-43,4,8,7,10,6,-15,15,-2,5,38,-31,16,6,-7,7,-13,29,-15,15,-2,5,41,-23,-40,6,1,2,17,-10,4,14,-2,5,30,-33,13,15,-30,-13,15,-9,25,-15,15,-2,5,47,-40,15,3,-30,7,15,-13,22,-13,47,-23,-30,17,-13,17,-2,-2,6,54,-30,-13,15,-9,25,-15,15,-2,5,47,-40,15,3,-43,4,8,7,10,6,-15,15,-2,5,28,-11,-9,3,14,-2,5,-33,-1,3,23,-7,4,15,-15,15,-2,5,41,-23,-48,48,12,-68,68,12,-59,20,51,-31,18,25,-36,23,25,-42,-3,-16,2,-1,3,-1,13,32,-23,-17,10,-4,10,-11,40,-13,2,-4,14,-2,2,-1,11,28,-29,0,15,-2,5,-1,-16,2,-1,3,-1,13,20,-21,9,-9,21,-9,3,22,-7,28,-17,0,12};
    /**
     * Passed as keyBase >>> 1, which is 108.
     */
    private static int keyBase = 216;

    // Decodes a string from the delta-encoded key table.
    private static String decodeString(int initialIndex, int key, int length) {
        // index is incremented before each read, so deltas come from initialIndex + 5 onward. size
        // is length + 9, so length 3 gives 12 characters reading entries initialIndex + 5 through
        // initialIndex + 15. The first character is 84 - key and each later one is previous -
        // delta + 4.
        int index = initialIndex + 4;
        int size = length + 9;
        int pos = -1;
        byte[] table = encodedKeys;
        int value = 84 - key;
        byte[] chars = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = -value + index + 4;
        }
        while (true) {
            pos++;
            index++;
            chars[pos] = (byte) value;
            if (pos == last) {
                return new String(chars, 0).intern();
            }
            value = -table[index] + value + 4;
        }
    }

    public LicenseRequest() {
    }

    public void setHardwareId(String id) {
        this.hardwareId = id;
    }

    public void setOsVersion(String version) {
        this.osVersion = version;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setAppVersion(String version) {
        this.appVersion = version;
    }

    public String toJson() {
        JSONObject jsonRoot = new JSONObject();

        try {
            jsonRoot.put(decodeString(66, encodedKeys[17], encodedKeys[12]), deviceId);

            JSONObject appObj = new JSONObject();

            JSONArray productArr = null;
            // A null codes array leaves productArr null, which drops the key; an empty array gives
            // an empty JSON array.
            if (null != codes) {
                productArr = new JSONArray();
                for (int code : codes) {
                    productArr.put(code);
                }
            }

            appObj.put(decodeString(encodedKeys[6], encodedKeys[17], encodedKeys[12]), productArr);
            appObj.put(decodeString(encodedKeys[123], encodedKeys[17], encodedKeys[45]), locale);
            appObj.put(decodeString(keyBase >>> 1, encodedKeys[17], encodedKeys[197]), productName);
            appObj.put(decodeString(125, encodedKeys[181], encodedKeys[12]), hardwareId);
            appObj.put(decodeString(155, encodedKeys[23], encodedKeys[184]), appVersion);
            appObj.put(decodeString(184, encodedKeys[23], encodedKeys[181]), timestamp);
            appObj.put(decodeString(87, encodedKeys[21], encodedKeys[69]), osVersion);
            appObj.put(decodeString(encodedKeys[0], encodedKeys[21], encodedKeys[184]), extraStatus);

            jsonRoot.put(decodeString(encodedKeys[131], encodedKeys[17], encodedKeys[19]), appObj);

            JSONObject statusObj = new JSONObject();
            statusObj.put(decodeString(1 + encodedKeys[151], encodedKeys[61], encodedKeys[25]), status);

            jsonRoot.put(decodeString(163, encodedKeys[184], encodedKeys[69]), statusObj);

        } catch (JSONException e) {
            // The exception is only printed, so the caller still receives whatever was added
            // before the failure.
            e.printStackTrace();
        }

        return jsonRoot.toString();
    }


    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long ts) {
        // Time uses the default time zone, so the same ts can format differently on devices set to
        // different zones; format takes a strftime-style pattern.
        Time time = new Time();
        time.set(ts);
        this.timestamp = time.format(decodeString(138, encodedKeys[13], encodedKeys[197]));
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCodes(int[] codes) {
        this.codes = codes;
    }

    public void setProductName(String product) {
        this.productName = product;
    }
}
