/*
 * Binds the auto-sync settings widgets to SyncSettings, writing each user choice straight to
 * preferences and, when real-time sync is on, starting StartSyncService. The controller
 * unregisters its preference listener around its own writes, so onSharedPreferenceChanged sees
 * only changes made elsewhere. The first such value per key is held in a nullable field and
 * written back by release. The update methods copy stored settings into the widgets. A file-type
 * toggle that turns on a type with pending items starts the sync on a shared thread after a
 * ten-second delay, and a later qualifying toggle interrupts that thread.
 */
package com.renratro.android.common.ui.backup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.util.SyncMaskUtil;
import com.renratro.android.sync.service.StartSyncService;
import com.renratro.android.sync.util.SyncScheduler;
import com.renratro.android.util.enums.AutoSyncBatteryLevel;
import com.renratro.android.util.enums.AutoSyncConnectionTypes;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFileTypes;
import com.renratro.android.util.enums.AutoSyncFrequency;

public class AutoSyncController implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Static, so it is shared by every instance: it holds the latest delayed-start thread, and a
	 * qualifying toggle on any controller interrupts it through cancelPendingSync.
	 */
	private static Thread syncDelayThread;
	
	private SyncSettings settings;

	/**
	 * Caller's hook, set by setCheckedChangeListener and run at the end of every handled file-type
	 * toggle, including toggles that schedule no sync.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = null;
	/**
	 * When non-null, run after a connection-type click has been saved and the button pair
	 * re-checked.
	 */
	private View.OnClickListener connectionClickListener = null;
	/**
	 * When non-null, run after a charging click has been saved and the button pair re-checked.
	 */
	private View.OnClickListener chargingClickListener = null;

	private CompoundButton wifiOnlyButton;
	private CompoundButton anyNetworkButton;

	private CompoundButton chargingOnButton;
	private CompoundButton chargingOffButton;

	private ToggleButton contactsToggle;
	private ToggleButton photosToggle;
	private ToggleButton videosToggle;
	
	private Spinner frequencySpinner;
	private Spinner dayOfWeekSpinner;
	private Spinner batteryLevelSpinner;

	private Context context;

	/**
	 * Values captured by onSharedPreferenceChanged from changes made outside this controller. Null
	 * means nothing has been captured for that key since the last reset, and release writes back
	 * each non-null value. The Boolean is boxed so that null can mean not captured.
	 */
	private Boolean backupWhenCharging;
	private AutoSyncConnectionTypes connectionTypes;
	private AutoSyncFileTypes fileTypes;
	/**
	 * Set by every write the controller makes and by every captured outside change; release uses
	 * it to decide whether to sync properties.
	 */
	private boolean pendingChange;
	/**
	 * True while saveFileTypes sets the toggles, so those changes are not handled as user toggles.
	 */
	private boolean updatingToggles;
	private AutoSyncFrequency frequency;
	private AutoSyncDayOfWeek dayOfWeek;
	private AutoSyncBatteryLevel batteryLevel;
	
	public AutoSyncController(
		Context context,
		ToggleButton contactsToggle,
		ToggleButton photosToggle,
		ToggleButton videosToggle,
		CompoundButton wifiOnlyButton,
		CompoundButton anyNetworkButton)
	{
		// This form has no charging buttons or spinners; every method that touches them checks for
		// null first.
		this(context, contactsToggle, photosToggle, videosToggle, null, null, wifiOnlyButton, anyNetworkButton);
	}
	
	public AutoSyncController(
		Context context,
		ToggleButton contactsToggle,
		ToggleButton photosToggle,
		ToggleButton videosToggle,
		CompoundButton wifiOnlyButton,
		CompoundButton anyNetworkButton, 
		Spinner frequencySpinner,
		Spinner dayOfWeekSpinner,
		Spinner batteryLevelSpinner)
	{
		this(context, contactsToggle, photosToggle, videosToggle, null, null, wifiOnlyButton, anyNetworkButton, frequencySpinner, dayOfWeekSpinner, batteryLevelSpinner);
	}
	
	public AutoSyncController(
		Context context,
		ToggleButton contactsToggle,
		ToggleButton photosToggle,
		ToggleButton videosToggle,
		CompoundButton chargingOffButton,
		CompoundButton chargingOnButton,
		CompoundButton wifiOnlyButton,
		CompoundButton anyNetworkButton)
	{
		this(context, contactsToggle, photosToggle, videosToggle, chargingOffButton, chargingOnButton, wifiOnlyButton, anyNetworkButton, null, null, null);
	}
	
	public AutoSyncController(
		Context context,
		ToggleButton contactsToggle,
		ToggleButton photosToggle,
		ToggleButton videosToggle,
		CompoundButton chargingOffButton,
		CompoundButton chargingOnButton,
		CompoundButton wifiOnlyButton,
		CompoundButton anyNetworkButton,
		Spinner frequencySpinner,
		Spinner dayOfWeekSpinner,
		Spinner batteryLevelSpinner)
	{
		this.contactsToggle = contactsToggle;
		this.photosToggle = photosToggle;
		this.videosToggle = videosToggle;
		this.chargingOffButton = chargingOffButton;
		this.chargingOnButton = chargingOnButton;
		this.wifiOnlyButton = wifiOnlyButton;
		this.anyNetworkButton = anyNetworkButton;		
		this.frequencySpinner = frequencySpinner;
		this.dayOfWeekSpinner = dayOfWeekSpinner;
		this.batteryLevelSpinner = batteryLevelSpinner;

		// The application context is kept, so the preference registration and the delay thread's
		// Intent use it rather than the caller's context.
		this.context = context.getApplicationContext();
		this.settings = SyncSettings.create(this.context);
		// The listener stays registered until release; the setters and click handlers drop it only
		// around their own writes.
		this.settings.registerOnSharedPreferenceChangeListener(this);

		resetPendingValues();
	}
	
	/**
	 * Clears only the captured values; pendingChange is left unchanged.
	 */
	private void resetPendingValues()
	{
		frequency = null;
		dayOfWeek = null;
		batteryLevel = null;
		connectionTypes = null;
		fileTypes = null;
		backupWhenCharging = null;
	}

	public void release()
	{
		// Unregistered first so the write-backs below are not captured again as outside changes.
		settings.unregisterOnSharedPreferenceChangeListener(this);
		// Each captured outside value is written back. Example: if another component set the
		// frequency to WEEKLY and then to DAILY, only WEEKLY was captured, and WEEKLY is what gets
		// written here.
		if (frequency != null) {
			settings.setAutoSyncFrequency(frequency);
		}
		if (dayOfWeek != null) {
			settings.setAutoSyncDayOfWeek(dayOfWeek);
		}
		if (batteryLevel != null) {
			settings.setAutoSyncBatteryLevel(batteryLevel);
		}
		if (connectionTypes != null) {
			settings.setAutoSyncConnectionTypes(connectionTypes);
		}
		if (fileTypes != null) {
			settings.setAutoSyncFileTypes(fileTypes);
		}
		if (backupWhenCharging != null) {
			settings.setBackupWhenCharging(backupWhenCharging);
		}
		if (pendingChange) {
			// If there is a pending change and the sync service is not running,
			// sync the properties:
			if (!SyncScheduler.isSyncServiceRunning(context)) {
				AppHelper.syncPropertiesIfNeeded(context);
			}
			pendingChange = false;
		}
		// Cleared so the same captured values are not written back again on a second release.
		resetPendingValues();
	}
	
	public void updateFrequencySpinner()
	{
		if (frequencySpinner != null) {
			// The position comes from getFrequencyIndex, which falls back to 0 for unmapped
			// values.
			frequencySpinner.setSelection(getFrequencyIndex());
		}	
	}
	
	/**
	 * Writes straight to settings with the listener off, so the write is not captured. It also
	 * clears any captured frequency, so release will not overwrite this choice with an earlier
	 * outside value.
	 */
	public void setFrequency(AutoSyncFrequency frequency)
	{
		settings.unregisterOnSharedPreferenceChangeListener(this);
		this.frequency = null;
		pendingChange = true;
		settings.setAutoSyncFrequency(frequency);
		settings.registerOnSharedPreferenceChangeListener(this);
	}
	
	public void updateDayOfWeekSpinner()
	{
		if (dayOfWeekSpinner != null) {
			dayOfWeekSpinner.setSelection(getDayOfWeekIndex());
		}	
	}
	
	/**
	 * Same pattern as setFrequency, for the day of week.
	 */
	public void setDayOfWeek(AutoSyncDayOfWeek dayOfWeek)
	{
		settings.unregisterOnSharedPreferenceChangeListener(this);
		this.dayOfWeek = null;
		pendingChange = true;
		settings.setAutoSyncDayOfWeek(dayOfWeek);
		settings.registerOnSharedPreferenceChangeListener(this);
	}

	public void updateBatteryLevelSpinner()
	{
		if (batteryLevelSpinner != null) {
			batteryLevelSpinner.setSelection(getBatteryLevelIndex());
		}	
	}
	
	/**
	 * Same pattern as setFrequency, for the battery level.
	 */
	public void setBatteryLevel(AutoSyncBatteryLevel batteryLevel)
	{
		settings.unregisterOnSharedPreferenceChangeListener(this);
		this.batteryLevel = null;
		pendingChange = true;
		settings.setAutoSyncBatteryLevel(batteryLevel);
		settings.registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Refreshes the connection pair from settings with their click listeners detached, then sets
	 * this controller as their click listener, replacing any listener set before.
	 */
	public void updateConnectionTypeButtons()
	{
		if (anyNetworkButton != null) {
			anyNetworkButton.setOnClickListener(null);
		}

		if (wifiOnlyButton != null) {
			wifiOnlyButton.setOnClickListener(null);
		}

		updateConnectionTypeChecks(settings.getAutoSyncConnectionTypes(null));

		if (anyNetworkButton != null) {
			anyNetworkButton.setOnClickListener(this);
		}

		if (wifiOnlyButton != null) {
			wifiOnlyButton.setOnClickListener(this);
		}
	}

	/**
	 * ALL_TYPES checks the any-network button; any other value, null included, checks the
	 * Wi-Fi-only button, so one button of the pair is checked and the other unchecked.
	 */
	private void updateConnectionTypeChecks(AutoSyncConnectionTypes connectionTypes)
	{
		boolean anyNetwork = (connectionTypes == AutoSyncConnectionTypes.ALL_TYPES);
		if (anyNetworkButton != null) {
			anyNetworkButton.setChecked(anyNetwork);
		}

		if (wifiOnlyButton != null) {
			wifiOnlyButton.setChecked(!anyNetwork);
		}
	}

	public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener)
	{
		this.checkedChangeListener = checkedChangeListener;
	}

	/**
	 * setChecked fires OnCheckedChangeListener, so the listeners are removed while the stored
	 * types are applied. Without this, onCheckedChanged would treat the refresh as user toggles,
	 * save the types again and possibly schedule a sync.
	 */
	public void updateFileTypeToggles()
	{
		if (contactsToggle != null) {
			contactsToggle.setOnCheckedChangeListener(null);
		}

		if (photosToggle != null) {
			photosToggle.setOnCheckedChangeListener(null);
		}

		if (videosToggle != null) {
			videosToggle.setOnCheckedChangeListener(null);
		}

		updateFileTypeToggleChecks(settings.getAutoSyncFileTypes());

		if (contactsToggle != null) {
			contactsToggle.setOnCheckedChangeListener(this);
		}

		if (photosToggle != null) {
			photosToggle.setOnCheckedChangeListener(this);
		}

		if (videosToggle != null) {
			videosToggle.setOnCheckedChangeListener(this);
		}
	}
	
	/**
	 * Set the file types directly (i.e., outside of the UI)
	 * @param fileTypes file types to set
	 */
	public void setFileTypes(AutoSyncFileTypes fileTypes) {
		// Also updates the toggles; the updatingToggles flag, not detached listeners, keeps those
		// changes from being handled as user toggles.
		saveFileTypes(fileTypes, true);
	}

	/*
	 * Saves the file types, optionally updating the toggles
	 */
	private void saveFileTypes(AutoSyncFileTypes fileTypes, boolean updateToggles) {
		// The listener is off for the write, and clearing the captured fileTypes keeps release
		// from overwriting this value.
		settings.unregisterOnSharedPreferenceChangeListener(this);
		this.fileTypes = null;
		pendingChange = true;
		settings.setAutoSyncFileTypes(fileTypes);
		if (updateToggles) {
			// Update toggles only if told
			updatingToggles = true;
			updateFileTypeToggleChecks(fileTypes);
			updatingToggles = false;
		}
		settings.registerOnSharedPreferenceChangeListener(this);		
	}

	private void updateFileTypeToggleChecks(AutoSyncFileTypes fileTypes) {
		// Bit 1 drives contacts, bit 4 photos and bit 8 videos, and any other bits are ignored.
		// Example: a mask of 5 checks contacts and photos and unchecks videos.
		int mask = SyncMaskUtil.getFileTypeMask(fileTypes);

		if (contactsToggle != null) {
			contactsToggle.setChecked((mask & 1) == 1);
		}

		if (photosToggle != null) {
			photosToggle.setChecked((mask & 4) == 4);
		}

		if (videosToggle != null) {
			videosToggle.setChecked((mask & 8) == 8);
		}
	}

	/**
	 * Same detach, apply, reattach sequence as updateConnectionTypeButtons, applied to the
	 * charging pair.
	 */
	public void updateChargingButtons()
	{
		if (chargingOffButton != null) {
			chargingOffButton.setOnClickListener(null);
		}

		if (chargingOnButton != null) {
			chargingOnButton.setOnClickListener(null);
		}

		updateChargingChecks(settings.isBackupWhenCharging());

		if (chargingOffButton != null) {
			chargingOffButton.setOnClickListener(this);
		}

		if (chargingOnButton != null) {
			chargingOnButton.setOnClickListener(this);
		}
	}

	/**
	 * One button of the pair ends up checked: the on button when isCharging is true, otherwise the
	 * off button.
	 */
	private void updateChargingChecks(boolean isCharging)
	{
		if (chargingOffButton != null) {
			chargingOffButton.setChecked(!isCharging);
		}

		if (chargingOnButton != null) {
			chargingOnButton.setChecked(isCharging);
		}
	}
	
	/**
	 * Maps the stored day to a spinner position, SUNDAY 0 through SATURDAY 6, and any other value
	 * to 0, so the day spinner's items must be in that order.
	 */
	private int getDayOfWeekIndex() { // TODO: Change to use enumerated values instead of an index
		int dayIndex;
		
		if(settings.getAutoSyncDayOfWeek() == AutoSyncDayOfWeek.SUNDAY) {
		    dayIndex = 0;
	    } else if(settings.getAutoSyncDayOfWeek() == AutoSyncDayOfWeek.MONDAY) {
	    	dayIndex = 1;
		} else if(settings.getAutoSyncDayOfWeek() == AutoSyncDayOfWeek.TUESDAY) {
			dayIndex = 2;
		} else if(settings.getAutoSyncDayOfWeek() == AutoSyncDayOfWeek.WEDNESDAY) {
			dayIndex = 3;
	    } else if(settings.getAutoSyncDayOfWeek() == AutoSyncDayOfWeek.THURSDAY) {
		    dayIndex = 4;
		} else if(settings.getAutoSyncDayOfWeek() == AutoSyncDayOfWeek.FRIDAY) {
		    dayIndex = 5;
		} else if(settings.getAutoSyncDayOfWeek() == AutoSyncDayOfWeek.SATURDAY) {
		    dayIndex = 6;
		} else {
			dayIndex = 0;
		}
		
		return dayIndex;		
	}
	
	/**
	 * The positions are DAILY 0, WEEKLY 1, NEVER 2, and anything else 0. Example: NEVER selects
	 * the third item, so the spinner must list daily, weekly and never in that order.
	 */
	private int getFrequencyIndex() { // TODO: Change to use enumerated values instead of an index
		
		int frequencyIndex;

		if (settings.getAutoSyncFrequency() == AutoSyncFrequency.NEVER) {
			frequencyIndex = 2;
		} else if (settings.getAutoSyncFrequency() == AutoSyncFrequency.DAILY) {
			frequencyIndex = 0;
		} else if (settings.getAutoSyncFrequency() == AutoSyncFrequency.WEEKLY) {
			frequencyIndex = 1;
		} else {
			frequencyIndex = 0;
		}
		
		return frequencyIndex;
	}
	
	/**
	 * The positions are TEN 0, FIFTEEN 1, TWENTY 2, and anything else 0; the battery spinner must
	 * list the levels in that order.
	 */
	private int getBatteryLevelIndex() { // TODO: Change to use enumerated values instead of an index
		
		int batteryIndex;
		
		if (settings.getAutoSyncBatteryLevel() == AutoSyncBatteryLevel.TEN) {
			batteryIndex = 0;
		} else if (settings.getAutoSyncBatteryLevel() == AutoSyncBatteryLevel.FIFTEEN) {
			batteryIndex = 1;
		} else if (settings.getAutoSyncBatteryLevel() == AutoSyncBatteryLevel.TWENTY) {
			batteryIndex = 2;
		} else {
			batteryIndex = 0;
		}
		
		return batteryIndex;
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches by identity, so a click from any view other than the four buttons is ignored.
		if (v == chargingOffButton) {
			onChargingSelected(v, false);
		} else if (v == chargingOnButton) {
			onChargingSelected(v, true);
		} else if (v == wifiOnlyButton) {
			onConnectionTypeSelected(v, AutoSyncConnectionTypes.WIFI);
		} else if (v == anyNetworkButton) {
			onConnectionTypeSelected(v, AutoSyncConnectionTypes.ALL_TYPES);
		}
	}

	/**
	 * Handle the button selection for the connection types
	 * @param v view that triggered this click
	 * @param connectionTypes connection types
	 */
	private void onConnectionTypeSelected(View v, AutoSyncConnectionTypes connectionTypes)
	{
		// The listener is off while the value is saved and the pair is re-checked, so neither
		// write is captured; clearing connectionTypes keeps release from overwriting this choice.
		settings.unregisterOnSharedPreferenceChangeListener(this);
		this.connectionTypes = null;
		pendingChange = true;
		settings.setAutoSyncConnectionTypes(connectionTypes);
		updateConnectionTypeChecks(connectionTypes);
		settings.registerOnSharedPreferenceChangeListener(this);

		if (connectionClickListener != null) {
			connectionClickListener.onClick(v);
		}
		
		// Check if real time sync is turned on
		com.renratro.android.sync.util.SyncSettings syncConfig = com.renratro.android.sync.util.SyncSettings.getInstance();
		// With real-time sync on, a settings-changed broadcast is sent and the service is started
		// at once, with none of the delay that file toggles use.
		if (syncConfig.isUseRealTimeSync()) {
			context.sendBroadcast(new Intent(AppConstants.ACTION_SYNC_SETTINGS_CHANGED));
			context.startService(new Intent(context, StartSyncService.class));
		}
	}
	
	/**
	 * Handle a selection for backing up when charging
	 * @param v view that triggered this event
	 * @param isCharging true if selected to backup when charging
	 */
	private void onChargingSelected(View v, boolean isCharging)
	{
		// Same save pattern as onConnectionTypeSelected; the order of the write and the field
		// reset does not matter because the listener is off.
		settings.unregisterOnSharedPreferenceChangeListener(this);
		settings.setBackupWhenCharging(isCharging);
		backupWhenCharging = null;
		pendingChange = true;
		updateChargingChecks(isCharging);
		settings.registerOnSharedPreferenceChangeListener(this);

		if (chargingClickListener != null) {
			chargingClickListener.onClick(v);
		}
		
		// Check if real time sync is turned on
		com.renratro.android.sync.util.SyncSettings syncConfig = com.renratro.android.sync.util.SyncSettings.getInstance();
		if (syncConfig.isUseRealTimeSync()) {
			context.sendBroadcast(new Intent(AppConstants.ACTION_SYNC_SETTINGS_CHANGED));
			context.startService(new Intent(context, StartSyncService.class));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Ignores changes that saveFileTypes makes while it applies types itself.
		if (updatingToggles) {
			return;
		}
		if (buttonView == contactsToggle) {
			// Each toggle passes its own pending-item count, which decides whether turning it on
			// warrants a sync.
			onFileTypeToggled(buttonView, isChecked, settings.getNumPendingContacts());
		} else if (buttonView == photosToggle) {
			onFileTypeToggled(buttonView, isChecked, settings.getNumPendingImages());
		} else if (buttonView == videosToggle) {
			onFileTypeToggled(buttonView, isChecked, settings.getNumPendingVideos());
		}
	}

	private void onFileTypeToggled(CompoundButton buttonView, boolean isChecked, int numChanged)
	{
		// Built from the current state of all three toggles, with absent toggles counted as off,
		// so the saved value covers the whole set and not just the toggle that changed.
		AutoSyncFileTypes fileTypes = AutoSyncFileTypes.generateAutoSyncFileTypesFromCheckBoxValues(
				contactsToggle != null && contactsToggle.isChecked(),
				photosToggle != null && photosToggle.isChecked(),
				videosToggle != null && videosToggle.isChecked());
		// Save without updating the toggles
		saveFileTypes(fileTypes, false);
		// Check if real time sync is turned on
		com.renratro.android.sync.util.SyncSettings syncConfig = com.renratro.android.sync.util.SyncSettings.getInstance();
		if (syncConfig.isUseRealTimeSync()) {
			boolean shouldSync = false;
			boolean noneTypesSelected = fileTypes == AutoSyncFileTypes.NONE;
			// Sync when a type with pending changes was turned on,
			// or when no types are selected at all
			if ((isChecked & (numChanged > 0)) || noneTypesSelected) {
				shouldSync = true;
			} else {
				// If there are no changes to sync, and they are not deselecting all file types,
				// update the sync result to be the previous sync result.
				settings.setLatestSyncStartResult(settings.getLastSyncStartResult());
			}
			if (shouldSync) {
				// Interrupts any earlier delayed start, so a burst of qualifying toggles ends in a
				// single start.
				cancelPendingSync();
				if (noneTypesSelected) {
					context.startService(new Intent(context, StartSyncService.class));
				}
				else {
					if (settings.getLatestSyncStartResult() == 30) {
						settings.setLatestSyncStartResult(settings.getLastSyncStartResult());
					}

					// Start the sync after a delay; a further toggle cancels it
					syncDelayThread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								// A ten-second wait. Example: photos on at 0 s and videos on at 4
								// s, both with pending items; the second toggle interrupts the
								// first thread, so the only start happens at 14 s.
								Thread.sleep(10000);
								context.startService(new Intent(context, StartSyncService.class));
							} catch (InterruptedException e) {
								//interruption expected when additional changes there so sync does not need to start
							}
						}
					});
					syncDelayThread.start();
				}
			}
		}
		// Runs last, after the save and any sync decision.
		if (checkedChangeListener != null) {
			checkedChangeListener.onCheckedChanged(buttonView, isChecked);
		}
	}

	/**
	 * Interrupting a thread that has already finished has no effect, so this can be called at any
	 * time.
	 */
	private static void cancelPendingSync() {
		// No-op if no current execution
		if (syncDelayThread != null) {
			syncDelayThread.interrupt();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Only writes made outside this controller reach this switch. For each key, the first
		// value seen since the last reset is kept and later values are ignored; keys not listed
		// here are ignored entirely.
		switch (key) {
		case "autosync_frequency":
			if (frequency == null) {
				pendingChange = true;
				frequency = settings.getAutoSyncFrequency();
			}
			break;
		case "autosync_dayofweek":
			if (dayOfWeek == null) {
				pendingChange = true;
				dayOfWeek = settings.getAutoSyncDayOfWeek();
			}
			break;
		case "autosync_battery_level":
			if (batteryLevel == null) {
				pendingChange = true;
				batteryLevel = settings.getAutoSyncBatteryLevel();
			}
			break;
		case "autosync_connection_types":
			if (connectionTypes == null) {
				pendingChange = true;
				connectionTypes = settings.getAutoSyncConnectionTypes(null);
			}
			break;
		case "autosync_file_types":
			if (fileTypes == null) {
				pendingChange = true;
				fileTypes = settings.getAutoSyncFileTypes();
			}
			break;
		case "backupWhenCharging":
			if (backupWhenCharging == null) {
				pendingChange = true;
				backupWhenCharging = settings.isBackupWhenCharging();
			}
		}
	}
}
