/*
 * Keeps the device's push-notification preference in step with the server's IAN channel setting.
 * When the local setting has changed, it sends that value as both the Enrollment and the Reminders
 * category and reports one event for each category. Otherwise it reads the server setting and
 * stores it locally. Each intent gets up to two tries with a five-second pause between them. Going
 * offline defers the work to the network receiver. Queued event reports are then uploaded whether
 * or not the setting call succeeded.
 */
package com.renratro.android.pss.notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.PushPrefs;
import com.renratro.android.common.receiver.NetworkAvailableReceiver;
import com.renratro.android.common.reporting.genesis.PushNotificationSettingEvent;
import com.renratro.android.common.rest.NotificationRegistrar;
import com.renratro.android.common.rest.model.NotificationSetting;
import com.renratro.android.servicecommon.ama.reporting.tracking.EventReportUploader;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class InAppSettingService extends IntentService {

	private static final Logger logger = LoggerFactory.a(InAppSettingService.class);

	/**
	 * Two attempts means one call plus at most one retry, so there is at most one five-second
	 * pause, because the loop only sleeps when another attempt follows.
	 */
	private static final int MAX_ATTEMPTS = 2;

	 

	public InAppSettingService() {
		super("InAppSettingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent ends the run before any network work, so the event upload at the end is
		// skipped as well.
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext();
		AppPrefs appPrefs = AppPrefs.getInstance(context);
		PushPrefs pushPrefs = PushPrefs.getInstance(context);
		// try to send the push notification setting
		for (int i = 0; i < MAX_ATTEMPTS; i++) {
			try {
				performApiCall(appPrefs, pushPrefs);
				break;
			} catch (Exception e) {
				logger.d("Error while sending push notification setting.", e);
				// if no network connectivity, then exit the processing and register
				// the network available receiver
				if (!NetworkUtil.isConnected(context)) {
					retryWhenConnected(context);
					break;
				}
				// check if we should attempt again
				if (i + 1 < MAX_ATTEMPTS) {
					sleep(5000);
				}
			}
		}
		// send SecureGuard events if any
		sendSecureGuardEvents(context);

	}

	/**
	 * The changed flag is cleared only after updateSettings returns and both events are sent. If
	 * updateSettings throws, the flag stays set, so the next attempt or the next run sends the
	 * value again instead of overwriting it with the server's value.
	 */
	private void performApiCall(AppPrefs appPrefs, PushPrefs pushPrefs) throws IOException {
		if (pushPrefs.isPushNotificationSettingChanged()) {
			boolean isPushEnabled = pushPrefs.isPushNotificationEnabled();
			NotificationSetting setting = new NotificationSetting();
			setting.channel = NotificationSetting.Channel.IAN;
			// Both categories always get the same value, which matches the read branch. That
			// branch treats push as enabled only when both categories are true.
			setting.categories.put(NotificationSetting.Category.Enrollment, isPushEnabled);
			setting.categories.put(NotificationSetting.Category.Reminders, isPushEnabled);

			NotificationRegistrar registrar = NotificationRegistrar
					.getInstance(getApplicationContext());
			registrar.updateSettings(setting);
			sendReportingEvent(isPushEnabled,
					NotificationSetting.Category.Enrollment.name(),
					appPrefs.getProvisioningStatus());
			sendReportingEvent(isPushEnabled,
					NotificationSetting.Category.Reminders.name(),
					appPrefs.getProvisioningStatus());
			pushPrefs.setPushNotificationSettingChanged(false);
		} else {
			NotificationRegistrar registrar = NotificationRegistrar
					.getInstance(getApplicationContext());
			NotificationSetting setting = registrar
					.fetchSettings(NotificationSetting.Channel.IAN);
			if (setting != null) {
				// both categories must be turned on
				Boolean enrollmentCategory = setting.categories.get(NotificationSetting.Category.Enrollment);
				Boolean reminderCategory = setting.categories.get(NotificationSetting.Category.Reminders);
				// Push counts as enabled only when both entries exist and are TRUE. For example,
				// Enrollment true with Reminders missing or false gives false.
				boolean isPushEnabled = enrollmentCategory != null && Boolean.TRUE.equals(enrollmentCategory) &&
						reminderCategory != null && Boolean.TRUE.equals(reminderCategory);
				pushPrefs.setPushNotificationEnabled(isPushEnabled);
			} else {
				// set to the default
				pushPrefs.setPushNotificationEnabled(true);
			}
		}
	}

	/**
	 * Protected so a subclass can change how a deferred retry is arranged.
	 */
	protected void retryWhenConnected(Context context) {
		// add a pending operation
		AppPrefs.getInstance(context).addApplicationPendingOperation(32);
		// enable the network available receiver to try service calls
		AppHelper.enableComponent(context, ImplementationRegistry.getInstance().getImplementationClass(NetworkAvailableReceiver.class).getName());
	}

	protected void sendReportingEvent(boolean isPushEnabled, String category,
			String provisionStatus) {
		PushNotificationSettingEvent event = new PushNotificationSettingEvent(
				PushNotificationSettingEvent.Type.MarketingNotificationOptOut);
		event.setCategory(category);
		// The event records a switch from the opposite value to the new one. For example, enabling
		// push reports current=true and updated=false.
		event.setCurrentSetting(!isPushEnabled);
		event.setUpdatedSetting(isPushEnabled);
		event.setProvisionStatus(provisionStatus);
		event.send();
	}

	protected void sendSecureGuardEvents(Context context) {
		// Any exception is logged and swallowed, so an upload failure never escapes
		// onHandleIntent.
		try {
			EventReportUploader.getInstance(context).reportEvents();
		} catch (Exception e) {
			logger.d("Error while sending SecureGuard events: " + e.getMessage());
		}
	}

	/**
	 * An interrupt is ignored, so the next attempt starts early instead of ending the loop.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// ignore
		}
	}

}
