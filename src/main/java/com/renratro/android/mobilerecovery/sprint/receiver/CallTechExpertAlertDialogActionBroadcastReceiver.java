/*
 * Acts as a one-shot local-broadcast listener. It unregisters itself from the application-context
 * LocalBroadcastManager and opens the support screen in a new task, which is needed because a
 * receiver is not an Activity.
 */
package com.renratro.android.mobilerecovery.sprint.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.mts.activity.SupportScreenActivity;

public class CallTechExpertAlertDialogActionBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(this);
		Intent supportIntent = new Intent(context, SupportScreenActivity.class);
		supportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(supportIntent);

	}
}
