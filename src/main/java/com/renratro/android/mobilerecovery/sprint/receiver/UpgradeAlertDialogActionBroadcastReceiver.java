/*
 * Acts as a one-shot listener for the upgrade dialog click. It unregisters itself, stores TEP Plus
 * as the current tier, enables file sync and then opens the main activity.
 */
package com.renratro.android.mobilerecovery.sprint.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;

public class UpgradeAlertDialogActionBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(this);
		AppSettings appSettings = AppSettings.getInstance(context);
		// The tier is stored as the value AppTierEnum returns for TEPPlus, not as the enum
		// constant.
		appSettings.setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.TEPPlus));
		appSettings.enableFileSync();
		// The main activity opens only after the tier and sync settings are written, so it starts
		// with the new tier.
		AppHelper.openMainActivity(context);

	}


}
