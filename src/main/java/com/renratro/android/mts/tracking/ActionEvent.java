/*
 * Event subtype that stamps each event with the current time in milliseconds, passed to Event as a
 * decimal string.
 */
package com.renratro.android.mts.tracking;

import com.renratro.android.servicecommon.ama.reporting.models.Event;
import com.renratro.android.servicecommon.ama.reporting.models.Parameter;

import java.util.List;

public class ActionEvent extends Event
{
	public ActionEvent(String eventType, List<Parameter> eventParameters)
	{
		super (eventType, String.valueOf(System.currentTimeMillis()), eventParameters);
	}
}
