/*
 * Image sync counters kept in SyncSettings. load reads the created, deleted and failed counts for
 * server and client and the synced total; store writes the same values back. Unlike contacts, no
 * updated counts are kept.
 */
package com.renratro.android.sync.results;

import android.content.Context;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.models.ComponentSyncResults;

public final class ImageSyncResults extends ComponentSyncResults
{

	@Override
	public void load(Context context)
	{
		SyncSettings prefs = SyncSettings.create(context);

		setCreatedOnServer(prefs.getNumImagesCreatedServer());
		setDeletedOnServer(prefs.getNumImagesDeletedServer());
		setCreatedOnClient(prefs.getNumImagesCreatedClient());
		setDeletedOnClient(prefs.getNumImagesDeletedClient());
		setFailedOnServer(prefs.getTotalNumImagesFailedServer());
		setFailedOnClient(prefs.getTotalNumImagesFailedClient());
		setSynced(prefs.getTotalNumImagesSynced());
	}

	@Override
	public void store(Context context)
	{
		SyncSettings prefs = SyncSettings.create(context);

		// Setting images as synced is what lets SyncResultTally.load include these counts, when
		// photos are enabled in the sync content flags.
		prefs.setImagesSynced(true);
		prefs.setNumImagesCreatedServer(getCreatedOnServer());
		prefs.setNumImagesDeletedServer(getDeletedOnServer());
		prefs.setNumImagesCreatedClient(getCreatedOnClient());
		prefs.setNumImagesDeletedClient(getDeletedOnClient());
		prefs.setTotalNumImagesFailedServer(getFailedOnServer());
		prefs.setTotalNumImagesFailedClient(getFailedOnClient());
		prefs.setTotalNumImagesSynced(getSynced());
	}

}
