/*
 * Starts NetworkUsageService when a broadcast arrives, but only if the EnablePssReportsAndroid
 * setting is true (false when unset) and the networkusage report configuration is enabled.
 */
package com.renratro.android.pss.report.networkusage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.pss.datacollection.reportsconfigurations.ReportsConfigurationsRepository;
import com.renratro.android.pss.utils.ConfigurationManager;

public class NetworkUsageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Boolean enablePssReports = ConfigurationManager.getInstance().get("EnablePssReportsAndroid", Boolean.class, false);
        if (enablePssReports && ReportsConfigurationsRepository.get("networkusage").isEnabled) {
            context.startService(new Intent(context, NetworkUsageService.class));
        }
    }
}
