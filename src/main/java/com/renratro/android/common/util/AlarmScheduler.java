package com.renratro.android.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.util.locator.ImplementationRegistry;

public class AlarmScheduler {


    public static void scheduleRepeatingAlarm(Context ctx, int repeatingMinutes, boolean isForPropertyExchange) {
        // e.g. 15 minutes gives 900000 ms, used as both the first delay and the interval.
        long repeatingMillis = repeatingMinutes * 60 * 1000;

        // create an intent that you want to start
        Intent intent = new Intent(AppConstants.ACTION_ALARM, null, ctx,
                ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class));
        intent.putExtra("com.renratro.android.extra.property.exchange.only", isForPropertyExchange);
        // Request code 0 and flags 0 identify the alarm. cancelAlarm must build a matching intent
        // for the cancel to find it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0,
                intent, 0);

        // getting the alarm manager
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        // creating a repeating alarm
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + repeatingMillis, repeatingMillis,
            pendingIntent);
    }

    public static void cancelAlarm(Context ctx) {
        // Action, component and request code match scheduleRepeatingAlarm. Intent matching ignores
        // extras, so the property-exchange flag does not affect the cancel.
        Intent intent = new Intent(AppConstants.ACTION_ALARM, null, ctx,
                ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }
}
