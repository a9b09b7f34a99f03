/*
 * Contact sync counters kept in SyncSettings. load copies the stored total protected, created,
 * updated and deleted counts for server and client, plus the saved count, into this object. store
 * writes each of them back and marks contacts as synced.
 */
package com.renratro.android.sync.results;

import android.content.Context;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.models.ComponentSyncResults;

public final class ContactSyncResults extends ComponentSyncResults
{

	/**
	 * An extra counter on top of the base class counters, read from and written to its own
	 * SyncSettings entry.
	 */
	private int numTotalContactsProtected;


	public ContactSyncResults()
	{
		super();
	}

	@Override
	public void load(Context context)
	{
		SyncSettings prefs = SyncSettings.create(context);

		setNumTotalContactsProtected(prefs.getNumTotalContactsProtected());
		setCreatedOnServer(prefs.getNumContactsCreatedServer());
		setUpdatedOnServer(prefs.getNumContactsUpdatedServer());
		setDeletedOnServer(prefs.getNumContactsDeletedServer());
		setCreatedOnClient(prefs.getNumContactsCreatedClient());
		setUpdatedOnClient(prefs.getNumContactsUpdatedClient());
		setDeletedOnClient(prefs.getNumContactsDeletedClient());
		// The base class synced count maps to the saved-contacts setting, both here and in store.
		setSynced(prefs.getNumContactsSaved());
	}

	@Override
	public void store(Context context)
	{
		SyncSettings prefs = SyncSettings.create(context);

		// Set on every store, even when all counts are zero.
		prefs.setContactsSynced(true);
		prefs.setNumTotalContactsProtected(getNumTotalContactsProtected());
		prefs.setNumContactsSaved(getSynced());
		prefs.setNumContactsCreatedServer(getCreatedOnServer());
		prefs.setNumContactsUpdatedServer(getUpdatedOnServer());
		prefs.setNumContactsDeletedServer(getDeletedOnServer());
		prefs.setNumContactsCreatedClient(getCreatedOnClient());
		prefs.setNumContactsUpdatedClient(getUpdatedOnClient());
		prefs.setNumContactsDeletedClient(getDeletedOnClient());
	}

	public int getNumTotalContactsProtected()
	{
		return numTotalContactsProtected;
	}

	public void setNumTotalContactsProtected(int numTotalContactsProtected)
	{
		this.numTotalContactsProtected = numTotalContactsProtected;
	}

}
