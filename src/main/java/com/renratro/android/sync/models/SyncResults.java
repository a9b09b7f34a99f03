/*
 * Top-level results of one sync run, holding per-component results through its parent plus facts
 * about the whole run: whether it completed, why it was cancelled, when it ran, whether it was
 * automatic or a web sync, and the actual and user-intended directions. One constructor starts a
 * fresh run, and the other rebuilds the last run from SyncSettings through load. store saves the
 * components first and then the run fields.
 */
package com.renratro.android.sync.models;

import android.content.Context;

import com.renratro.android.app.prefs.SyncSettings;

import java.util.Date;

public class SyncResults extends MultipleComponentSyncResults {

	private boolean complete;
	private SyncCancellationReason lastSyncCancellationReason;
	private Date syncDate;
	private boolean automaticSync;
	private boolean webSync;
	private SyncDirection syncDirection;
	private SyncDirection userIntendedSyncDirection;

	public static enum SyncCancellationReason {
		AIRPLANE_MODE,
		FILE_NOT_FOUND,
		LOW_BATTERY,
		NETWORK_ERROR,
		NETWORK_ROAMING_DETECTED,
		NETWORK_SETTINGS_CONFLICT,
		PHONE_STORAGE_EXCEEDED,
		SD_UNAVAILABLE,
		SYNC_FAILED,
		SYSTEM_UNAVAILABLE,
		TIME_CONSUMING,
		USER_STOPPED,
		WEB_STORAGE_EXCEEDED,
		APPLICATION_RESET,
		USER_STOPPED_NETWORK_ERROR, NOT_CHARGING;
	}

	public SyncResults(SyncDirection syncDirection, boolean automaticSync, boolean webSync) {
		this.syncDirection = syncDirection;
		this.automaticSync = automaticSync;
		this.webSync = webSync;
		// Stamped with the current time; complete stays false, and the cancellation reason and
		// user-intended direction stay null until set.
		this.syncDate = new Date();
	}
	
	public SyncResults(Context context, boolean complete) {
		// load does not read completion, so the caller supplies it; no components are added, so a
		// later store writes only the run fields.
		load(context);
		this.complete = complete;
	}
	
	@Override
	public void load(Context context) {
		SyncSettings prefs = SyncSettings.create(context);

		String syncCancellationReason = prefs.getLastSyncCancellationReason();

		this.lastSyncCancellationReason 	= (syncCancellationReason == null)
				? null
				: SyncCancellationReason.valueOf(syncCancellationReason);

		this.syncDate	 					= prefs.getLastSyncTime();
		this.automaticSync 					= prefs.isLastSyncTypeAutomatic();
		// An unknown or missing stored direction falls back to Sync.
		this.syncDirection 					= SyncDirection.fromString(prefs.getLastSyncDirection());
		this.userIntendedSyncDirection		= SyncDirection.fromString(prefs.getLastUserSyncDirection());
		this.webSync						= prefs.isLastSyncTypeWeb();
	}

	@Override
	public void store(Context context) {
		super.store(context);
		SyncSettings prefs = SyncSettings.create(context);

		// With no reason set nothing is written, so any reason already in preferences stays as it
		// is.
		if (this.lastSyncCancellationReason != null) {
			prefs.setLastSyncCancellationReason(getSyncCancellationReason().name());
		}

		prefs.setLastSyncTime(getSyncDate());
		prefs.setLastSyncTypeAutomatic(isAutomaticSync());
		prefs.setLastSyncDirection(syncDirection.name());
		prefs.setLastUserSyncDirection(userIntendedSyncDirection == null ? null : userIntendedSyncDirection.name());
		prefs.setLastSyncTypeWeb(isWebSync());
		// complete is saved as the last-sync-successful flag.
		prefs.setLastSyncSuccessful(isComplete());
	}

	public SyncCancellationReason getSyncCancellationReason() {
		return lastSyncCancellationReason;
	}

	public void setSyncCancellationReason(SyncCancellationReason syncCancellationReason) {
		this.lastSyncCancellationReason = syncCancellationReason;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public Date getSyncDate() {
		return syncDate;
	}

	public void setSyncDate(Date syncDate) {
		this.syncDate = syncDate;
	}

	public boolean isAutomaticSync() {
		return automaticSync;
	}

	public boolean isWebSync() {
		return webSync;
	}

	public SyncDirection getSyncDirection() {
		return syncDirection;
	}

	public void setSyncDirection(SyncDirection syncDirection) {
		this.syncDirection = syncDirection;
	}
	
	public SyncDirection getUserIntendedSyncDirection() {
		return userIntendedSyncDirection;
	}

	public void setUserIntendedSyncDirection(SyncDirection userIntendedSyncDirection) {
		this.userIntendedSyncDirection = userIntendedSyncDirection;
	}


	
}
