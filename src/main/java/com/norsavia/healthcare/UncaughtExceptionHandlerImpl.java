/*
 * Reports uncaught throwables. It writes the stack trace into default-charset bytes, passes them
 * to HealthcareReportManager.reportCrash, and then hands the throwable to previousHandler when one
 * is set. getJavaStacktrace separately captures the current thread's stack, logging each frame and
 * joining the frames into a byte array. decode supplies the format string and property key that
 * method uses.
 */
package com.norsavia.healthcare;

import android.util.Log;

import com.dorrarex.components.healthcare.HealthcareReportManager;
import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

@NotObfuscated
public class UncaughtExceptionHandlerImpl implements Thread.UncaughtExceptionHandler {
    private static final byte[] ENCODED = new byte[]{29, 61, 111, -83, -18, 15, 0, 3, 23, 16, 13, -6, 24, 54, 37, 6,
            -67, 14, 6, 20, 66, -58, 25, 0, 26, -6, 28, -8, 16, 8};
    private static int seed = 233;
    private static final String TAG = UncaughtExceptionHandlerImpl.class.getSimpleName();
    /**
     * Volatile, so a handler set on one thread is seen by whichever thread crashes; null means
     * nothing is chained.
     */
    public volatile Thread.UncaughtExceptionHandler previousHandler = null;

    @NotObfuscated
    public static Object getJavaStacktrace() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuilder stringBuilder = new StringBuilder();
        // Starts at index 3, skipping the first three stack entries.
        for (int i = 3; i < stackTrace.length; i++) {
            StackTraceElement stackTraceElement = stackTrace[i];
            Log.e(TAG, String.format(decode(ENCODED[6] - 1, ENCODED[6], ENCODED[6]).intern(), new Object[]{stackTraceElement.toString()}));
            stringBuilder.append(stackTraceElement.toString());
            // After each frame, appends the value of a system property whose key comes from
            // decode.
            stringBuilder.append(System.getProperty(decode(ENCODED[10] - 1, ENCODED[6], ENCODED[6] + 1).intern()));
        }
        // The declared type is Object, but the value is always a byte array in the default
        // charset.
        return stringBuilder.toString().getBytes(Charset.defaultCharset());
    }

    // Decodes an obfuscated string from the byte table.
    private static String decode(int offset, int lengthKey, int valueKey) {
        // Length is 14 minus three times lengthKey, so 0 gives 14 and 4 gives 2. The first
        // character is 36 times valueKey plus 72. Each later character subtracts the next table
        // byte, starting at offset+5, and adds 11. The result is not interned here, so callers
        // intern it.
        int index = offset + 4;
        int length = 14 - lengthKey * 3;
        int value = valueKey * 36 + 72;
        byte[] table = ENCODED;
        byte[] out = new byte[length];
        int pos;
        if (table == null) {
            pos = 0;
            value = -index + value + 11;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (++pos == length) {
                return new String(out, 0);
            }
            value = -table[index] + value + 11;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // If the charset name is unsupported, stackTrace stays null and reportCrash receives null.
        byte[] stackTrace = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            throwable.printStackTrace(new PrintStream(byteArrayOutputStream, false, Charset.defaultCharset().name()));
            stackTrace = byteArrayOutputStream.toByteArray();
        } catch (UnsupportedEncodingException e) {
        }
        new HealthcareReportManager().reportCrash(stackTrace);
        // Chaining after reportCrash returns keeps the earlier handler's behaviour, such as ending
        // the process, in place.
        if (this.previousHandler != null) {
            this.previousHandler.uncaughtException(thread, throwable);
        }
    }
}
