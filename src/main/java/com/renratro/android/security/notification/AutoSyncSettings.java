/*
 * Holds two values for each auto-sync setting, a committed one and a pending one, and reports
 * which settings differ. Every setter writes the pending value, and it also writes the committed
 * value unless isInitial is true. The getters return the pending value. A setter called with
 * isInitial false therefore leaves its setting unchanged. With isInitial true only the pending
 * side moves, so the matching Changed method returns true until a later call with isInitial false
 * aligns the pair again. hasChanges combines all ten comparisons.
 */
package com.renratro.android.security.notification;

import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;

/**
 * Helper class that keeps track of auto sync settings both from the old and new state.
 */
public class AutoSyncSettings {
	/**
	 * Committed values, written only by setters called with isInitial false; they start as null or
	 * false.
	 */
	private AutoSyncDayOfWeek dayOfWeek;
	private AutoSyncFrequency frequency;
	private AutoSyncTimeOfDay timeOfDay;
	private boolean scanOnMediaChange;
	private boolean safeBrowsing;
	private boolean healthScan;
	private boolean alerts;
	private boolean initialHealthScan;
	private boolean scanOnWifi;
	private boolean autoSyncEnabled;

	/**
	 * Pending values, written by every setter call and returned by the getters.
	 */
	private AutoSyncDayOfWeek pendingDayOfWeek;
	private AutoSyncFrequency pendingFrequency;
	private AutoSyncTimeOfDay pendingTimeOfDay;
	private boolean pendingMediaScan;
	private boolean pendingSafeBrowsing;
	private boolean pendingHealthScan;
	private boolean pendingAlerts;
	private boolean pendingInitialHealthScan;
	private boolean pendingScanOnWifi;
	private boolean pendingAutoSync;

	/**
	 * Example: setDayOfWeek(X, false) makes dayOfWeekChanged false, and a later setDayOfWeek(Y,
	 * true) keeps dayOfWeek at X and moves pendingDayOfWeek to Y, so it becomes true.
	 */
	public void setDayOfWeek(AutoSyncDayOfWeek dayOfWeek, boolean isInitial) {
		if (!isInitial) {
			this.dayOfWeek = dayOfWeek;
		}
		pendingDayOfWeek = dayOfWeek;
	}

	public AutoSyncDayOfWeek getDayOfWeek() {
		return pendingDayOfWeek;
	}

	public boolean dayOfWeekChanged() {
		// Enum values are compared by identity, which for enums matches equals; two nulls count as
		// unchanged.
		return dayOfWeek != pendingDayOfWeek;
	}

	public void setFrequency(AutoSyncFrequency frequency, boolean isInitial) {
		if (!isInitial) {
			this.frequency = frequency;
		}
		pendingFrequency = frequency;
	}

	public AutoSyncFrequency getFrequency() {
		return pendingFrequency;
	}

	public boolean frequencyChanged() {
		return frequency != pendingFrequency;
	}

	public void setTimeOfDay(AutoSyncTimeOfDay timeOfDay, boolean isInitial) {
		if (!isInitial) {
			this.timeOfDay = timeOfDay;
		}
		pendingTimeOfDay = timeOfDay;
	}

	public AutoSyncTimeOfDay getTimeOfDay() {
		return pendingTimeOfDay;
	}

	public boolean timeOfDayChanged() {
		return timeOfDay != pendingTimeOfDay;
	}

	public void setScanOnMediaChange(boolean isScanOnMediaChange, boolean isInitial) {
		if (!isInitial) {
			this.scanOnMediaChange = isScanOnMediaChange;
		}
		pendingMediaScan = isScanOnMediaChange;
	}

	public boolean isScanOnMediaChange() {
		return pendingMediaScan;
	}

	public boolean scanOnMediaChangeChanged() {
		return scanOnMediaChange != pendingMediaScan;
	}

	public void setSafeBrowsing(boolean isSafeBrowsing, boolean isInitial) {
		if (!isInitial) {
			this.safeBrowsing = isSafeBrowsing;
		}
		pendingSafeBrowsing = isSafeBrowsing;
	}

	public boolean isSafeBrowsing() {
		return pendingSafeBrowsing;
	}

	public boolean safeBrowsingChanged() {
		return safeBrowsing != pendingSafeBrowsing;
	}

	public void setHealthScan(boolean isHealthScan, boolean isInitial) {
		if (!isInitial) {
			this.healthScan = isHealthScan;
		}
		pendingHealthScan = isHealthScan;
	}

	public boolean healthScanChanged() {
		return healthScan != pendingHealthScan;
	}

	public void setAlerts(boolean isAlerts, boolean isInitial) {
		if (!isInitial) {
			this.alerts = isAlerts;
		}
		pendingAlerts = isAlerts;
	}

	public boolean isAlerts() {
		return pendingAlerts;
	}

	public boolean alertsChanged() {
		return alerts != pendingAlerts;
	}

	public boolean initialHealthScanChanged() {
		return initialHealthScan != pendingInitialHealthScan;
	}

	public void setScanOnWifi(boolean isScanOnWifi, boolean isInitial) {
		if (!isInitial) {
			this.scanOnWifi = isScanOnWifi;
		}
		pendingScanOnWifi = isScanOnWifi;
	}

	public boolean isScanOnWifi() {
		return pendingScanOnWifi;
	}

	public boolean scanOnWifiChanged() {
		return scanOnWifi !=  pendingScanOnWifi;
	}

	public void setAutoSyncEnabled(boolean autoSyncEnabled, boolean isInitial) {
		if (!isInitial) {
			this.autoSyncEnabled = autoSyncEnabled;
		}
		pendingAutoSync = autoSyncEnabled;
	}

	public boolean isAutoSyncEnabled() {
		return pendingAutoSync;
	}

	public boolean autoSyncChanged() {
		return autoSyncEnabled != pendingAutoSync;
	}

	/**
	 * Evaluation stops at the first differing setting. A new object with no setter called reports
	 * no changes, because every pair starts equal.
	 */
	public boolean hasChanges() {
		return dayOfWeekChanged() ||
				frequencyChanged() ||
				timeOfDayChanged() ||
				scanOnMediaChangeChanged() ||
				safeBrowsingChanged() ||
				healthScanChanged() ||
				alertsChanged() ||
				initialHealthScanChanged() ||
				scanOnWifiChanged() ||
				autoSyncChanged();
	}
}
