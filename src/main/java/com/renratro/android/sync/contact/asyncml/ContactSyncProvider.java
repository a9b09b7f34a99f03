/*
 * Adapts contact sync to ContentSyncTask: createSession picks the sync class, runSync builds
 * options from settings and scans, and syncComponent uploads with those same options. The options
 * are held in a field, so runSync must run before syncComponent on the same provider.
 */
package com.renratro.android.sync.contact.asyncml;

import android.content.Context;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.servicecommon.base.BaseException;
import com.renratro.android.sync.AbstractSyncTask;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.models.ComponentSyncResults;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.results.ContactSyncResults;
import com.renratro.android.sync.task.ContentSyncTask;
import com.renratro.android.util.device.KeyValue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ContactSyncProvider implements ContentSyncTask
{

	/**
	 * Filled by runSync and read by syncComponent; null until runSync has run.
	 */
	private Map<String, Object> syncOptions;

	@Override
	public AbstractSyncTask createSession(Context context, boolean canRecover, SyncManagerCallback callback)
			throws SyncException
	{
		// the settings are only read when recovering
		boolean canResume = canRecover && !SyncSettings.create(context).isFullContactSyncComplete();

		// Example: recovering while the full sync is not marked complete gives FullContactSync;
		// not recovering, or a completed full sync, gives DifferentialContactSync.
		return canResume ? new FullContactSync(context, callback) : new DifferentialContactSync(context, callback);
	}

	@Override
	public void runSync(Context context, AbstractSyncTask task, SyncDirection direction) throws SyncException,
			SyncCancelledException
	{
		BaseContactSync contactTask = (BaseContactSync) task;
		syncOptions = buildSyncOptions(context);
		contactTask.performSync(direction, syncOptions);

	}

	@Override
	public void syncComponent(Context context, AbstractSyncTask task, SyncDirection direction,
			boolean fullSync, boolean selfRetry, ComponentSyncResults results,
			boolean reportPendingAck) throws IOException, BaseException
	{
		BaseContactSync contactTask = (BaseContactSync) task;
		ContactSyncResults syncResults = (ContactSyncResults)results;
		contactTask.uploadContacts(direction, fullSync, selfRetry, syncOptions, syncResults);
	}

	/**
	 * Adds only the settings that are present, so for an absent entry the BaseContactSync helpers
	 * find no key and return null.
	 */
	private Map<String, Object> buildSyncOptions(Context ctx)
	{
		Map<String, Object> syncOptions = new HashMap<String, Object>();
		SyncSettings settings = SyncSettings.create(ctx);
		String excludeAcountTypes = settings.getContactAccountTypesToExclude();
		if (excludeAcountTypes != null)
			syncOptions.put("OptionKeyContactExcludeAccountTypes", excludeAcountTypes);

		KeyValue simcontacts = settings.getSimContactAccountToExclude();
		if (simcontacts != null)
		{
			syncOptions.put("OptionKeyContactSimContacts", simcontacts);
		}

		return syncOptions;
	}
}
