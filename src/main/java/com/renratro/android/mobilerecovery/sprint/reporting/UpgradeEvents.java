/*
 * Static factories for the upgrade-tracking events. Each builds an Event named "upgrade_tracking"
 * with a list of name/value parameters. The list always has an "action" value, and every factory
 * except the notification-click one also adds a "featurecode". Callers such as UpgradeReporter
 * pass the results to an event recorder.
 */
package com.renratro.android.mobilerecovery.sprint.reporting;

import com.renratro.android.security.event.EventMessages;
import com.renratro.android.servicecommon.ama.reporting.models.Event;
import com.renratro.android.servicecommon.ama.reporting.models.Parameter;

import java.util.ArrayList;
import java.util.List;

public class UpgradeEvents extends EventMessages {

	private static final String UPGRADE_EVENT = "upgrade_tracking";

	public static Event notificationClickEvent() {
		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new Parameter("action", "Notification_Click"));

		return new Event(UPGRADE_EVENT, parameters);
	}

	public static Event upgradeClickEvent(boolean fileSync) {
		// true gives featurecode "FREE" and false gives "TEP". cancelEvent maps its flag the same
		// way.
		final String ftype = fileSync ? "FREE" : "TEP";
		List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("featurecode", ftype));
		parameters.add(new Parameter("action", "Upgrade_Click"));

		return new Event(UPGRADE_EVENT, parameters);
	}

	public static Event cancelEvent(boolean fileSync) {
        final String ftype = fileSync ? "FREE" : "TEP";
		List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("featurecode", ftype));
		parameters.add(new Parameter("action", "Cancel"));

		return new Event(UPGRADE_EVENT, parameters);
	}

	/**
	 * The description is used unchanged as the featurecode, so the caller picks the tier label.
	 */
	public static Event storageExceededEvent(String description) {
		List<Parameter> parameters = new ArrayList<Parameter>();
		parameters.add(new Parameter("featurecode", description));
		parameters.add(new Parameter("action", "Storage_Excede_Notification_Shown"));

		return new Event(UPGRADE_EVENT, parameters);
	}
}
