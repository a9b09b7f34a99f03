/*
 * Handles the right-button click of the backup storage limit dialog. It unregisters itself so it
 * acts once, reports the click to the reporting service, and opens the feature comparison screen.
 */
package com.renratro.android.mobilerecovery.sprint.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.mobilerecovery.sprint.inapp.FeatureCompareActivity;
import com.renratro.android.mobilerecovery.sprint.service.SprintReportingService;

public class BackupStorageLimitReachedAlertDialogActionBroadcastReceiver extends BroadcastReceiver
{


	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Unregistering first keeps this instance from firing again on a later click. It uses the
		// application context, the same one it was registered on.
		LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(this);
		Intent reportingIntent = new Intent(context, SprintReportingService.class);
		reportingIntent.setAction("Notification_Click");
		context.startService(reportingIntent);

		Intent learnMoreIntent = new Intent(context, FeatureCompareActivity.class);
		// NEW_TASK is needed because a receiver context is not an Activity. CLEAR_TOP reuses an
		// existing comparison screen instead of stacking another.
		learnMoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		learnMoreIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(learnMoreIntent);
	}
}
