/*
 * On any broadcast it receives, sends a report for the "overview" screen once app setup is done;
 * before setup the broadcast is ignored.
 */
package com.renratro.android.pss.localization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.report.ReportsSender;

import java.util.ArrayList;

public final class LocaleChangeReceiver extends BroadcastReceiver
{

    private ReportsSender mReportsSender = new ReportsSender();

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        AppPrefs preferences = AppPrefs.getInstance(context);
        if (preferences.isSetupDone())
        {
            // The double-brace initializer builds a one-element list through an anonymous
            // ArrayList subclass.
            ArrayList<String> screens = new ArrayList<String>()
            {
                {
                    add("overview");
                }
            };
            mReportsSender.send(context, screens, true);
        }
    }
}
