/*
 * Turns upgrade-screen actions into upgrade-tracking events and queues them on a shared
 * EventRecorder. The recorder comes from EventRecorder.getInstance(count) at construction. Each
 * report method reads the current tier from the context and builds the event through
 * UpgradeEvents.
 */
package com.renratro.android.mobilerecovery.sprint.reporting;

import android.content.Context;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.servicecommon.ama.reporting.EventRecorder;
import com.renratro.android.servicecommon.ama.reporting.models.Event;
import com.renratro.android.servicecommon.base.RestRequestBase;

import java.io.IOException;

public class UpgradeReporter extends RestRequestBase {

	private final EventRecorder reporter;
	private Context context;

	/**
	 * Create a new UpgradeReporter.
	 * 
	 * @param context
	 *            The Android Activity context.
	 */
	public UpgradeReporter(Context context, int count) throws IOException {
		this.reporter = EventRecorder.getInstance(count);
		this.context = context;

		AppPrefs appPrefs = AppPrefs.getInstance(context);
	}

	public void reportNotificationClick() {
		send(UpgradeEvents.notificationClickEvent());
	}

	public void reportUpgradeClick() {
		// A basic user is reported with featurecode "FREE", and anyone else with "TEP".
		send(UpgradeEvents.upgradeClickEvent(AppTierEnum.isBasicUser(context)));
	}

	public void reportCancel() {
		send(UpgradeEvents.cancelEvent(AppTierEnum.isBasicUser(context)));
	}

	public void reportStorageExcessShown() {
		// Only "TEPPlus" or "TEP" is sent for this event.
		String ftype = AppTierEnum.isTEPPlus(context) ? "TEPPlus" : "TEP";
		send(UpgradeEvents.storageExceededEvent(ftype));
	}

	private void send(Event event) {
		reporter.queueEvent(event);
	}

}
