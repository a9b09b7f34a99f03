/*
 * Schedules the UDS cache cleanup through AlarmReceiver alarms. The timing comes from the stored
 * last-cleanup and last-check times, checked against the license max age and grace period. When a
 * check is overdue and the device is offline, it registers an InternetConnectionReceiver. That
 * receiver's ConnectivityCallback re-enters connectivity once the network returns. When online, it
 * starts a DelayedSchedulerTask thread, which cleans the cache and arms the next alarm. The static
 * receiver and callback fields are the only shared state, and they are set and cleared together.
 */
package com.norsavia.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norsavia.AlarmReceiver;
import com.norsavia.shared.InternetConnectionReceiver;

public final class ConnectivityScheduler {

    private final static byte[] noun = new byte[] { (byte) 100, (byte) 113, (byte) 129, (byte) 202, (byte) 246, (byte) 3, (byte) 2, (byte) 11, (byte) 4, (byte) 241, (byte) 13, (byte) 245, (byte) 15, (byte) 247, (byte) 253 };
    private static int articledefn = 170;
    private static final String tag = ConnectivityScheduler.class.getSimpleName();
    /**
     * Both fields are non-null only while a network wait is pending; volatile makes writes from
     * one thread visible to the others.
     */
    private static volatile ValueListener callback;
    private static volatile InternetConnectionReceiver receiver;

    private ConnectivityScheduler() {}

    /**
     * Online: any pending receiver is dropped and cleanup starts on a new thread. Offline: a
     * receiver is registered only if none exists yet, so repeated offline calls never stack
     * receivers.
     */
    private static void connectivity(Context context, long difference, long schedulemaxage) {
        if (ConnectivityScheduler.isOnline(context)) {
            if (ConnectivityScheduler.receiver != null) {
                ConnectivityScheduler.receiver.unregister();
                // The null assigned to receiver is cast and stored in callback as well, clearing
                // both fields in one statement.
                ConnectivityScheduler.callback = (ValueListener)(ConnectivityScheduler.receiver = null);
            }
            // schedulemaxage here is the grace period forwarded by the public connectivity method,
            // so the next alarm is set one grace period ahead.
            new Thread(new DelayedSchedulerTask(context, schedulemaxage)).start();
        }
        else if (ConnectivityScheduler.receiver == null) {
            // Wait until the device goes online and re-evaluate the schedule then
            ConnectivityScheduler.callback = new ConnectivityCallback(context);
            (ConnectivityScheduler.receiver = new InternetConnectionReceiver(context, ConnectivityScheduler.callback)).register();
        }
    }

    /**
     * Builds a string from the noun table. Its length is 12 plus three times poach, and each byte
     * after the first is derived from the previous byte and a table entry. Its only caller passes
     * zeros and uses the result as the system service name.
     */
    private static String capenvious(int poach, int wrath, int toast) {
        int index = toast * 2 + 4;
        int length = poach * 3 + 12;
        int i = wrath * 4 + 99;
        byte[] bytes = new byte[length];
        int j = 0;
        if (ConnectivityScheduler.noun == null) {
            i = -i + length + 2;
            ++index;
        }
        while (true) {
            bytes[j] = (byte)i;
            if (++j == length) {
                break;
            }
            i = -ConnectivityScheduler.noun[index] + i + 2;
            ++index;
        }
        return new String(bytes, 0);
    }

    public static void connectivity(final Context context) {
        // Nothing is scheduled until the antivirus instance reports that it is initialized.
        if (AntivirusInstanceImpl.getInstance().isInitialized()) {
            final HealthcareInfo healthcare = HealthcareInfoFactory.getInstance();
            final long currentTime = System.currentTimeMillis();
            final long sinceCleanup = currentTime - healthcare.getLastCleanupTime();
            final long graceperiod = LicenseSettings.getInstance().getGracePeriod();
            final long sinceCheck = currentTime - healthcare.getLastCheck();
            final long schedulemaxage = LicenseSettings.getInstance().getMaxAge();
            // If the last cleanup is newer than max age, the alarm is set for when it expires. For
            // example, max age 3,600,000 ms and 600,000 ms since cleanup give an alarm in 2,000 +
            // 3,000,000 ms.
            if (sinceCleanup < schedulemaxage) {
                schedule(context, sinceCleanup, schedulemaxage);
            }
            else if (sinceCheck > graceperiod) {
                connectivity(context, sinceCheck, graceperiod);
            }
            else {
                // A negative elapsed time means the stored check time lies ahead of the current
                // clock. The cleanup time is then reset to now and flushed.
                if (sinceCheck < 0L) {
                    healthcare.setLastCleanupTime(currentTime);
                    healthcare.flush();
                }
                scheduleUdsCleanup(context, sinceCheck, graceperiod);
            }
        }
    }

    static void scheduleUdsCleanup(final Context context, final long difference, final long schedulemaxage) {
        final long delay = 2000L;
        final long currentTime = System.currentTimeMillis() + delay;
        // The elapsed time is clamped to 0..schedulemaxage. With a grace period of 10,000 ms, -5
        // becomes 0 (alarm at now + 2,000 + 10,000), and 15,000 becomes 10,000 (alarm at now +
        // 2,000).
        final long n = (difference < 0L) ? 0L : ((difference > schedulemaxage) ? schedulemaxage : difference);
        AlarmReceiver.scheduleBroadcast(context, currentTime + schedulemaxage - n, AlarmReceiver.getIntentAlarmUdsCleanUp(context));
    }

    private static boolean isOnline(Context context) {
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService(capenvious(0, 0, 0).intern())).getActiveNetworkInfo();
        // A null network info means there is no active network. The network must also be both
        // available and connected.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
    }

    private static void schedule(final Context context, final long difference, final long schedulemaxage) {
        final long delay = 2000L;
        final long delay2 = difference;
        final long schedulemaxage2 = schedulemaxage;
        // The alarm fires 2 s plus the part of schedulemaxage not yet elapsed. A difference larger
        // than schedulemaxage would place it in the past, but the caller only passes smaller
        // differences.
        AlarmReceiver.scheduleBroadcast(context, System.currentTimeMillis() + delay + (schedulemaxage2 - delay2), AlarmReceiver.getIntentAlarmUdsCleanUp(context));
    }
}
