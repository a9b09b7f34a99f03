/*
 * Extends the shared login task for the upgrade flow. It chooses which activity class follows
 * login, from a configuration flag and the API level. After login it marks setup and login as
 * done, schedules the daily upgrade-eligibility alarm and clears notifications. On devices below
 * API 23 it also syncs properties if needed and may start a background service.
 */
package com.renratro.android.mobilerecovery.sprint.upgrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.activity.flow.ActivityFinisher;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.ui.v1.task.LoginTask;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.inapp.notification.NotificationHelper;
import com.renratro.android.mobilerecovery.sprint.service.UpgradeEligibilityService;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.service.register.RegisterResult;
import com.renratro.android.threat_scan.launcher.ServiceLauncher;
import com.renratro.android.util.locator.ImplementationRegistry;

public class UpgradeTask extends LoginTask {

	public UpgradeTask(Activity activity, ProgressDialog progressDialog) {
		super(activity, progressDialog);
	}

	@Override
	protected Class<?> resolveNextActivity() {
		// check if Android M permission handling is enabled in the configuration and the device runs API 23+
		boolean androidMcompatibleBuild = ConfigurationManager.getInstance().get("Android_M_Permission", Boolean.class, false)
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
		// Both conditions must hold to use the ActivityFinisher implementation; otherwise the
		// ActivityStack implementation is used. The flag counts as false when it is not
		// configured.
		return androidMcompatibleBuild ? ImplementationRegistry.getInstance().getImplementationClass(
				ActivityFinisher.class) : ImplementationRegistry.getInstance()
				.getImplementationClass(ActivityStack.class);
	}

	@Override
	protected void onLoginComplete(Context context, RegisterResult result) {
		AppPrefs appPrefs = AppPrefs.getInstance(context);
		appPrefs.setSetupDone(true);

		appPrefs.setLoginDone(true);

		UpgradeEligibilityService.scheduleDailyAlarm(context);

		// Exceptions from clearing notifications are ignored so the remaining steps still run.
		try {
			NotificationHelper.cancelNotification(context);
			com.renratro.android.security.notification.NotificationHelper.clearSecurityNotifications(context);
		} catch(Exception ex) { }
		
		// Runs only on devices below API 23.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			AppHelper.syncPropertiesIfNeeded(context);
			// The background service is started only for the TEPPlus tier, and a failure to start
			// it is ignored.
			if (AppTierEnum.isTEPPlus(context)) {
				try {
					new ServiceLauncher().startBackgroundService(context);
				} catch(Exception ex) {}
			}
		}
	}

}
