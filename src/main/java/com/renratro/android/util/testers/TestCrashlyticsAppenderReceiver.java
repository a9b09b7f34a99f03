/*
 * A broadcast receiver that, on any broadcast, forces an exception and then passes two messages to
 * logger.d: one on its own and one with the caught exception.
 */
package com.renratro.android.util.testers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class TestCrashlyticsAppenderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String test = null;
            // test is null, so contains throws NullPointerException. Control reaches the catch
            // block and the Log.e line does not run.
            if (test.contains("Test"))
                Log.e(test, test);
        } catch (Exception e) {
            Logger logger = LoggerFactory.a(TestCrashlyticsAppenderReceiver.class);
            logger.d("CrashlyticsAppender test without exception");
            logger.d("CrashlyticsAppender test with exception", e);
        }
    }
}
