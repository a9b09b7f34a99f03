/*
 * Forwards a collect-report push to the registered service. handle takes one report name from the
 * intent extras. It starts the PssServiceBean implementation with ACTION_COLLECT_REPORTS, a
 * one-element ReportsToQuery list and ShouldCollectImmediately set to true.
 */
package com.renratro.android.pss.gcm.request.handler;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.common.service.beans.PssServiceBean;
import com.renratro.android.pss.gcm.request.RequestHandler;
import com.renratro.android.pss.sharedentities.AndroidRequestType;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.google.common.collect.Lists;

public class CollectReportsRequestHandler implements RequestHandler {
  @Override
  public boolean canHandle(AndroidRequestType action) {
    return action == AndroidRequestType.Action_CollectReport;
  }

  @Override
  public void handle(Intent intent, Context context) {
    String reportName = intent.getExtras().getString("ReportName");

    // Fall back to the lower-case key
    if (reportName == null || reportName.isEmpty()) {
        // If neither key holds a value, the name stays null or empty and is still sent as the
        // single list entry.
        reportName = intent.getExtras().getString("reportName");
    }

    RunDataCollector(reportName, context);
  }

  private void RunDataCollector(String reportName, Context context) {
    // The intent targets whichever PssServiceBean implementation class is registered.
    Class<?> collectorsProvider = ImplementationRegistry.getInstance().getImplementationClass(PssServiceBean.class);

    Intent serviceIntent = new Intent(AppConstants.ACTION_COLLECT_REPORTS, null, context, collectorsProvider);
    // The service reads a list, so the single name is wrapped: a ReportName of "battery" becomes
    // the list ["battery"].
    serviceIntent.putStringArrayListExtra("ReportsToQuery", Lists.<String>newArrayList(reportName));
    serviceIntent.putExtra("ShouldCollectImmediately", true);
    context.startService(serviceIntent);
  }
}
