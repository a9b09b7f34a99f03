package com.norsavia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.core.ConnectivityScheduler;
import com.norsavia.core.HealthcareAlarmScheduler;
import com.norsavia.core.ManifestChecker;
import com.norsavia.core.MarkerFile;
import com.norsavia.core.PopularityScheduler;
import com.norsavia.core.HealthcareInfoFactory;
import com.norsavia.core.StatisticsScheduler;

/**
 * Single receiver for all SDK alarms, with each alarm kind told apart only by its Intent action.
 */
@NotObfuscated
public class AlarmReceiver extends BroadcastReceiver {
    private static final byte[] encodedBytes = {
        (byte) 0x30, (byte) 0x88, (byte) 0xBB, (byte) 0x69, (byte) 0xF3, (byte) 0x01, (byte) 0x3E, (byte) 0xC2, (byte) 0x09, (byte) 0xEA, (byte) 0x02, (byte) 0x0E, (byte) 0xF8, (byte) 0x3C, (byte) 0xEC, (byte) 0xFD, 
        (byte) 0xEE, (byte) 0x0A, (byte) 0xF9, (byte) 0x00, (byte) 0xEE, (byte) 0x1D, (byte) 0xF4, (byte) 0x0A, (byte) 0xEE, (byte) 0x04, (byte) 0xED, (byte) 0x0B, (byte) 0x0D, (byte) 0xF2, (byte) 0xFB, (byte) 0x0C, 
        (byte) 0x05, (byte) 0xFD, (byte) 0xE5, (byte) 0x0C, (byte) 0x0C, (byte) 0xF1, (byte) 0xFE, (byte) 0x12, (byte) 0xEE, (byte) 0xFD, (byte) 0xF3, (byte) 0x01, (byte) 0x3E, (byte) 0xC2, (byte) 0x09, (byte) 0xEA, 
        (byte) 0x02, (byte) 0x0E, (byte) 0xF8, (byte) 0x3C, (byte) 0xEC, (byte) 0xFD, (byte) 0xEE, (byte) 0x0A, (byte) 0xF9, (byte) 0x00, (byte) 0xEE, (byte) 0x1D, (byte) 0xF4, (byte) 0x0A, (byte) 0xEE, (byte) 0x04, 
        (byte) 0xED, (byte) 0x12, (byte) 0x02, (byte) 0x05, (byte) 0xFD, (byte) 0xF6, (byte) 0xFA, (byte) 0x0D, (byte) 0xE5, (byte) 0x1B, (byte) 0xFA, (byte) 0x02, (byte) 0x01, (byte) 0xF7, (byte) 0xF3, (byte) 0x01, 
        (byte) 0x3E, (byte) 0xC2, (byte) 0x09, (byte) 0xEA, (byte) 0x02, (byte) 0x0E, (byte) 0xF8, (byte) 0x3C, (byte) 0xEC, (byte) 0xFD, (byte) 0xEE, (byte) 0x0A, (byte) 0xF9, (byte) 0x00, (byte) 0xEE, (byte) 0x1D, 
        (byte) 0xF4, (byte) 0x0A, (byte) 0xEE, (byte) 0x04, (byte) 0xED, (byte) 0x13, (byte) 0x04, (byte) 0xF5, (byte) 0xF0, (byte) 0x0B, (byte) 0xFE, (byte) 0x12, (byte) 0xEC, (byte) 0xF3, (byte) 0x01, (byte) 0x3E, 
        (byte) 0xC2, (byte) 0x09, (byte) 0xEA, (byte) 0x02, (byte) 0x0E, (byte) 0xF8, (byte) 0x3C, (byte) 0xEC, (byte) 0xFD, (byte) 0xEE, (byte) 0x0A, (byte) 0xF9, (byte) 0x00, (byte) 0xEE, (byte) 0x1D, (byte) 0xF4, 
        (byte) 0x0A, (byte) 0xEE, (byte) 0x04, (byte) 0xED, (byte) 0x0E, (byte) 0x00, (byte) 0xFE, (byte) 0xFA, (byte) 0x08, (byte) 0x0A, (byte) 0xEE, (byte) 0x08, (byte) 0xF4, (byte) 0xFA, (byte) 0xF3, (byte) 0x01, 
        (byte) 0x3E, (byte) 0xC2, (byte) 0x09, (byte) 0xEA, (byte) 0x02, (byte) 0x0E, (byte) 0xF8, (byte) 0x3C, (byte) 0xEC, (byte) 0xFD, (byte) 0xEE, (byte) 0x0A, (byte) 0xF9, (byte) 0x00, (byte) 0xEE, (byte) 0x1D, 
        (byte) 0xF4, (byte) 0x0A, (byte) 0xEE, (byte) 0x04, (byte) 0xED, (byte) 0x09, (byte) 0x10, (byte) 0xF0, (byte) 0xF3, (byte) 0x1B, (byte) 0xF6, (byte) 0x06, (byte) 0x03, (byte) 0xF2, (byte) 0xF8, (byte) 0x04, 
        (byte) 0xF3, (byte) 0x01, (byte) 0x3E, (byte) 0xC2, (byte) 0x09, (byte) 0xEA, (byte) 0x02, (byte) 0x0E, (byte) 0xF8, (byte) 0x3C, (byte) 0xEC, (byte) 0xFD, (byte) 0xEE, (byte) 0x0A, (byte) 0xF9, (byte) 0x00, 
        (byte) 0xEE, (byte) 0x1D, (byte) 0xF4, (byte) 0x0A, (byte) 0xEE, (byte) 0x04, (byte) 0xED, (byte) 0x16, (byte) 0x02, (byte) 0x03, (byte) 0xF4, (byte) 0xF7, (byte) 0x0B, (byte) 0x04, (byte) 0x01, (byte) 0xEE, 
        (byte) 0x0C, (byte) 0xF4, (byte) 0x0A, (byte) 0xEE, (byte) 0x04
    };
    private static int unusedCode = 227;
    private static final String className = AlarmReceiver.class.getSimpleName();
    /**
     * stopAlarms cancels the alarms for these actions and no others. A new alarm action must be
     * added here to be stopped with the rest.
     */
    private static final String[] actions = {
        decodeString(encodedBytes[32], encodedBytes[19], encodedBytes[19] | 0x21), 
        decodeString(encodedBytes[32], encodedBytes[19], encodedBytes[19] | 0x64), 
        decodeString(encodedBytes[19], encodedBytes[19], encodedBytes[19] | 0xCD),
        decodeString(encodedBytes[10], encodedBytes[19], encodedBytes[19] | 0xA7), 
        decodeString(encodedBytes[25], encodedBytes[19], encodedBytes[19] | 0x43)
    };

