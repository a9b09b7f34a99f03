/*
 * Maps network choices between stored names and the state of two checkboxes.
 */
package com.renratro.android.util.enums;

public enum AutoSyncConnectionTypes {
	
	ALL_TYPES,
	WIFI,	
	MOBILE_NETWORK,
	NONE;
	
	/**
	 * Case-insensitive match on the constant name. Unmatched or null input gives NONE.
	 */
	public static AutoSyncConnectionTypes getAutoSyncConnectionTypes(String connectionType) {
		AutoSyncConnectionTypes[] values = AutoSyncConnectionTypes.values();
		for (AutoSyncConnectionTypes value : values) {
			if (value.name().equalsIgnoreCase(connectionType)) {
				return value;
			}
		}
		return NONE;
	}
	

	public static AutoSyncConnectionTypes generateAutoSyncConnectionTypesFromCheckBoxValues(boolean isWifiSelected, boolean isAllSelected) {
		
		// The all-types box wins over Wi-Fi. MOBILE_NETWORK is not produced here.
		if (isAllSelected) {
			return ALL_TYPES;
		} else if (isWifiSelected) {
			return WIFI;
		} else {
			return AutoSyncConnectionTypes.NONE;
		}
	}
	
}
