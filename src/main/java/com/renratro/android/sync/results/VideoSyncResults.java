/*
 * Video sync counters kept in SyncSettings. load reads the created, deleted and failed counts for
 * server and client and the synced total; store writes the same values back. No updated counts are
 * kept.
 */
package com.renratro.android.sync.results;

import android.content.Context;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.models.ComponentSyncResults;

public final class VideoSyncResults extends ComponentSyncResults
{

	@Override
	public void load(Context context)
	{
		SyncSettings prefs = SyncSettings.create(context);

		setCreatedOnServer(prefs.getNumVideoCreatedServer());
		setDeletedOnServer(prefs.getNumVideoDeletedServer());
		setCreatedOnClient(prefs.getNumVideoCreatedClient());
		setDeletedOnClient(prefs.getNumVideoDeletedClient());
		setFailedOnServer(prefs.getTotalNumVideosFailedServer());
		setFailedOnClient(prefs.getTotalNumVideosFailedClient());
		setSynced(prefs.getTotalNumVideosSynced());
	}

	@Override
	public void store(Context context)
	{
		SyncSettings prefs = SyncSettings.create(context);

		// Setting videos as synced is what lets SyncResultTally.load include these counts, when
		// videos are enabled in the sync content flags.
		prefs.setVideosSynced(true);
		prefs.setNumVideoCreatedServer(getCreatedOnServer());
		prefs.setNumVideoDeletedServer(getDeletedOnServer());
		prefs.setNumVideoCreatedClient(getCreatedOnClient());
		prefs.setNumVideoDeletedClient(getDeletedOnClient());
		prefs.setTotalNumVideosFailedServer(getFailedOnServer());
		prefs.setTotalNumVideosFailedClient(getFailedOnClient());
		prefs.setTotalNumVideosSynced(getSynced());
	}

}
