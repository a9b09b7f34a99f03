/*
 * Reacts to the backup storage limit broadcast. It reports that the notice was shown, refreshes
 * the file sync settings, turns off picture and video auto-backup so only contacts sync, and then
 * shows a dialog. The dialog model is built first, the click listener is registered next, and only
 * then is the dialog activity started. Users on the TEP Plus tier get an OK-only dialog. Everyone
 * else gets Cancel and Learn More, and the right-button click reaches
 * BackupStorageLimitReachedAlertDialogActionBroadcastReceiver.
 */
package com.renratro.android.mobilerecovery.sprint.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.ui.dialog.CustomAlertDialog;
import com.renratro.android.common.ui.dialog.CustomAlertDialogActivity;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.mobilerecovery.sprint.service.SprintReportingService;
import com.renratro.android.util.enums.AutoSyncFileTypes;

public class BackupStorageLimitReachedBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Other actions are ignored. Calling equals on the constant means a null action simply
		// fails the check.
		if (AppConstants.ACTION_BACKUP_STORAGE_LIMIT_REACHED.equals(action))
		{
			Intent reportingIntent = new Intent(context, SprintReportingService.class);
			reportingIntent.setAction("Storage_Excede_Notification_Shown");
			context.startService(reportingIntent);
			AppSettings.getInstance(context).updateFileSyncSettings();
			// The default dialog is always built and then replaced for TEP Plus, so the variable
			// is never null.
			CustomAlertDialog alertDlg = buildLimitReachedDialog(context);
			// check for sprint tep plus app tier.
			if(AppTierEnum.isTEPPlus(context)){
				alertDlg= buildTepPlusDialog(context);
			}
			SyncSettings syncSettings = SyncSettings.create(context);
			AppPrefs prefs = AppPrefs.getInstance(context);
			// The preferences store strings, so "0" is written to switch each backup type off.
			prefs.set("AUTOBACKUP_PICTURES", "0");
			prefs.set("AUTOBACKUP_VIDEOS", "0");
			// Auto-sync types are narrowed to contacts alone, matching the two preferences cleared
			// above.
			syncSettings.setAutoSyncFileTypes(AutoSyncFileTypes.CONTACTS);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.renratro.android.common.ui.dialog.click.right");
			// A new listener is registered for each broadcast, on the application context, so that
			// it can unregister itself later. It is registered before the dialog starts, so a
			// click cannot arrive before anything is listening.
			LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(new BackupStorageLimitReachedAlertDialogActionBroadcastReceiver(), filter);
			Intent alertDialogIntent = new Intent(context, CustomAlertDialogActivity.class);
			// The whole dialog model travels as an intent extra, so CustomAlertDialog must be one
			// of the types putExtra accepts.
			alertDialogIntent.putExtra("com.renratro.android.common.ui.dialog.model", alertDlg);
			// setFlags replaces any flags already set. NEW_TASK is required when starting an
			// activity from a receiver.
			alertDialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(alertDialogIntent);
		}
	}

	/**
	 * Builds a two-button dialog with Cancel on the left and Learn More on the right. Only the
	 * right button's broadcast action is listened for.
	 */
	protected CustomAlertDialog buildLimitReachedDialog(Context context)
	{
		CustomAlertDialog alertDlg = new CustomAlertDialog();
		alertDlg.setTitle(context.getString(R.string.backup_limit_reached_title));
		alertDlg.setMessage(context.getString(R.string.backup_limit_reached_message));
		alertDlg.setLeftButtonText(context.getString(R.string.cancel));
		alertDlg.setRightButtonText(context.getString(R.string.learn_more));
		return alertDlg;

	}

	/**
	 * Builds a single-button dialog with a centered OK and the TEP Plus message. It has no left or
	 * right buttons.
	 */
	protected CustomAlertDialog buildTepPlusDialog(Context context){
		CustomAlertDialog alertDlg = new CustomAlertDialog();
		alertDlg.setTitle(context.getString(R.string.backup_limit_reached_title));
		alertDlg.setMessage(context.getString(R.string.backup_limit_reached_message_tep_plus));
		alertDlg.setCenterButtonText(context.getString(R.string.ok));
		return alertDlg;

	}

}
