/*
 * Singleton that turns user actions into ActionEvent records with named parameters and hands them
 * to the EventRecorder obtained from ServiceRegistry. Each report method queues one event and
 * flushes the recorder right away, but only when queuing succeeded. It returns the result of the
 * queue call.
 */
package com.renratro.android.mts.tracking;

import android.content.Context;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mts.tracking.actions.ReportingActions;
import com.renratro.android.servicecommon.ama.reporting.EventRecorder;
import com.renratro.android.servicecommon.ama.reporting.models.Parameter;
import com.renratro.android.util.util.ServiceRegistry;

import java.util.ArrayList;
import java.util.List;

public class EventReporter 
{
	private Context context;
	private EventRecorder reporter;
	private static EventReporter instance;

	/**
	 * Only the first call's context is kept; later contexts are ignored.
	 */
	public static EventReporter getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new EventReporter(context);
		}
		return instance;		
	}
	
	private EventReporter(Context context)
	{
		this.context = context;
		// Resolved once here and reused for every report.
		reporter = (EventRecorder)ServiceRegistry.getInstance().get(EventRecorder.class);		
	}
	
	public boolean reportCallSupport(String subaction, String number, boolean withAnalytics)
	{
		// Always carries four parameters: actionid, support-number, call-type and
		// provisioning-status.
		List<Parameter> paramaters = new ArrayList<Parameter>();
		paramaters.add(new Parameter("actionid", subaction));
		paramaters.add(new Parameter("support-number", number));
		if (true == withAnalytics)
		{
			paramaters.add(new Parameter("call-type", "CallWithStats"));
		}
		else
		{
			paramaters.add(new Parameter("call-type", "CallOnly"));
		}

        String provisioningStatus = AppPrefs.getInstance(context).getProvisioningStatus();

        // A missing provisioning status is reported as "U", so the parameter is always present.
        if (provisioningStatus == null)
            provisioningStatus = "U";

        paramaters.add(new Parameter("provisioning-status", provisioningStatus));

		boolean success = reporter.queueEvent(new ActionEvent(ReportingActions.callSupportAction, paramaters));
		if (true == success)
		{
			reporter.flushEvents(context);
		}
		return success;		
	}
	
	public boolean reportPerformanceTip(String actionId, int tipId)
	{
		List<Parameter> paramaters = new ArrayList<Parameter>();
		paramaters.add(new Parameter("actionid", actionId));
		// The tip id is sent as its decimal string; for example, 7 becomes "7".
		paramaters.add(new Parameter("performance-tip-id", String.valueOf(tipId)));
		boolean success = reporter.queueEvent(new ActionEvent(ReportingActions.performanceTipsAction, paramaters));
		if (true == success)
		{
			reporter.flushEvents(context);
		}
		return success;				
	}

	public boolean reportMenuSelected(String actionId, String name)
	{
		List<Parameter> paramaters = new ArrayList<Parameter>();
		paramaters.add(new Parameter("actionid", actionId));
		paramaters.add(new Parameter("menu-item-name", name));
		boolean success = reporter.queueEvent(new ActionEvent(ReportingActions.menuSelectedAction, paramaters));
		if (true == success)
		{
			reporter.flushEvents(context);
		}
		return success;				
	}
}
