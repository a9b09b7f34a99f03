package com.norsavia.shared.cellmon;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.norsavia.core.CallMonitor;
import com.norsavia.core.GsmSmsParser;
import com.norsavia.core.PduSmsParser;
import com.norsavia.core.SmsParseResult;
import com.norsavia.core.SmsParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SMSReceiver extends BroadcastReceiver {
    private static final String tag = SMSReceiver.class.getSimpleName();

    private boolean registered = false;

    public static IntentFilter createActionFilter() {
        final IntentFilter filter = new IntentFilter();
        int count = -encodedBytes[6];
        byte variant = encodedBytes[25];
        // These actions must stay in sync with the checks in onReceive, which rebuild the same
        // strings from the same arguments.
        filter.addAction(decryptString(count, variant, variant | 0x51));
        count = -encodedBytes[6];
        variant = encodedBytes[50];
        filter.addAction(decryptString(count, variant, variant));
        // The highest priority lets this receiver run ahead of others, and abortBroadcast depends
        // on that.
        filter.setPriority(Integer.MAX_VALUE);
        return filter;
    }

    public static IntentFilter createDataFilter(int port) {
        final IntentFilter filter = new IntentFilter(decryptString(-encodedBytes[6], encodedBytes[25], 146));
        byte scheme = encodedBytes[50];
        int schemeKey = scheme | 0x28;
        filter.addDataScheme(decryptString(scheme, schemeKey, schemeKey | 0x90));
        // A port of zero or less passes a null port, so the authority then matches any port.
        filter.addDataAuthority(decryptString(encodedBytes[56], -encodedBytes[175], -encodedBytes[20]), (port > 0) ? String.valueOf(port) : null);
        filter.setPriority(Integer.MAX_VALUE);
        return filter;
    }
    private static final byte[] encodedBytes = {119, -45, -89, 93, -17, 6, -18, -1, 2, 1, 50, -70, -6, -1, -11, 9,
            1, -5, -17, 64, -42, -21, -11, 3, -15, 4, -11, -3, -15, 71, -29, -16, 2, -22, 8, 2, -10, -16, 9, 9, -2, -6,
            -8, -17, 13, -3, -7, 8, -2, -15, 0, -11, -8, -5, -2, -17, 7, -6, -11, 39, -47, -4, 26, -37, -9, 7, -1, -7,
            2, -2, -23, 7, -10, -3, -9, -16, -2, 59, -55, -17, 6, -18, -1, 2, 1, 50, -67, -4, -10, -17, 6, -18, -1, 2,
            1, 50, -70, -6, -1, -11, 9, 1, -5, -17, 64, -42, -21, -11, 3, -15, 4, -11, -3, -15, 71, -41, 2, -10, -16, 9,
            9, -2, -6, -8, -17, 13, -3, -2, -19, 29, -22, -17, -8, 9, 2, -6, 8, -21, -2, -5, -9, 7, -1, -7, 2, -2, -23,
            7, -10, -3, -17, 6, -18, -1, 2, 1, 50, -63, -9, -10, 11, -13, -10, 66, -55, -6, -21, 7, -10, -3, 60, -26,
            -1, -23, 15, -34, 8, 2, -10, -16, 9, 9, -2, -6, -8, -17, 13, -3, 2, -10};
    private static int seedValue;


    static {
        seedValue = 116 - 49;
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decryptString(int s, int c, int k) {
        int start = k + 4;
        int base = 115 - s;
        // Output has 43 - c bytes: c 33 gives 10. The first byte is 115 - s, and each next one is
        // the previous minus the table entry minus 4, reading from k + 4.
        int length = 43 - c;
        byte[] data = encodedBytes;
        byte[] text = new byte[length];
        int last = length - 1;
        int dataIndex;
        int ptr;
        if (data == null) {
            dataIndex = -1;
            ptr = start;
            ptr++;
            base = -last + start - 4;
        } else {
            ptr = start;
            dataIndex = -1;
        }
        while (true) {
            dataIndex++;
            text[dataIndex] = (byte) base;
            if (dataIndex == last) {
                return new String(text, 0).intern();
            }
            byte step = data[ptr];
            ptr++;
            base = -step + base - 4;
        }
    }

    private void dismissNotification(Context context) {
        int lengthVal = -encodedBytes[17];

        NotificationManager mn = (NotificationManager) context.getSystemService(
                decryptString(lengthVal, lengthVal + 26, 135));
        int seed = encodedBytes[44] - 1;
        // 67 >>> 1 is 33, which makes the decoded name 10 bytes long.
        int scrambled = seedValue >>> 1;

        // All reflection failures are swallowed, so onReceive always finishes even if the hidden
        // methods are absent.
        try {
            Method m = NotificationManager.class.getDeclaredMethod(
                    decryptString(seed, scrambled, scrambled | 0x5a));
            m.setAccessible(true);
            Object manager = m.invoke(mn);

            int nameKey = -encodedBytes[31];
            Method m1 = manager.getClass().getDeclaredMethod(
                    decryptString(nameKey, -encodedBytes[21], encodedBytes[10]),
                    String.class);
            m1.setAccessible(true);
            m1.invoke(manager, decryptString(nameKey, nameKey | 0xc, encodedBytes[29]));
        }
        catch (SecurityException e) {
        }
        catch (NoSuchMethodException e) {
            ignoreException(e);
        }
        catch (IllegalArgumentException e) {
            ignoreException(e);
        }
        catch (IllegalAccessException e) {
            ignoreException(e);
        }
        catch (InvocationTargetException e) {
        }
    }

    private static void ignoreException(Exception exception) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        int delta = -encodedBytes[6];
        byte len = encodedBytes[25];
        // The action set here covers both filters, since createDataFilter's action is also
        // accepted.
        if (!decryptString(delta, len, len | 0x51).equals(action)
                && !decryptString(-encodedBytes[6], encodedBytes[25], 146).equals(action)) {
            int count = -encodedBytes[6];
            byte step = encodedBytes[50];
            if (!decryptString(count, step, step).equals(action)) {
                return;
            }
        }
        if (decryptString(-encodedBytes[6], encodedBytes[25], 146).equals(action)) {
            final PduSmsParser sms = new PduSmsParser(intent);
            // The SDK check comes last, so the event is still reported on API 19 and above; only
            // the abort is skipped there.
            if (sms.isValid() && CallMonitor.getInstance(context).reportEventWithBytes(sms.getOriginatingAddress(), sms.getMessageBody(), sms.getUserData()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                abortBroadcast();
            }
        }
        else {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                final Object[] pdus = (Object[]) bundle.get(decryptString(encodedBytes[23], encodedBytes[59], 132));
                // Levels above 3 use SmsParser, and older ones fall back to GsmSmsParser.
                final SmsParseResult messages = (Build.VERSION.SDK_INT > Build.VERSION_CODES.CUPCAKE) ? new SmsParser(): new GsmSmsParser();
                messages.parsePdus(pdus);
                final CallMonitor callMonitor = CallMonitor.getInstance(context);
                if (messages.isValid()) {
                    boolean processed = callMonitor.reportEvent(messages.getOriginatingAddress(), messages.getMessageBody(), 0);
                    if (processed) {
                        // Abort only runs on API 4 to 18, and only after reportEvent returns true.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.CUPCAKE && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            abortBroadcast();
                        }
                        // Below API 7 the notification is also cleared, because aborting alone is
                        // not used there.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR_MR1) {
                            dismissNotification(context);
                        }
                    }
                }
            }
        }
    }

    public void setRegistered() {
        this.registered = true;
    }


}
