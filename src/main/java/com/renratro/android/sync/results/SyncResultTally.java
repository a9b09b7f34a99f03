package com.renratro.android.sync.results;

import android.content.Context;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.models.ComponentSyncResults;
import com.renratro.android.sync.models.MultipleComponentSyncResults;
import com.renratro.android.util.util.FlagUtils;

public class SyncResultTally extends MultipleComponentSyncResults
{

	@Override
	public void load(Context context)
	{
		SyncSettings syncSettings = SyncSettings.create(context);

		// syncContent is a bit set: 4 selects photos, 8 selects videos, the same bits
		// MediaScanSyncer tests.
		int syncContent = syncSettings.getSyncContent();

		// check if content sync is enabled
		if (syncContent > 1)
		{
			// check if photos are to be included and that have been synced
			if (FlagUtils.hasFlag(syncContent, 4) && syncSettings.isImagesSynced())
			{
				// A component is added only if its synced flag is set, which
				// ImageSyncResults.store sets; until then its counters are not read.
				loadAndAdd(new ImageSyncResults(), context);
			}
			// check if videos are to be included and that have been synced
			if (FlagUtils.hasFlag(syncContent, 8)
					&& syncSettings.isVideosSynced())
			{
				loadAndAdd(new VideoSyncResults(), context);
			}
		}

	}

	@Override
	public void store(Context context)
	{
		SyncSettings syncSettings = SyncSettings.create(context);
		// Set before the components are stored; an empty tally clears the flag.
		syncSettings.setContentSynced(countNumberOfComponents() > 0);
		super.store(context);
	}

	private void loadAndAdd(ComponentSyncResults componentSyncResults, Context context)
	{
		// Loaded before it is added, so the tally never holds an unfilled component.
		componentSyncResults.load(context);
		addComponent(componentSyncResults);
	}
}
