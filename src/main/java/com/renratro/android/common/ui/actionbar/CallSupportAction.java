package com.renratro.android.common.ui.actionbar;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.common.activity.flow.ActivityHolder;
import com.renratro.android.common.ui.mts.SettingSnapshotUnconnectedDialog;
import com.renratro.android.app.prefs.SupportPrefs;
import com.renratro.android.mts.activity.SettingSnapshotDialog;
import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.DeviceUtils;

/**
 * An action which performs an action that leads to the "Call Support" screen.
 */
public class CallSupportAction implements MenuAction {
	@Override
	public void launch(Context appContext) {
		// Android_ActionBar_CallSupportComingSoon -- when "true", call support
		// is not enabled yet and its placeholder screen is shown instead.
		if (ConfigurationManager.getInstance().get("Android_ActionBar_CallSupportComingSoon", Boolean.class, false)) {
			Intent intent = new Intent(appContext, ImplementationRegistry.getInstance().getImplementationClass(
					ActivityHolder.class));
			// The flag is required because appContext may not be an Activity, and starting an
			// activity from a non-Activity context without it throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		} else {
			// get phone number to pass around
			String phoneNumber = SupportPrefs.getInstance(appContext).get(SupportPrefs.getCallSupportPhoneNumber(), "");

			// Android_ActionBar_CallSupportNoDialogWithStats -- If this is
			// true, then don't prompt a dialog, and run settings snapshot AND
			// call support.
			if (ConfigurationManager.getInstance().get("Android_ActionBar_CallSupportNoDialogWithStats", Boolean.class,
					false)) {
				// The settings snapshot is started before the call configuration runs, so both
				// happen without any dialog.
				MtsUtils.startSettingSnapshot(appContext, MtsUtils.createTimestampToken(), false);
				MtsUtils.runConfiguration(appContext, true, phoneNumber);
			}
			// if not, then run normal code of bringing up SSA dialog
			else {
				// Phone devices get the regular snapshot dialog; non-phone devices get the
				// unconnected variant.
				Intent intent;
				// if not a non-phone device
				if (!DeviceUtils.isNonPhoneDevice(appContext)) {
					intent = new Intent(appContext, ImplementationRegistry.getInstance().getImplementationClass(
							SettingSnapshotDialog.class));
				} else {
					intent = new Intent(appContext, ImplementationRegistry.getInstance().getImplementationClass(
							SettingSnapshotUnconnectedDialog.class));
				}

				// add phone number to private extra
				intent.putExtra("INTENT_CALLING_NUMBER", phoneNumber);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			}
		}
	}
}
