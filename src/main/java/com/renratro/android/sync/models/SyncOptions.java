/*
 * Holds the settings for one sync run: which tasks to run, full or partial sync, whether to send
 * acks, the direction actually run and the one the user asked for, the sync type, and flags for
 * network, roaming and battery handling. Fields are set only through setters; the booleans start
 * false and the references null until set.
 */
package com.renratro.android.sync.models;

import com.renratro.android.sync.task.SyncTask;

import java.util.List;

public class SyncOptions {
	/**
	 * Stored by reference, so later changes to the caller's list show up here.
	 */
	private List<SyncTask> syncTasks;
	private boolean fullSync;
	private boolean sendAck;
	private SyncDirection syncDirection;
	private SyncType syncType;
	private boolean networkSettingsErrorsOn;
	private boolean networkRoamingErrorsOn;
	private boolean lowBatteryErrorsOn;
	private boolean cancelSyncOnLowBattery;
	private boolean ignoreBatteryLevel;
	/**
	 * A separate field from syncDirection; setting one does not change the other.
	 */
	private SyncDirection userIntendedSyncDirection;

	/**
	 * Reads the same field as isNetworkSettingsErrorsOn; the are- and is- getters for all three
	 * error flags return identical values.
	 */
	public boolean areNetworkSettingsErrorsOn() {
		return networkSettingsErrorsOn;
	}

	public boolean areNetworkRoamingErrorsOn() {
		return networkRoamingErrorsOn;
	}

	public boolean areLowBatteryErrorsOn() {
		return lowBatteryErrorsOn;
	}

	/**
	 * Reads cancelSyncOnLowBattery, which is set through setCancelOnLowBattery.
	 */
	public boolean isCancelOnLowBattery() {
		return cancelSyncOnLowBattery;
	}
	
	public void setCancelOnLowBattery(boolean cancelOnLowBattery) {
		cancelSyncOnLowBattery = cancelOnLowBattery;
	}

	public List<SyncTask> getSyncTasks() {
		return syncTasks;
	}

	public void setSyncTasks(List<SyncTask> syncTasks) {
		this.syncTasks = syncTasks;
	}

	public boolean isFullSync() {
		return fullSync;
	}

	public void setFullSync(boolean fullSync) {
		this.fullSync = fullSync;
	}

	public boolean isSendAck() {
		return sendAck;
	}

	public void setSendAck(boolean sendAck) {
		this.sendAck = sendAck;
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

	public SyncType getSyncType() {
		return syncType;
	}

	public void setSyncType(SyncType syncType) {
		this.syncType = syncType;
	}

	public boolean isNetworkSettingsErrorsOn() {
		return networkSettingsErrorsOn;
	}

	public void setNetworkSettingsErrorsOn(boolean networkSettingsErrorsOn) {
		this.networkSettingsErrorsOn = networkSettingsErrorsOn;
	}

	public boolean isNetworkRoamingErrorsOn() {
		return networkRoamingErrorsOn;
	}

	public void setNetworkRoamingErrorsOn(boolean networkRoamingErrorsOn) {
		this.networkRoamingErrorsOn = networkRoamingErrorsOn;
	}

	public boolean isLowBatteryErrorsOn() {
		return lowBatteryErrorsOn;
	}

	public void setLowBatteryErrorsOn(boolean lowBatteryErrorsOn) {
		this.lowBatteryErrorsOn = lowBatteryErrorsOn;
	}
	
	public void setIgnoreBatteryLevel(boolean ignoreBatteryLevel) {
		this.ignoreBatteryLevel = ignoreBatteryLevel;
	}
	
	public boolean isIgnoreBatteryLevel() {
		// Separate from lowBatteryErrorsOn and cancelSyncOnLowBattery; this class does not combine
		// the three battery flags.
		return ignoreBatteryLevel;
	}

	
}
