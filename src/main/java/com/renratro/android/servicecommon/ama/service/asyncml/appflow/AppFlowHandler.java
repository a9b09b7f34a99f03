/*
 * Keeps the ApplicationFlow handed to handle, replacing any earlier one, so getFlow returns the
 * latest flow, or null before any arrives; getType lets the reader match results by class.
 */
package com.renratro.android.servicecommon.ama.service.asyncml.appflow;

import com.renratro.android.servicecommon.ama.flow.ApplicationFlow;
import com.renratro.android.servicecommon.ama.service.asyncml.core.ResultHandler;

public class AppFlowHandler implements ResultHandler<ApplicationFlow>
{	
	private ApplicationFlow flow;

	@Override
	public void handle(ApplicationFlow result) 
	{
		this.flow = result;		
	}

	@Override
	public Class<ApplicationFlow> getType() 
	{
		return ApplicationFlow.class;
	}

	public ApplicationFlow getFlow() 
	{
		return flow;
	}
}
