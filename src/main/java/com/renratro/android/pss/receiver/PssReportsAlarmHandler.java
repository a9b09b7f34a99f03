/*
 * Handles fired report alarms. It first reschedules the next alarm for each tagged report, then
 * asks the registered report service to query all of those reports in one intent.
 */
package com.renratro.android.pss.receiver;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.common.service.beans.PssServiceBean;
import com.renratro.android.pss.util.PssReportsAlarmUtil;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.util.ArrayList;

public class PssReportsAlarmHandler {

	public void sendPssReports(Context context, ArrayList<String> alarmTags) {
		// A null tag list does nothing: nothing is rescheduled and no service is started. An empty
		// list still starts the service, with an empty ReportsToQuery list.
		if (alarmTags != null){
			for (String alarmTag: alarmTags){
				// reschedule this particular report
				PssReportsAlarmUtil.setNextPssReportAlarm(context, alarmTag);
			}

			Class serviceClass = ImplementationRegistry.getInstance().getImplementationClass(PssServiceBean.class);
			Intent reportQueryService = new Intent(AppConstants.REPORTS_QUERY_ACTION, null, context, serviceClass);
			// The alarm tags are passed unchanged as the report names to query.
			reportQueryService.putStringArrayListExtra("ReportsToQuery", alarmTags);
			context.startService(reportQueryService);
		}
		
	}
}
