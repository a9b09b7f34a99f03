/*
 * Maps sync frequencies between constants, stored text and list indexes.
 */
package com.renratro.android.util.enums;

public enum AutoSyncFrequency {
	
	NEVER,
	DAILY,
	WEEKLY,
	MONTHLY,
	CONTINUOUS,	
	FORTNIGHTLY;
		
	/**
	 * This text is also the lookup key for the String overload, so changing a value here changes
	 * what parses.
	 */
	public static String getAutoSyncFrequency(AutoSyncFrequency autoSyncFrequency) {
		switch (autoSyncFrequency) {
		case DAILY:
			return "daily";
		case WEEKLY:
			return "weekly";
		case MONTHLY:
			return "monthly";
		case CONTINUOUS:
			return "continous";
		case FORTNIGHTLY:
			return "fortnightly";
		default:
			return "never";
		}
	}	
	
	
	/**
	 * Compares against the text from getAutoSyncFrequency, not the constant name. Unmatched or
	 * null input gives NEVER.
	 */
	public static AutoSyncFrequency getAutoSyncFrequency(String frequency) {
		
		AutoSyncFrequency[] values = AutoSyncFrequency.values();
		for (AutoSyncFrequency value : values) {
			if (getAutoSyncFrequency(value).equalsIgnoreCase(frequency)) {
				return value;
			}
		}
		return NEVER;
	}
	
	/**
	 * Only DAILY (0) and WEEKLY (1) have indexes. Anything else gives NEVER.
	 */
	public static AutoSyncFrequency generateAutoSyncFrequencyFromIndex(int index) {
		AutoSyncFrequency autoSyncFrequency;
		
		switch (index) {
		case 0:
			autoSyncFrequency = DAILY;
			break;
		case 1:
			autoSyncFrequency = WEEKLY;
			break;
		default:
			autoSyncFrequency = NEVER;
			break;		
		}
		
		return autoSyncFrequency;
	}
	
}
