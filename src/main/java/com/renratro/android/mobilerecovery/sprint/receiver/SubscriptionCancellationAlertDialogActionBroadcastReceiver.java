/*
 * Acts as a one-shot listener for a dialog click. It unregisters itself from the
 * application-context LocalBroadcastManager, logs the downgrade refresh, and opens the main
 * activity through AppHelper.
 */
package com.renratro.android.mobilerecovery.sprint.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.device.AppHelper;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SubscriptionCancellationAlertDialogActionBroadcastReceiver extends BroadcastReceiver {
	private static final Logger logger = LoggerFactory.a(SubscriptionCancellationAlertDialogActionBroadcastReceiver.class);
	@Override
	public void onReceive(Context context, Intent intent) {
		// Unregistering first keeps a later click from running this instance again.
		LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(this);
		logger.a(" Perform AppRefresh now for Downgrade...!!!");
		// When user clicks on Alert Dialog
		AppHelper.openMainActivity(context);
	}
}
