/*
 * Formats notification dates for display in the device locale. getLongFormat gives the full date
 * and time, and convertToLocalTime shortens it to the time for today or to the date otherwise.
 */
package com.renratro.android.pss.notification;

import android.content.Context;
import android.content.res.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InAppNotificationDateUtil {
    public static final String LONG_FORMAT = "yyyy/MM/dd HH:mm";

    public static String convertToLocalTime(Context context, Date date) {
        String text;
        try {

            Configuration config = context.getResources().getConfiguration();
            Locale current = config.locale;
            String longDate = getLongFormat(context, date);
            SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd", current);
            String dateStamp = f.format(new Date());

            // today: show only the time; otherwise only the date
            if (longDate.startsWith(dateStamp)) {
                text = longDate.substring(dateStamp.length() + 1);
            } else {
                text = longDate.substring(0, dateStamp.length());
            }
        } catch (Exception e) {
            // Any failure falls back to the default Date.toString() text.
            text = date.toString();
        }

        return text;
    }

    public static String getLongFormat(Context context, Date date) {
        Configuration config = context.getResources().getConfiguration();
        Locale current = config.locale;
        SimpleDateFormat f = new SimpleDateFormat(LONG_FORMAT, current);
        return f.format(date);
    }
}
