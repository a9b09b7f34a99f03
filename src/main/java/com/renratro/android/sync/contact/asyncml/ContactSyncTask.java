/*
 * Counts device contacts by running only the scan step of a differential sync, with a
 * NullSyncManagerCallback; nothing is uploaded. getCount scans on first use and reuses the built
 * producer afterwards.
 */
package com.renratro.android.sync.contact.asyncml;

import android.content.Context;
import android.util.Log;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.callbacks.NullSyncManagerCallback;
import com.renratro.android.sync.contact.ContactSyncer;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.util.device.KeyValue;

import java.util.HashMap;
import java.util.Map;

public class ContactSyncTask extends ContactSyncer
{
	private Context context;
	private DifferentialContactSync sync;

	public ContactSyncTask(Context ctx)
	{
		this.context = ctx;
		// The sync is built once, so later getCount calls return the count from the first scan
		// that succeeded.
		sync = new DifferentialContactSync(ctx, new NullSyncManagerCallback());
	}

	public void runSync()
	{
		try
		{
			// Any failure is logged and swallowed; getCount notices it through the producer still
			// being null.
			sync.performSync(SyncDirection.Sync, buildSyncOptions(context));
		}
		catch (Exception e)
		{
			Log.w("ContactSyncTask", "contact scan failed", e);
		}
	}

	@Override
	public int getCount()
	{
		// scan first if no producer has been built yet
		if (sync.getSyncProducer() == null)
			runSync();

		// the scan failed and built no producer: the caller keeps the stored count
		if (sync.getSyncProducer() == null)
			throw new IllegalStateException("contact scan failed");

		return sync.getSyncProducer().getContactCount();
	}

	/**
	 * Uses the same option keys as ContactSyncProvider so the scan applies the same account and
	 * SIM exclusions.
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
