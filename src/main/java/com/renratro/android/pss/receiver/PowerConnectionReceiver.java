/*
 * Queues a battery usage report query each time the receiver fires, but only when the
 * configuration enables PSS reports and the batteryusage report configuration is enabled. The
 * service class is looked up from the implementation registry. The report name travels to that
 * service as a one-item string list under the ReportsToQuery extra.
 */
package com.renratro.android.pss.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.common.service.beans.PssServiceBean;
import com.renratro.android.pss.datacollection.reportsconfigurations.ReportsConfigurationsRepository;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.util.ArrayList;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PowerConnectionReceiver extends BroadcastReceiver
{
    private static final Logger logger = LoggerFactory.a(PowerConnectionReceiver.class);
	@Override
	public void onReceive(Context context, Intent intent)
	{
	    // only query the battery usage report when PSS reports and that report are enabled
        if (ConfigurationManager.getInstance().get("EnablePssReportsAndroid", Boolean.class, false).booleanValue() &&
            ReportsConfigurationsRepository.get("batteryusage").isEnabled)
        {
    	    try
    		{
    	        // The target service is resolved at runtime from the registry by the
    	        // PssServiceBean type rather than named directly here.
    	        Class serviceClass = ImplementationRegistry.getInstance().getImplementationClass(PssServiceBean.class);
    			Intent reportQueryService = new Intent(AppConstants.REPORTS_QUERY_ACTION, null, context, serviceClass);
    			ArrayList<String> reportNames = new ArrayList<String>(1);
    			reportNames.add("batteryusage");
    			// The service reads the ReportsToQuery list to decide which reports to query; here
    			// it holds only batteryusage.
    			reportQueryService.putStringArrayListExtra("ReportsToQuery", reportNames);
    			context.startService(reportQueryService);
    		}
    	    catch (Exception exc)
    	    {
    	        // Failures while resolving the class or starting the service are logged and
    	        // swallowed.
    	        logger.d("onReceive failed in DeviceConnectionReceiver", exc, new Object[0]);
    	    }
        }
	}
}
