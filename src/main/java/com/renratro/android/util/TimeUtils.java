package com.renratro.android.util;

import java.util.Calendar;

public final class TimeUtils {

    /** Local midnight at the start of the day of the given time. */
    public static long startOfDay(long time) {
        return startOfDay(0, time);
    }

    /** The latest time at the given hour (0-23), local time, at or before the given time. */
    public static long startOfDay(int hour, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() > time) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return calendar.getTimeInMillis();
    }
}
