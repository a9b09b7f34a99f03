/*
 * Turns epoch-millisecond timestamps into localized "today", "yesterday" or "N days ago" text, or
 * "today", "tomorrow" or "in N days" text. Each text builder wraps its timestamps in default-zone
 * Calendars, counts calendar days with daysBetween, and picks a string resource by that count.
 */
package com.renratro.android.util.util;

import android.content.Context;

import com.renratro.android.util.ResourceIds;

import java.util.Calendar;
import java.util.Date;

public class RelativeDayText {

    public static String getDaysAgoText(Context context, long daysAgo) {
        long currentTime = System.currentTimeMillis();
        return getDaysAgoText(context, daysAgo, currentTime);
    }

    /**
     * daysAgo is the earlier instant and daysFrom the reference instant, both in epoch
     * milliseconds; a daysAgo later than daysFrom yields a negative count, which falls through to
     * the days-ago text.
     */
    public static String getDaysAgoText(Context context, long daysAgo, long daysFrom) {
        long days = 0;

        Date currentDate = new Date(daysFrom);
        Date previousDate = new Date(daysAgo);

        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(currentDate);

        Calendar previousCal = Calendar.getInstance();
        previousCal.setTime(previousDate);

        String text;
        days = daysBetween(previousCal, currentCal);
        if (0 == days) {
            text = context.getString(ResourceIds.StringIds.today);
        } else if (1 == days) {
            text = context.getString(ResourceIds.StringIds.yesterday);
        } else {
            text = context.getString(ResourceIds.StringIds.daysago, days);
        }

        return text;
    }

    /**
     * Both calendars are cloned, so the caller's objects are left unchanged, then truncated to
     * midnight with DST offset zeroed, so time of day is ignored: 23:00 Monday to 01:00 Tuesday
     * gives 1.
     */
    public static long daysBetween(Calendar startDate, Calendar endDate) {
        // set calendars to coincide with midnight
        startDate = (Calendar) startDate.clone();
        startDate.set(Calendar.DST_OFFSET, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        endDate = (Calendar) endDate.clone();

        endDate.set(Calendar.DST_OFFSET, 0);
        endDate.set(Calendar.MILLISECOND, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);

        // 86400000 is the milliseconds in one day; integer division truncates toward zero.
        return (endDate.getTime().getTime() - startDate.getTime().getTime()) / 86400000;
    }

    public static String getDaysUntilText(Context context, long daysTo) {
        long currentTime = System.currentTimeMillis();

        long days = 0;

        Date currentDate = new Date(currentTime);
        Date upcomingDate = new Date(daysTo);

        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(currentDate);

        Calendar upcomingCal = Calendar.getInstance();
        upcomingCal.setTime(upcomingDate);

        String text;
        // Arguments run now-to-target, so future dates count positive; past dates give negatives
        // and use the in-days text.
        days = daysBetween(currentCal, upcomingCal);
        if (0 == days) {
            text = context.getString(ResourceIds.StringIds.today);
        } else if (1 == days) {
            text = context.getString(ResourceIds.StringIds.tomorrow);
        } else {
            text = context.getString(ResourceIds.StringIds.indays, days);
        }

        return text;
    }

}
