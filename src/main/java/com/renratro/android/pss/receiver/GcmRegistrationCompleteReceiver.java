/*
 * Reacts to a GCM registration broadcast. Once a registration id is stored and device setup is
 * done, it sends the overview and settings reports and then syncs properties. Any failure is
 * logged rather than propagated.
 */
package com.renratro.android.pss.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.report.ReportsSender;

import java.util.ArrayList;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class GcmRegistrationCompleteReceiver extends BroadcastReceiver
{
    private static final Logger logger = LoggerFactory.a(GcmRegistrationCompleteReceiver.class);
    private ReportsSender reportsSender = new ReportsSender();

    @Override
    public void onReceive(Context context, Intent intent)
    {

        // When no registration id is stored, the broadcast is ignored and nothing is sent.
        if (DeviceRegistrationHelper.getGcmRegistrationId(context) != null)
        {
            updateGcmRegId(context);
        }
    }

    protected void updateGcmRegId(Context context)
    {
        try
        {
            // Send the overview and settings reports once setup is done
            if (AppPrefs.getInstance(context).isSetupDone())
            {
                ArrayList<String> reportNames = new ArrayList<String>();
                reportNames.add("overview");
                reportNames.add("settings");
                reportsSender.send(context, reportNames, true);

                // The property sync follows the report send and, like it, is skipped until setup
                // is done.
                AppHelper.syncPropertiesIfNeeded(context);
            }
        }
        catch (Exception exc)
        {
            // Exceptions from the prefs, the report send or the sync end here, so the receiver
            // always returns normally.
            logger.d("onReceive failed in GcmRegistrationCompleteReceiver", exc, new Object[0]);
        }
    }
}
