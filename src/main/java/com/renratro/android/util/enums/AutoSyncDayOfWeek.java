/*
 * Maps auto-sync weekdays between constants, localized and English names, stored names, list
 * indexes and calendar day numbers. NONE stands for no day in each of these mappings.
 */
package com.renratro.android.util.enums;

import android.content.Context;

import com.renratro.android.util.ResourceIds;

public enum AutoSyncDayOfWeek {
	
	NONE,
	SUNDAY,	
	MONDAY,
	TUESDAY,
	WEDNESDAY,
	THURSDAY,
	FRIDAY,
	SATURDAY;	
	
	/**
	 * One past the last list index, which is 6.
	 */
	public static final int RANDOM_DAYOFWEEK = 7;
	
	/**
	 * Each weekday is read from string resources through the context. NONE returns "none" without
	 * a lookup.
	 */
	public static String getAutoSyncDayOfWeek(Context context, AutoSyncDayOfWeek dayOfWeek) {
		switch (dayOfWeek) {		
		
		case SUNDAY:
			return context.getString(ResourceIds.StringIds.sunday);
		case MONDAY:
			return context.getString(ResourceIds.StringIds.monday);
		case TUESDAY:
			return context.getString(ResourceIds.StringIds.tuesday);
		case WEDNESDAY:
			return context.getString(ResourceIds.StringIds.wednesday);
		case THURSDAY:
			return context.getString(ResourceIds.StringIds.thursday);
		case FRIDAY:
			return context.getString(ResourceIds.StringIds.friday);
		case SATURDAY:
			return context.getString(ResourceIds.StringIds.saturday);
		default:
			return "none";
		}
	}
	
	
	/**
	 * The English names match the constant names case-insensitively, so they parse back to the
	 * same constant through the String overload below.
	 */
	public static String getAutoSyncDayOfWeek(AutoSyncDayOfWeek dayOfWeek) {
		switch (dayOfWeek) {		
		
		case SUNDAY:
			return "Sunday";
		case MONDAY:
			return "Monday";
		case TUESDAY:
			return "Tuesday";
		case WEDNESDAY:
			return "Wednesday";
		case THURSDAY:
			return "Thursday";
		case FRIDAY:
			return "Friday";
		case SATURDAY:
			return "Saturday";
		default:
			return "none";
		}
	}
	
	
	/**
	 * Unmatched or null input gives NONE.
	 */
	public static AutoSyncDayOfWeek getAutoSyncDayOfWeek(String dayOfWeek) {
		AutoSyncDayOfWeek[] values = AutoSyncDayOfWeek.values();
		for (AutoSyncDayOfWeek value : values) {
			if (value.name().equalsIgnoreCase(dayOfWeek)) {
				return value;
			}
		}
		return NONE;
	}
	
	/**
	 * Index 0 is Sunday through index 6 for Saturday. Other values give NONE.
	 */
	public static AutoSyncDayOfWeek generateAutoSyncDayOfWeekFromIndex(int index) {
		AutoSyncDayOfWeek dayOfWeek;
		
		switch (index) {
		case 0:
			dayOfWeek = SUNDAY;
			break;
		case 1:
			dayOfWeek = MONDAY;
			break;
		case 2:
			dayOfWeek = TUESDAY;
			break;
		case 3:
			dayOfWeek = WEDNESDAY;
			break;
		case 4:
			dayOfWeek = THURSDAY;
			break;
		case 5:
			dayOfWeek = FRIDAY;
			break;
		case 6:
			dayOfWeek = SATURDAY;
			break;
		default:
			dayOfWeek = NONE;
			break;		
		}
		
		return dayOfWeek;
	}
	
	/**
	 * Uses the same numbering as java.util.Calendar, from Sunday = 1 to Saturday = 7. NONE gives
	 * -1.
	 */
	public static int getCalendarDayOfWeek(AutoSyncDayOfWeek dayOfWeek) {
		int calendarDayOfWeek;
		
		switch (dayOfWeek) {
		case SUNDAY:
			calendarDayOfWeek = 1;
			break;
		case MONDAY:
			calendarDayOfWeek = 2;
			break;
		case TUESDAY:
			calendarDayOfWeek = 3;
			break;
		case WEDNESDAY:
			calendarDayOfWeek = 4;
			break;
		case THURSDAY:
			calendarDayOfWeek = 5;
			break;
		case FRIDAY:
			calendarDayOfWeek = 6;
			break;
		case SATURDAY:
			calendarDayOfWeek = 7;
			break;
		default:
			calendarDayOfWeek = -1;
			break;
		}
		return calendarDayOfWeek;
	}
	
	/**
	 * Inverse of generateAutoSyncDayOfWeekFromIndex. NONE gives -1.
	 */
	public static int getIndex(AutoSyncDayOfWeek dayOfWeek) {
		int index;
		
		switch (dayOfWeek) {
		case SUNDAY:
			index = 0;
			break;
		case MONDAY:
			index = 1;
			break;
		case TUESDAY:
			index = 2;
			break;
		case WEDNESDAY:
			index = 3;
			break;
		case THURSDAY:
			index = 4;
			break;
		case FRIDAY:
			index = 5;
			break;
		case SATURDAY:
			index = 6;
			break;
		default:
			index = -1;
			break;
		}
		
		return index;
	}

	
}
