/*
 * Builds one configuration record from a JSON object through its owning JsonConfig. Two date
 * strings become millisecond bounds, two integers fill level and kind, and an optional nested
 * object becomes a ProtectionConfig. Each JSON key is produced at run time by decodeString from a
 * fixed byte table.
 */
package com.norsavia.core;

import org.json.JSONObject;

public final class ConfigEntry {
	private static final byte[] encodedData = {98,-59,19,-89,-27,8,0,-7,-3,16,18,-28,20,-4,4,20,-31,21,-15,0,34,-19,-2,10,-45,9,13,-15,13,-4,3,15,-9,33,-32,13,1,38,-35,-12,17,-11,32,-19,8,-6,8,-13,49,-49,10,9,-7,19,-17,13,-4,3,-27,8,0,-7,-3,16,23,-15,-15,19,-10,10,-13,17,-11,1,-45,9,13,-15,13,-4,3,15,-9,33,-32,13,1,38,-35,-12,17,-11,40,-27,8,0,-7,-3,16,34,-49,10,9,-7,19,-17,13,-4,3,-27,8,0,-7,-3,16,34,-49,10,9,-7,19,-17,13,-4,3,28,-19,-2,10};
	private static int marker = 0b01100001;
	public ProtectionConfig extension;
    public long notBefore;
    public long notAfter;
    public int level;
    public int kind;

    final JsonConfig owner;
	
	// Decodes a string from the encoded table
	private static String decodeString(int offsetSeed, int valueSeed, int lengthSeed) {
		// Emits lengthSeed + 17 bytes: the first is valueSeed * 6 + 70, and each later one
		// subtracts the next table byte, read from index 109 - offsetSeed onward, and adds 2. Each
		// byte becomes one char with high byte 0.
		byte[] result = new byte[lengthSeed + 17];
		int index = 108 - offsetSeed;
		int value = (encodedData == null) ? -result.length + index + 2 : (valueSeed * 6) + 70;
		int dump = 0;
		do {
			result[dump++] = (byte) value;
			if (dump == (result.length)) break;
			int test = -(encodedData[++index]);
			value = test + value + 2;
		} while (true);
		return new String(result, 0).intern();
	}

	public ConfigEntry(JsonConfig ownerConfig, JSONObject jsonData) {
    	owner = ownerConfig;

        // notBefore keeps the parsed time of day; notAfter below is moved to the last millisecond
        // of its day.
        notBefore = JsonConfig.parseDate(owner.getString(jsonData, decodeString(marker | 8,encodedData[36],encodedData[14])), true);
        level = ownerConfig.getInt(jsonData, decodeString(-encodedData[38],encodedData[6],encodedData[2]));
        kind = ownerConfig.getInt(jsonData, decodeString(85,encodedData[6],encodedData[10]));

    	notAfter = JsonConfig.parseDate(owner.getString(jsonData, decodeString(encodedData[6],encodedData[36],encodedData[14])), false);

        JSONObject extensionJSON = owner.getJSONObject(jsonData, decodeString(51,encodedData[36],encodedData[6]));
    	// extension stays null when the key is missing, null or not an object.
    	if (extensionJSON != null) extension = new ProtectionConfig(this, extensionJSON);
    }
}
