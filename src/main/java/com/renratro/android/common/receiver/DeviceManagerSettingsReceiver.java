/*
 * Device-admin receiver that keeps the stored admin flag in step with the system, enforces a
 * wrong-password limit while a secure lock is used, and opens the uninstall screen after admin is
 * removed when requested. Enable and disable both pass through updateDeviceAdminState, then
 * through a subclass hook or the uninstall check. Password change, enable and disable each end by
 * triggering the activity hook.
 */
package com.renratro.android.common.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LockPrefs;
import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.util.GlobalSettingsHelper;
import com.renratro.android.common.util.NotificationUtil;
import com.renratro.android.util.util.PackageUtils;
import com.renratro.android.util.util.RandomStringUtil;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class DeviceManagerSettingsReceiver extends DeviceAdminReceiver {

	private static final Logger logger = LoggerFactory.a(DeviceManagerSettingsReceiver.class);

	@Override
	public void onPasswordChanged(Context context, Intent intent) {
		super.onPasswordChanged(context, intent);
		NotificationUtil.triggerActivityHook(context);
	}

	@Override
	public void onEnabled(Context context, Intent intent) {
		// The password policy reset and flag update finish before the subclass hook sees admin
		// enabled.
		updateDeviceAdminState(context, true);
		onDeviceAdminEnabled(context);
		NotificationUtil.triggerActivityHook(context);
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		updateDeviceAdminState(context, false);
		resetAfterDisable(context);
		NotificationUtil.triggerActivityHook(context);
	}

	@Override
	public CharSequence onDisableRequested(Context context, Intent intent) {
		// The system shows the returned text when the user asks to remove device admin.
		return context.getString(CommonResourceIds.string.device_admin_disable_warning);
	}

	@Override
	public void onPasswordSucceeded(Context context, Intent intent) {
	}

	@Override
	public void onPasswordFailed(Context context, Intent intent) {

		// Counts failures only while a secure lock is in use. With a limit of 3 and a stored count
		// of 1, failures raise it to 2, then 3. The next failure finds the count equal to the
		// limit, sets a random alphanumeric password and stores 1 again.
		LockPrefs prefs = LockPrefs.getInstance(context);
		if (prefs.isSecureLockUsed()) {

			int wrongPinCount = prefs.getSecureLockWrongPasswordCount();
			logger.a("Wrong Password Entered, Count:%d", wrongPinCount);
			if (wrongPinCount == prefs.getSecureLockWrongPasswordLimit()) {
				DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
				dpm.resetPassword(RandomStringUtil.randomAlphanumeric(), DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
				prefs.setSecureLockWrongPasswordCount(1);

				logger.a("New Password Set and Wrong Password Count Reset", new Object[0]);
			} else {
				prefs.setSecureLockWrongPasswordCount(++wrongPinCount);
			}
		}
	}
	
	/**
	 * Returns true, without calling resetPassword, when ensurePasswordPolicy reports true;
	 * otherwise returns resetPassword's result. resetPassword can throw SecurityException, which
	 * updateDeviceAdminState catches and logs.
	 */
	public boolean resetNativePassword(Context context) {
		boolean needsPasswordReset;
		DevicePolicyManager nativeDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Uses the runtime class, so a subclass registered as the admin component is named
		// correctly.
		needsPasswordReset = DeviceRegistrationHelper.ensurePasswordPolicy(nativeDPM, new ComponentName(context, DeviceManagerSettingsReceiver.this.getClass()));
		if (!needsPasswordReset) {
			needsPasswordReset = nativeDPM.resetPassword("", DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
		}
		return needsPasswordReset;
	}

	public void onAdminStateChanged(Context context) {
		AppHelper.syncPropertiesIfNeeded(context);
	}

	protected void onDeviceAdminEnabled(Context context) {
	}

	protected void resetAfterDisable(Context context) {
		// The flag is cleared before the screen opens, so one request opens it once.
		if (AppPrefs.getInstance(context).isUninstallApp()) {
			AppPrefs.getInstance(context).setUninstallApp(false);
			PackageUtils.openUninstallScreen(context);
		}
	}

	/**
	 * Only enabling attempts the password reset, and a SecurityException there does not stop the
	 * flag update. Properties are synced only for the owner user.
	 */
	private void updateDeviceAdminState(Context context, boolean isActive) {

		AppPrefs preferences = AppPrefs.getInstance(context);

		if (isActive) {
			try {
				resetNativePassword(context);
			} catch (SecurityException e) {
				logger.d("Resetting the Native  Password Failed + e.toString()");
			}
		}
		preferences.setAndroidDeviceAdmin(isActive);
		if (GlobalSettingsHelper.isOwnerUser(context)) {
			onAdminStateChanged(context);
		}
	}
}