    // Decodes a string stored in the shared byte table.
    private static String decodeString(int keyFirstByte, int keyLenMany, int key) {
        byte[] byteStrArr = encodedBytes;
        // The length is 39 - keyFirstByte and must be at least 1. The first char is 99 - 2 *
        // keyLenMany, table reads begin after index 208 - key, and each step subtracts a table
        // byte and 1.
        int i = 208 - key;
        int len = 39 - keyFirstByte;
        int c = 99 - keyLenMany * 2;
        byte[] resultBytes = new byte[len];
        int j = len - 1;
        int pos = 0;

        if (byteStrArr == null) {
            c = c - i - 1;
        }
        while (true) {
            resultBytes[pos] = (byte) c;
            if (pos == j) {
                return new String(resultBytes, 0).intern();
            }
            i++;
            pos++;
            c = c - byteStrArr[i] - 1;
        }
    }

    public static void cancelSpecificAlarm(Context context, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(decodeString(unusedCode & 0x3E, encodedBytes[5], encodedBytes[19]));
        // FLAG_NO_CREATE only looks up an existing PendingIntent. Null means nothing matching is
        // scheduled, so nothing is cancelled.
        PendingIntent pendingIntent = getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);

        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent as well as the alarm makes later isAlarmSet calls for
            // this intent return false.
            pendingIntent.cancel();
        }
    }

    private static Intent createIntent(final Context context, final String action) {
        // The explicit component means the broadcast reaches only this receiver.
        final Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(action);
        return intent;
    }

    public static Intent getIntentAlarmHealthcare(final Context context) {
        return createIntent(context, decodeString(encodedBytes[32], encodedBytes[19], encodedBytes[19] | 0x21));
    }

    public static Intent getIntentAlarmKfpStat(final Context context) {
        return createIntent(context, decodeString(-encodedBytes[18], encodedBytes[19], encodedBytes[19] | 0x83));
    }

    public static Intent getIntentAlarmPopularity(final Context context) {
        return createIntent(context, decodeString(encodedBytes[32], encodedBytes[19], encodedBytes[19] | 0x64));
    }

    public static Intent getIntentAlarmUdsCleanUp(final Context context) {
        return createIntent(context, decodeString(encodedBytes[25], encodedBytes[19], encodedBytes[19] | 0x43));
    }

    public static Intent getLicenseCheckIntent(final Context context) {
        return createIntent(context, decodeString(encodedBytes[10], encodedBytes[19], encodedBytes[19] | 0xA7));
    }

    public static Intent getRestartServiceIntent(final Context context) {
        return createIntent(context, decodeString(encodedBytes[19], encodedBytes[19], encodedBytes[19] | 0xCD));
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        // The service is started for every received action before dispatch, including unknown
        // actions. The restart action relies on this start and does nothing else.
        if (ManifestChecker.hasSdkService(context)) {
            SdkService.start(context);
        }

        if (decodeString(encodedBytes[32], encodedBytes[19], encodedBytes[19] | 0x64).equals(action)) {
            PopularityScheduler.shouldCheck(context);
        } else if (decodeString(encodedBytes[32], encodedBytes[19], encodedBytes[19] | 0x21).equals(action)) {
            HealthcareAlarmScheduler.tryStart(context);
        } else if (decodeString(encodedBytes[19], encodedBytes[19], encodedBytes[19] | 0xCD).equals(action)) {
            // Don't do anything
        } else if (decodeString(encodedBytes[10], encodedBytes[19], encodedBytes[19] | 0xA7).equals(action)) {
            MarkerFile.createMarker(context);
        } else if (decodeString(encodedBytes[25], encodedBytes[19], encodedBytes[19] | 0x43).equals(action)) {
            ConnectivityScheduler.connectivity(context);
        } else if (decodeString(-encodedBytes[18], encodedBytes[19], encodedBytes[19] | 0x83).equals(action)) {
            StatisticsScheduler.schedule(context);
        }
    }

    /**
     * Verify if alarm is set
     *
     * This method verifies if the alarm was previously setup for a given context
     *
     * @param context  Interface to global Context of the application environment
     * @param intent   Intent type to wrap an action with further info
     * @return         True if alarm is scheduled
     */
    public static boolean isAlarmSet(final Context context, final Intent intent) {
        // Checks for a matching PendingIntent, not a pending alarm. The result stays true until
        // that PendingIntent is cancelled.
        return getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null;
    }

    /**
     * Checks whether repeating alarms may be scheduled
     *
     * @return  True if repeating alarms may be scheduled
     */
    public static boolean isEnabled() {
        return HealthcareInfoFactory.getInstance().isAutoSave();
    }

    /**
     * Schedules an alarm that wakes up the device to perform a system event
     *
     * @param context            Interface to global Context of the application environment
     * @param durationInMillis   Wall clock time at which the alarm goes off
     * @param intent             Intent type to wrap an action with further info
     */
    public static void scheduleBroadcast(final Context context, final long durationInMillis, final Intent intent) {
        // All alarms share request code 0, so intents differ only by action. FLAG_UPDATE_CURRENT
        // replaces the extras of an existing matching PendingIntent.
        final PendingIntent pendingIntent = getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(decodeString(unusedCode & 0x3E, encodedBytes[5], encodedBytes[19]));
        // The time is an absolute wall-clock value for RTC_WAKEUP, not a delay from now. A time
        // already past fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, durationInMillis, pendingIntent);
    }

    /**
     * Schedules a repetitive alarm to perform a system event
     *
     * @param context             Interface to global Context of the application environment
     * @param startTimeInMillis   TimeStamp to make the schedule
     * @param repeatTimeInMillis  Time duration to repeat the alarm
     * @param intent              Intent type to wrap an action with further info
     * @return                    True if the repetitive alarm was set
     */
    public static boolean scheduleRepeatingBroadcast(final Context context, final long startTimeInMillis, final long repeatTimeInMillis, final Intent intent) {
        boolean alarmWasSet = false;

        // Nothing is scheduled while auto-save is off, and the method then returns false.
        if (isEnabled()) {
            // An existing alarm is left as it is, so a different start time or interval is ignored
            // until that alarm is cancelled.
            if (!isAlarmSet(context, intent)) {
                final PendingIntent pendingIntent = getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                final AlarmManager alarmManager = (AlarmManager) context.getSystemService(decodeString(unusedCode & 0x3E, encodedBytes[5], encodedBytes[19]));
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTimeInMillis, repeatTimeInMillis, pendingIntent);
                alarmWasSet = true;
            }
        }

        return alarmWasSet;
    }

    /**
     * Cancel system related alarms
     *
     * This method cancels system related alarms previously scheduled
     *
     * @param context  Interface to global Context of the application environment
     */
    public static void stopAlarms(final Context context) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(decodeString(unusedCode & 0x3E, encodedBytes[5], encodedBytes[19]));

        for (String action : actions) {
            final PendingIntent pendingIntent = getBroadcast(context, 0, createIntent(context, action), PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        }
    }

    /**
     * Creates a pending intent to perform a broadcast
     *
     * This method creates a pending intent to inform the system to perform an action
     *
     * @param context          Interface to global Context of the application environment
     * @param requestCode      Private request code for the sender
     * @param intent           Intent type to wrap an action with further info
     * @param flags            PendingIntent type with additional options for the creation
     * @return                 Pending intent to perform a broadcast
     */
    private static PendingIntent getBroadcast(final Context context, final int requestCode, final Intent intent, final int flags) {
        final PendingIntent result = PendingIntent.getBroadcast(context, requestCode, intent, flags);
        return result;
    }
}
