/*
 * Process-wide access to the full-sync completion flags for images and videos, and to the
 * differential file sync switch, all stored through AppPrefs under fixed keys.
 */
package com.renratro.android.sync.file;

import android.content.Context;

import com.renratro.android.app.prefs.AppPrefs;

public class FullSyncPreferences
{
	private static FullSyncPreferences instance;

	private AppPrefs preferences;

	/**
	 * Synchronized, so concurrent first calls still create and share a single instance.
	 */
	public static synchronized FullSyncPreferences getInstance(Context context)
	{
		if (instance == null)
		{
			// The application context is kept, so the singleton holds no reference to the caller's
			// own context.
			instance = new FullSyncPreferences(context.getApplicationContext());
		}
		return instance;
	}

	private FullSyncPreferences(Context context)
	{
		preferences = AppPrefs.getInstance(context);
	}

	public boolean isImageFullSyncDone()
	{
		// Reads false until setImageFullSyncDone(true) has been stored; isVideoFullSyncDone works
		// the same way.
		return preferences.getBoolean("image_full_sync_done", false);
	}

	public void setImageFullSyncDone(boolean done)
	{
		preferences.set("image_full_sync_done", done);
	}

	public boolean isVideoFullSyncDone()
	{
		return preferences.getBoolean("video_full_sync_done", false);
	}

	public void setVideoFullSyncDone(boolean done)
	{
		preferences.set("video_full_sync_done", done);
	}

	public void setDifferentialFileSyncEnabled(boolean enabled)
	{
		preferences.set("differential_file_sync_enable", enabled);
	}

}
