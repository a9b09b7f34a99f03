/*
 * Dispatches alarm and command broadcasts by action string to fixed handlers or to overridable
 * hooks. A server-retry action only clears the retry state, and a multi-profile check only
 * restarts monitoring. Every other action first gets a pre-step: GCM registration, erase through a
 * registry-resolved ContextListener, or the multi-profile monitor. Then, only once setup or
 * auto-provisioning is done, it is routed to sync, property exchange, SMS acknowledgement, the on*
 * hooks or the reports handler. Battery-gated syncs keep the triggering intent in a field until a
 * one-shot battery receiver passes it to onBatteryChanged.
 */
package com.renratro.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.contextcallbacks.ContextHandler;
import com.renratro.android.common.contextcallbacks.ContextListener;
import com.renratro.android.common.service.BasePropertyExchangeSyncService;
import com.renratro.android.common.service.SmsAckService;
import com.renratro.android.common.util.GlobalSettingsHelper;
import com.renratro.android.common.util.AlarmUtil;
import com.renratro.android.common.util.ServerRetryUtil;
import com.renratro.android.pss.receiver.PssReportsAlarmHandler;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.Instantiator;

import java.util.ArrayList;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseAlarmReceiver extends BroadcastReceiver {

	private static final Logger logger = LoggerFactory.a(BaseAlarmReceiver.class);

	/**
	 * Set when an auto or battery sync starts and read later by BatteryChangedBroadcastReceiver;
	 * each new such action overwrites it.
	 */
	Intent originalIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without an action there is nothing to dispatch on, so the broadcast is ignored.
		if (intent == null || intent.getAction() == null) {
			return;
		}

		// Server retry is handled apart from the setup gate below, so it runs even before setup is
		// done.
		if (AppConstants.ACTION_SERVER_RETRY.equals(intent.getAction())) {
			ServerRetryUtil.clearServerUnavailableRetry(context);
		} else {
			String action = intent.getAction();
			logger.b(String.format("Attempting to handle action {%s}", action));
			try {
				// This branch skips the setup gate; every other action falls through to the gate
				// after its pre-step.
				if (AppConstants.ACTION_MULTI_PROFILE_CHECK.equals(action)) {
					AlarmUtil.startMultiProfileMonitor(context);
					AlarmUtil.refreshMonitoring(context);
				} else {
					// These pre-steps run before the setup check, so GCM registration or an erase
					// happens even on a device that is not set up. The action then still reaches
					// the gate and, unless it also matches a routed action, does nothing more.
					if (AppConstants.ACTION_GCM_REGISTER.equals(action)) {
						if (GlobalSettingsHelper.isCurrentApplication(context)) {
							DeviceRegistrationHelper.registerForGcm(context, true);
						}
					} else if (AppConstants.ACTION_ERASE.equals(action)) {
						// With no registered ContextListener, erase is a no-op. Otherwise a fresh
						// instance is created for each broadcast.
						Class<?> clsContextListener = ImplementationRegistry.getInstance().resolveImplementation(ContextListener.class, null);
						if (clsContextListener != null) {
							ContextListener contextListener = (ContextListener) Instantiator.newInstance(clsContextListener);
							contextListener.apply(context);
						}
					} else {
						// Any other action also restarts the multi-profile monitor when
						// multi-profile is enabled, then continues to the routing below.
						if (GlobalSettingsHelper.isMultiprofileEnabled(context)) {
							logger.a("AlarmReceiver checking if multiUser is enabled to set alarm", new Object[0]);
							AlarmUtil.startMultiProfileMonitor(context);
						}
					}

					AppPrefs appPrefs = AppPrefs.getInstance(context);
					// Either flag is enough; with neither, the action is only logged.
					if (!(appPrefs.isSetupDone() || appPrefs.isAutoProvisionDone())) {
						logger.c("Setup is not complete, ignoring intent action: " + intent.getAction());
					} else {
						if (intent != null) {
							if (AppConstants.ACTION_SYNC_COMMAND.equals(intent.getAction())) {
								// Like erase, a sync command runs through a fresh instance of
								// whatever ContextHandler the registry resolves, or does nothing
								// if none is registered.
								Class<?> clsContextHandler = ImplementationRegistry.getInstance().resolveImplementation(ContextHandler.class, null);
								if (clsContextHandler != null) {
									ContextHandler contextHandler = (ContextHandler) Instantiator.newInstance(clsContextHandler);
									contextHandler.apply(context);
								}
							} else if (AppConstants.ACTION_AUTO_SYNC.equals(action) || AppConstants.ACTION_BATTERY_SYNC.equals(action)) {
								// Only auto sync gets this extra, which lets onBatteryChanged tell
								// it apart from a battery sync on the saved intent.
								if (AppConstants.ACTION_AUTO_SYNC.equals(action)) {
									intent.putExtra("com.renratro.android.extra.auto.sync", true);
								}
								originalIntent = intent;
								// Registered on the application context so it outlives this
								// onReceive call. ACTION_BATTERY_CHANGED is sticky, so the current
								// battery state is delivered without waiting for a change.
								context.getApplicationContext().registerReceiver(new BatteryChangedBroadcastReceiver(),
										new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
							} else if (AppConstants.ACTION_SYNC_ALARM.equals(action)) {
								onSyncAlarm(context);
							} else if (AppConstants.ACTION_PROPERTY_EXCHANGE.equals(action)) {
								// Defaults to false when the extra is missing.
								boolean propExcOnly = intent.getBooleanExtra("com.renratro.android.extra.property.exchange.only", false);
								startPropertyExchange(context, propExcOnly);
							} else if (AppConstants.ACTION_SMS_ACK.equals(action)) {
								sendSmsAck(context);
							} else if (AppConstants.ACTION_WIPE_ALARM.equals(action)) {
								onWipeAlarm(context);
							} else if (AppConstants.ACTION_SECURITY_ALARM.equals(action)) {
								onSecurityAlarm(context);
							} else if (AppConstants.ACTION_REPORT_ALARM.equals(action)) {
								onReportAlarm(context);
							} else if (AppConstants.ACTION_UPDATE_ALARM.equals(action)) {
								onUpdateAlarm(context);
							} else if (AppConstants.ACTION_LOCATION_ALARM.equals(action)) {
								onLocationAlarm(context);
							} else if (AppConstants.ACTION_BACKUP_ALARM.equals(action)) {
								onBackupAlarm(context);
							} else if (AppConstants.ACTION_ACTION_ALARM.equals(action) || AppConstants.ACTION_ACTION_CHECK.equals(action)) {
								onActionAlarm(context, action);
							} else if (action.startsWith(AppConstants.ACTION_REPORTS_PREFIX)) {
								onReportsAlarm(context, intent.getStringArrayListExtra("com.renratro.android.extra.reports.to.send"));
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception from a handler is logged with its action and swallowed, so one
				// failing action does not crash the receiver.
				logger.d(String.format("BaseAlarmReceiver failed while handling action: %s", action), e, new Object[0]);
			}
		}
	}

	/**
	 * Receives the action so an override can tell ACTION_ACTION_ALARM from ACTION_ACTION_CHECK.
	 * Like the other on* hooks, it does nothing unless a subclass overrides it.
	 */
	protected void onActionAlarm(Context context, String action) {
	}

	protected void onSyncAlarm(Context context) {
	}

	protected void onWipeAlarm(Context context) {
	}

	protected void onBackupAlarm(Context context) {
	}

	protected void onLocationAlarm(Context context) {
	}

	protected void onUpdateAlarm(Context context) {
	}

	protected void onReportAlarm(Context context) {
	}

	protected void onSecurityAlarm(Context context) {
	}

	/**
	 * One-shot receiver: it forwards the first battery broadcast, together with the saved
	 * originalIntent, to onBatteryChanged and then unregisters itself.
	 */
	public final class BatteryChangedBroadcastReceiver extends BroadcastReceiver {

		public BatteryChangedBroadcastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			onBatteryChanged(context, intent, originalIntent);
			context.unregisterReceiver(this);
		}

	}

	/**
	 * intent is the battery broadcast and originalIntent is the sync intent saved in onReceive;
	 * the default ignores both.
	 */
	protected void onBatteryChanged(Context context, Intent intent, Intent originalIntent) {
	}

	/**
	 * By default sends the listed reports through PssReportsAlarmHandler. The list comes from the
	 * reports extra and is null when that extra is absent.
	 */
	protected void onReportsAlarm(Context context, ArrayList<String> arrayList) {
		new PssReportsAlarmHandler().sendPssReports(context, arrayList);
	}

	/**
	 * Starts whichever BasePropertyExchangeSyncService implementation the registry resolves,
	 * passing the exchange-only flag along. With none registered nothing happens, not even the
	 * wake lock.
	 */
	protected final void startPropertyExchange(Context context, boolean propExcOnly) {
		Class<?> clsService = ImplementationRegistry.getInstance().resolveImplementation(BasePropertyExchangeSyncService.class, null);
		if (clsService != null) {
			Intent propertyExchangeService = new Intent(context, clsService);
			propertyExchangeService.putExtra("com.renratro.android.extra.property.exchange.only", propExcOnly);
			AppHelper.acquireWakeLock(context, AppConstants.WAKE_LOCK_PROPERTY_EXCHANGE, 1);
			context.startService(propertyExchangeService);
		}
	}

	/**
	 * Unlike property exchange, the service class here is fixed, so the wake lock is always taken
	 * and the service always started.
	 */
	protected final void sendSmsAck(Context context) {
		AppHelper.acquireWakeLock(context, AppConstants.WAKE_LOCK_SMS_ACK, 1);
		Intent smsAckService = new Intent(context, SmsAckService.class);
		context.startService(smsAckService);
	}

}
