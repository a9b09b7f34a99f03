package com.renratro.android.sync.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.service.beans.SyncBackupServiceBean;
import com.renratro.android.sync.http.RetryingGateway;
import com.renratro.android.sync.contact.local.ContactDatabase;
import com.renratro.android.sync.contact.local.ContactRowDatabase;
import com.renratro.android.sync.file.FullSyncPreferences;
import com.renratro.android.sync.file.asyncml.database.FileHashDatabase;
import com.renratro.android.sync.file.rest.database.FileRecordStore;
import com.renratro.android.sync.service.RealtimeSyncService;
import com.renratro.android.sync.listener.SyncCallback;
import com.renratro.android.sync.listener.SyncListener;
import com.renratro.android.sync.util.SyncScheduler;
import com.renratro.android.util.locator.ImplementationRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * On application reset received, this receiver will reset the sync databases and stop the sync services that
 * are running in the background.
 */
public class ApplicationResetReceiver extends BroadcastReceiver {

	private static final Logger logger = LoggerFactory.a(ApplicationResetReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		// Ignores null intents and any action other than the application reset, so registering
		// this receiver for more actions adds no behaviour.
		if (intent == null || intent.getAction() == null || !intent.getAction().equals(AppConstants.ACTION_APPLICATION_RESET))
			return;

		logger.b("Application Reset Received!! Stopping all sync related serviced and clearing up sync databases..");

		// stop real-time sync service
		Intent realtimeSyncServiceIntent = new Intent(context, RealtimeSyncService.class);
		// Requested whether or not the real-time service is running; stopService returns false
		// when there is nothing to stop.
		context.stopService(realtimeSyncServiceIntent);

		if (SyncScheduler.isSyncServiceRunning(context)) {
			// The stop intent targets whichever class the registry holds for
			// SyncBackupServiceBean, so it matches the implementation that was started.
			Intent backupSyncServiceIntent = new Intent(context, ImplementationRegistry.getInstance().getImplementationClass(SyncBackupServiceBean.class));
			boolean stopResult = context.stopService(backupSyncServiceIntent);
			logger.b("Stopping BackupSyncService that is currently running.. Result: " + stopResult);
		}

		// Both services are asked to stop before the stores are notified. The file and contact
		// stores are picked independently by their own REST config flags.
		SyncListener fileSyncDatabase = getFileSyncBackend(context);
		fileSyncDatabase.onSyncComplete();

		SyncCallback contactSyncDatabase = getContactSyncBackend(context);
		contactSyncDatabase.onSyncStarted();
		contactSyncDatabase.onSyncFinished();

		// The stores a differential sync compares against are empty now, so the next sync is a
		// full one again (as after a wipe): the server then sends back what the device lacks.
		SyncSettings.create(context).setBackupDone(false);
		SyncSettings.create(context).setFullContactSyncComplete(false);
		FullSyncPreferences.getInstance(context).setImageFullSyncDone(false);
		FullSyncPreferences.getInstance(context).setVideoFullSyncDone(false);
	}

	private SyncListener getFileSyncBackend(Context context) {
		return RetryingGateway.RestApiConfig.getInstance().isFileSyncEnabled() ? FileRecordStore.getInstance(context) : FileHashDatabase.getInstance(context);
	}

	private SyncCallback getContactSyncBackend(Context context) {
		return RetryingGateway.RestApiConfig.getInstance().isContactSyncEnabled() ? ContactRowDatabase.getInstance(context) : ContactDatabase.getInstance(context);
	}
}
