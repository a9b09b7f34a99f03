/*
 * Maps hourly sync slots between constants, list positions, hour numbers and stored names. For
 * each slot the spinner position and the starting hour are equal.
 */
package com.renratro.android.util.enums;

/**
 * Hourly time slots for auto sync. spinnerIndex is the position in the selection list,
 * hourOfDayLowerBound the hour the slot starts at.
 */
public enum AutoSyncTimeOfDay {
	
	NONE(-1, -1),
	AM12to1(0, 0),
	AM1to2(1, 1),
	AM2to3(2, 2),
	AM3to4(3, 3),
	AM4to5(4, 4),
	AM5to6(5, 5),
	AM6to7(6, 6),
	AM7to8(7, 7),
	AM8to9(8, 8),
	AM9to10(9, 9),
	AM10to11(10, 10),
	AM11to12(11, 11),
	PM12to1(12, 12),
	PM1to2(13, 13),
	PM2to3(14, 14),
	PM3to4(15, 15),
	PM4to5(16, 16),
	PM5to6(17, 17),
	PM6to7(18, 18),
	PM7to8(19, 19),
	PM8to9(20, 20),
	PM9to10(21, 21),
	PM10to11(22, 22),
	PM11to12(23, 23);
	
	public final int spinnerIndex;
	public final int hourOfDayLowerBound;
	
	private AutoSyncTimeOfDay(int spinnerIndex, int hourOfDayLowerBound) {
		this.spinnerIndex = spinnerIndex;
		this.hourOfDayLowerBound = hourOfDayLowerBound;
	}
	
	/**
	 * One past the last spinnerIndex, which is 23.
	 */
	public static final int RANDOM_SYNCTIME = 24;
	
	/**
	 * Linear scan. -1 gives NONE because NONE's index is -1, and any other unmatched value also
	 * gives NONE.
	 */
	public static AutoSyncTimeOfDay getBySpinnerIndex(int spinnerIndex) {
		for (AutoSyncTimeOfDay timeOfDay : AutoSyncTimeOfDay.values()) {
			if (timeOfDay.spinnerIndex == spinnerIndex) {
				return timeOfDay;
			}
		}
		return NONE;
	}
	
	/**
	 * Returns the constant name, such as "PM3to4", which parses back through
	 * getAutoSyncTimeOfDay(String).
	 */
	public static String getAutoSyncTimeOfDay(AutoSyncTimeOfDay timeOfDay) {
		if (timeOfDay == NONE) {
			return "none";
		} else{
			return timeOfDay.name();
		}				
	}
	
	
	/**
	 * Case-insensitive: "pm3to4" gives PM3to4 and "none" gives NONE. Null gives NONE.
	 */
	public static AutoSyncTimeOfDay getAutoSyncTimeOfDay(String timeOfDay) {
		AutoSyncTimeOfDay[] values = AutoSyncTimeOfDay.values();
		for (AutoSyncTimeOfDay value : values) {
			if (value.name().equalsIgnoreCase(timeOfDay)) {
				return value;
			}
		}
		return NONE;
	}
	
	/**
	 * Gives the same result as getBySpinnerIndex. For example, 15 gives PM3to4, whose slot starts
	 * at hour 15.
	 */
	public static AutoSyncTimeOfDay generateAutoSyncTimeOfDayFromIndex(int index) {
		AutoSyncTimeOfDay autoSyncTimeOfDay;
		
		switch (index) {
		case 0:
			autoSyncTimeOfDay = AM12to1;
			break;
		case 1:
			autoSyncTimeOfDay = AM1to2;
			break;				
		case 2:
			autoSyncTimeOfDay = AM2to3;
			break;
		case 3:
			autoSyncTimeOfDay = AM3to4;
			break;
		case 4:
			autoSyncTimeOfDay = AM4to5;
			break;
		case 5:
			autoSyncTimeOfDay = AM5to6;
			break;
		case 6:
			autoSyncTimeOfDay = AM6to7;
			break;
		case 7:
			autoSyncTimeOfDay = AM7to8;
			break;
		case 8:
			autoSyncTimeOfDay = AM8to9;
			break;
		case 9:
			autoSyncTimeOfDay = AM9to10;
			break;
		case 10:
			autoSyncTimeOfDay = AM10to11;
			break;
		case 11:
			autoSyncTimeOfDay = AM11to12;
			break;
		case 12:
			autoSyncTimeOfDay = PM12to1;
			break;
		case 13:
			autoSyncTimeOfDay = PM1to2;
			break;				
		case 14:
			autoSyncTimeOfDay = PM2to3;
			break;
		case 15:
			autoSyncTimeOfDay = PM3to4;
			break;
		case 16:
			autoSyncTimeOfDay = PM4to5;
			break;
		case 17:
			autoSyncTimeOfDay = PM5to6;
			break;
		case 18:
			autoSyncTimeOfDay = PM6to7;
			break;
		case 19:
			autoSyncTimeOfDay = PM7to8;
			break;
		case 20:
			autoSyncTimeOfDay = PM8to9;
			break;
		case 21:
			autoSyncTimeOfDay = PM9to10;
			break;
		case 22:
			autoSyncTimeOfDay = PM10to11;
			break;
		case 23:
			autoSyncTimeOfDay = PM11to12;
			break;
		default:
			autoSyncTimeOfDay = NONE;
			break;		
		}		
		return autoSyncTimeOfDay;
	}
	
}
