/*
 * Maps battery thresholds between the enum constants, display text, stored names, selection-list
 * indexes and integer percentages.
 */
package com.renratro.android.util.enums;

public enum AutoSyncBatteryLevel {
	
	FIVE,
	TEN,	
	FIFTEEN,
	TWENTY,
	NONE;
	
	/**
	 * Returns display text such as ">10%". NONE gives "0%".
	 */
	public static String getAutoSyncBatteryLevel(AutoSyncBatteryLevel batteryLevel) {
		switch(batteryLevel) {
		case FIVE:
			return ">5%";
		case TEN:
			return ">10%";
		case FIFTEEN:
			return ">15%";
		case TWENTY:
			return ">20%";
		default:
			return "0%";
		}
	}	
	
	
	/**
	 * Matches constant names case-insensitively, so "ten" gives TEN. Unknown or null input gives
	 * NONE.
	 */
	public static AutoSyncBatteryLevel getAutoSyncBatteryLevel(String batteryLevel) {
		AutoSyncBatteryLevel[] values = AutoSyncBatteryLevel.values();
		for (AutoSyncBatteryLevel value : values) {
			if (value.name().equalsIgnoreCase(batteryLevel)) {
				return value;
			}
		}
		return NONE;
	}
	
	/**
	 * Indexes 0, 1 and 2 give FIVE, TEN and TWENTY. No index yields FIFTEEN, and any other value
	 * gives NONE.
	 */
	public static AutoSyncBatteryLevel generateAutoSyncBatteryLevelFromIndex(int index) {
		AutoSyncBatteryLevel batteryLevel;
		
		switch (index) {
		case 0:
			batteryLevel = FIVE;
			break;
		case 1:
			batteryLevel = TEN;
			break;
		case 2:
			batteryLevel = TWENTY;
			break;
		default:
			batteryLevel = NONE;
			break;		
		}
		
		return batteryLevel;
	}
	
	/**
	 * NONE gives 0.
	 */
	public static int getIntValue(AutoSyncBatteryLevel batteryLevel) {
		int levelInt;
		
		switch (batteryLevel) {
		
		case FIVE:
			levelInt = 5;
			break;
		case TEN:
			levelInt = 10;
			break;
		case FIFTEEN:
			levelInt = 15;
			break;
		case TWENTY:
			levelInt = 20;
			break;
			
			default:
				levelInt = 0;
				break;
		
		}
		
		return levelInt;
	}
	
}
