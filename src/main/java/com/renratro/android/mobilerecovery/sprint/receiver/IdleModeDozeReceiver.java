package com.renratro.android.mobilerecovery.sprint.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.renratro.android.common.receiver.BaseIdleModeDozeReceiver;

/**
 * Registered at runtime for idle mode changes (BaseApplication.registerIdleModeReceiver). When the
 * device leaves doze, the action queue that could not be polled meanwhile is polled.
 */
public class IdleModeDozeReceiver extends BaseIdleModeDozeReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean wasDozing = dozing;
		dozing = powerManager != null && powerManager.isDeviceIdleMode();
		if (wasDozing && !dozing) {
			pollActionQueue();
		}
	}
}
