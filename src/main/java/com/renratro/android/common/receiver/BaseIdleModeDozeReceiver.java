/*
 * Keeps the Context from the latest onReceive so pollActionQueue can use it later. A subclass must
 * let super.onReceive run first; otherwise getContext returns null and the poll has no Context.
 */
package com.renratro.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.rest.ActionRestClient;
import com.renratro.android.pss.utils.ConfigurationManager;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseIdleModeDozeReceiver extends BroadcastReceiver {

	protected static final Logger logger = LoggerFactory.a(BaseIdleModeDozeReceiver.class);

	protected boolean dozing = false;

	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Polls the global messenger only when the device-doze-wait preference is set and
	 * doPollActionQueueOnProvisionedAccount (default true) is on. The API poll additionally needs
	 * both Genesis action flags.
	 */
	public void pollActionQueue() {
		AppPrefs preferences = AppPrefs.getInstance(getContext());
		if (preferences.isDeviceDozeWait() && ConfigurationManager.getInstance().get("doPollActionQueueOnProvisionedAccount", Boolean.class, true).booleanValue()) {
			AppHelper.pollGlobalMessenger(getContext());
			ActionRestClient.ActionFlags flags = ActionRestClient.ActionFlags.getInstance();
			if (flags.getUseGenesisApiForActionEvents() && flags.getUseGenesisApiForMobileRecoveryEventActions()) {
				AppHelper.pollGlobalMessengerForApi(getContext());
			}
		}
	}
}
