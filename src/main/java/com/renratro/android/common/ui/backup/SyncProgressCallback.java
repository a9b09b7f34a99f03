/*
 * Connects a sync service's callbacks to a progress screen. Each callback turns a sync event into
 * updates on the activity: its progress bars, its status and progress texts, its sub header and
 * its alert dialogs, and it records a SyncStatus on the activity. When the service is bound,
 * setService replays the service's saved instance Bundle through these same callbacks, so a
 * reopened screen shows the current state, the progress per category, the time remaining, the
 * resumable flag and any pending error. Contacts, photos and videos are each picked out by a
 * SyncState branch that chooses the matching views. The activity's serviceState Bundle and its
 * intent's sync direction extra are shared state that several methods read or write.
 */
package com.renratro.android.common.ui.backup;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.dialog.CustomAlertDialog;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.service.SyncBackupService;
import com.renratro.android.util.enums.SyncStatus;
import com.renratro.android.util.util.SizeUtils;

import java.util.Locale;

public class SyncProgressCallback extends SyncManagerCallback {

	/**
	 * Screen that every callback writes to. It is set only by the constructor and is dereferenced
	 * without a null check, so it must be non-null.
	 */
	protected AbstractSyncProgressActivity activity;

	public SyncProgressCallback(AbstractSyncProgressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChanged(SyncState state) {
		activity.showSyncState(state);
	}

	@Override
	public void setService(Service service) {
		// Assumes the bound service is a SyncBackupService; any other Service type throws
		// ClassCastException here.
		SyncBackupService syncBackupService = (SyncBackupService) service;
		Intent intent = activity.getIntent();
		if (intent != null) {
			// The direction extra is filled only when it is absent, so a direction already passed
			// to the screen wins. A null intended direction falls back to Sync, and the enum name
			// is stored so it can be read back with valueOf.
			if (!intent.hasExtra("com.renratro.android.extra.sync.direction")) {
				SyncDirection userIntendedDirection = syncBackupService.getUserIntendedDirection();
				intent.putExtra("com.renratro.android.extra.sync.direction", (userIntendedDirection == null
						? SyncDirection.Sync
						: userIntendedDirection).name());
			}
		}
		final Bundle instanceState = syncBackupService.getInstanceState();
		// Stored before the replay below because onStateFlag writes the resumable flag into this
		// Bundle; a null Bundle is allowed and skipped there.
		activity.serviceState = instanceState;
		// Preparing is shown by default and hidden further down only when the restored stage is
		// Transfer.
		activity.showPreparing();
		if (instanceState != null && !instanceState.isEmpty()) {
			if (instanceState.containsKey("sync_state")) {
				// single value instance state (or last state called)
				SyncState state = SyncState.valueOf(instanceState.getString("sync_state"));
				// The stage lives in the nested Bundle keyed by the state's name. For example, a
				// state of "Photos_Sync" reads getBundle("Photos_Sync").getString("stage"). A
				// missing nested Bundle, or a name that is not an enum constant, throws here.
				SyncStage stage = SyncStage.valueOf(instanceState.getBundle(state.name()).getString("stage"));
				setStateAndStage(state, stage);

				// Needed because setStateAndStage does nothing when the state and stage are
				// unchanged, which would leave visible the preparing indicator shown just above.
				if (stage == SyncStage.Transfer) {
					activity.hidePreparing();
				}
			}

			// progress states
			applyProgressBundle(instanceState, SyncState.Contact_Sync, activity.getContactProgressBar());
			applyProgressBundle(instanceState, SyncState.Photos_Sync, activity.getPhotoProgressBar());
			applyProgressBundle(instanceState, SyncState.Videos_Sync, activity.getVideoProgressBar());

			// time remaining
			String timeRemaining = instanceState.getString("time_remaining");
			if (timeRemaining != null) {
				setTimeRemaining(timeRemaining);
			}

			// file sync state flag
			onStateFlag(instanceState.getBoolean("file_resumable"));

			// error states
			Bundle errorBundle = instanceState.getBundle("sync_error");
			if (errorBundle != null) {
				// The error type is stored as an enum name; statuses with no case of their own
				// fall through to the generic failure dialog.
				SyncStatus errorStatus = SyncStatus.valueOf(errorBundle.getString("sync_error_type"));
				switch (errorStatus) {
					case File_Not_Found:
						onFileNotFound(errorBundle.getString("sync_error_value"));
						break;
					case Network_Failure:
						// A restored network failure always shows the connection error with
						// continueToSync false.
						onNetworkFailure(false);
						break;
					case Network_Settings_Error:
						onNetworkSettingsError(errorBundle.getString("sync_error_value"));
						break;
					case Network_Roaming_Error:
						onCleanup();
						break;
					case Low_Battery:
						// The battery level is read as an int under the same key that the other
						// cases read as a String.
						onTotalAbstract(errorBundle.getInt("sync_error_value"));
						break;
					case SDCard_Not_Available:
						onSdCardNotAvailable();
						break;
					case Airplane_Mode:
						onAirplaneMode();
						break;
					case Storage_Limit_Reached:
						onStorageLimitReached();
						break;
					case Phone_Storage_Limit_Reached:
						onPhoneStorageLimitReached();
						break;
					default:
						// default to generic sync error if unknown error detected
						onSyncFailed(null, 0);
						break;
				}
			}
		}
	}

	/**
	 * Restores one category in three independent parts: the bar, only when "progress_bar" is
	 * present; the counts text, only when "progress_count" is present; and the status message,
	 * always. An explicit "progress_bar_visible" flag wins; otherwise the bar shows only in the
	 * Transfer stage. For example, progress_bar=3, progress_bar_max=10, no visible flag and stage
	 * "Transfer" give updateProgressBar(bar, 3, 10, true).
	 */
	private void applyProgressBundle(Bundle bundle, SyncState syncState, ProgressBar progressBar) {
		Bundle progressBundle = bundle.getBundle(syncState.name());
		if (progressBundle != null && !progressBundle.isEmpty()) {
			if (progressBundle.containsKey("progress_bar")) {
				int progressCount = progressBundle.getInt("progress_bar");
				int progressTotal = progressBundle.getInt("progress_bar_max");
				boolean transferStage = progressBundle.containsKey("progress_bar_visible")
						? progressBundle.getBoolean("progress_bar_visible")
						: isTransferStage(SyncStage.valueOf(progressBundle.getString("stage")));
				activity.updateProgressBar(progressBar, progressCount, progressTotal, transferStage);
			}
			if (progressBundle.containsKey("progress_count")) {
				ProgressType progressType = ProgressType.valueOf(progressBundle.getString("progress_type"));
				onProgressUpdate(
						syncState,
						progressType,
						progressBundle.getInt("progress_count"),
						progressBundle.getInt("progress_total"));
			}
			setStatusMessage(syncState, progressBundle.getString("status_message"));
		}
	}

	@Override
	public void setStateAndStage(SyncState state, SyncStage stage) {
		SyncState currentState = getSyncState();
		SyncStage currentStage = getSyncStage();

		// Reduces to "the state or the stage differs", so repeated identical calls are ignored,
		// and handleState and the preparing toggle run only on transitions.
		if (currentState == null || currentState != state || (currentStage == null || currentStage != stage)) {
			// The superclass records the pair that getSyncState and getSyncStage return on the
			// next call.
			super.setStateAndStage(state, stage);
			handleState(state);

			// indicate preparing
			if (stage == SyncStage.Transfer) {
				activity.hidePreparing();
			}
			else {
				activity.showPreparing();
			}
		}
	}

	/**
	 * Protected hook called on each state or stage change from setStateAndStage. Its branches run
	 * no code here, so any per-state behaviour must come from an override.
	 */
	protected void handleState(SyncState state) {
		if (state == SyncState.Contact_Sync) {

		}
		else if (state == SyncState.Photos_Sync) {

		}
		else if (state == SyncState.Videos_Sync) {

		}
	}

	@Override
	public void setStatusMessage(SyncState syncState, String statusMessage) {
		if (syncState == SyncState.Contact_Sync) {
			activity.getContactStatusView().setText(statusMessage);
			// The skipped count is read fresh from the settings on every contact status message.
			// When it is above zero, the status text is replaced in red; for example, 4 skipped
			// formats contacts_skipped with 4.
			int numContactsSkipped = SyncSettings.create(activity.getApplicationContext()).getNumContactsSkipped();
			if (numContactsSkipped > 0) {
				activity.setStatusText(
						String.format(activity.getString(ResourceIds.string.contacts_skipped), numContactsSkipped),
						activity.getResources().getColor(ResourceIds.color.red));
			}
		}
		else if (syncState == SyncState.Photos_Sync) {
			activity.getPhotoStatusView().setText(statusMessage);
		}
		else if (syncState == SyncState.Videos_Sync) {
			activity.getVideoStatusView().setText(statusMessage);
		}
	}

	@Override
	public void onStateFlag(boolean resumable) {
		if (activity.serviceState != null) {
			activity.serviceState.putBoolean("file_resumable", resumable);
		}

		TextView resumableTextView = activity.getResumableTextView();

		// Toggles only while the view is not GONE. Once a false flag hides it, a later true flag
		// does not bring it back.
		if (resumableTextView.getVisibility() != View.GONE) {
			if (resumable) {
				resumableTextView.setVisibility(View.VISIBLE);
			}
			else {
				resumableTextView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onProgressUpdate(SyncState syncState, ProgressType progressType, int count, int total) {
		// Store updates leave every view untouched.
		if (progressType != ProgressType.Store) {
			// Stays empty for Reset, or when total is zero or negative, which clears the
			// category's progress text.
			String progressText = "";

			// don't set progress text when resetting progress
			if (progressType != ProgressType.Reset) {
				// only set the progress if a total was specified
				if (total > 0) {
					if (syncState == SyncState.Contact_Sync) {
						// Placeholders in the template are swapped for numbers. With count 5 and
						// total 20, the prog_contacts text becomes "5" and the num_contacts text
						// becomes "20"; photos and videos share one template.
						progressText = activity.getString(ResourceIds.string.contact_sync_progress)
								.replace(activity.getString(ResourceIds.string.prog_contacts), String.valueOf(count))
								.replace(activity.getString(ResourceIds.string.num_contacts), String.valueOf(total));
					}
					else if (syncState == SyncState.Photos_Sync || syncState == SyncState.Videos_Sync) {
						progressText = activity.getString(ResourceIds.string.progress_message).replace(
								activity.getString(ResourceIds.string.prog_files),
								String.valueOf(count));
						progressText = progressText.replace(
								activity.getString(ResourceIds.string.num_files),
								String.valueOf(total));
					}
				}
			}
			if (syncState == SyncState.Contact_Sync) {
				activity.getContactProgressView().setText(progressText);
			}
			else if (syncState == SyncState.Photos_Sync) {
				activity.getPhotoProgressView().setText(progressText);
			}
			else if (syncState == SyncState.Videos_Sync) {
				activity.getVideoProgressView().setText(progressText);
			}

			// Only End passes the counts on to updateSyncProgress; Start-style and intermediate
			// updates change only the text.
			if (progressType == ProgressType.End) {
				activity.updateSyncProgress(syncState, count, total);
			}
		}
	}

	@Override
	public void onStateProgress(SyncState syncState, int count, int total) {
		// The bar is shown only while the activity's sync callback reports the Transfer stage.
		boolean visible = isTransferStage(activity.syncCallback.getSyncStage());
		if (syncState == SyncState.Contact_Sync) {
			activity.updateProgressBar(activity.getContactProgressBar(), count, total, visible);
		}
		else if (syncState == SyncState.Photos_Sync) {
			activity.updateProgressBar(activity.getPhotoProgressBar(), count, total, visible);
		}
		else if (syncState == SyncState.Videos_Sync) {
			activity.updateProgressBar(activity.getVideoProgressBar(), count, total, visible);
		}
	}

	/**
	 * Handles sync completes successfully
	 * 
	 * @param direction
	 *            The direction of completed sync.
	 */
	@Override
	public void onSyncComplete(SyncDirection direction) {
		activity.setSyncStatus(SyncStatus.Success);
		// Records the completed direction on the intent before updateSyncResults runs, so the
		// results and the completion screen can read it.
		activity.getIntent().putExtra("com.renratro.android.extra.sync.direction", direction.toString());
		activity.updateSyncResults();

		// opens the completion screen after a one second delay
		new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				activity.openCompletionScreen();
			}
		}, 1000);
	}

	@Override
	public void setProgressBarVisible(SyncState syncState, int visibility) {
		if (syncState == SyncState.Contact_Sync) {
			activity.getContactProgressBar().setVisibility(visibility);
		}
		else if (syncState == SyncState.Photos_Sync) {
			activity.getPhotoProgressBar().setVisibility(visibility);
		}
		else if (syncState == SyncState.Videos_Sync) {
			activity.getVideoProgressBar().setVisibility(visibility);
		}
	}

	/**
	 * Shows the amount of time remaining in the sync process.
	 * 
	 * @param timeRemaining
	 *            Amount of time remaining to show
	 */
	@Override
	public void setTimeRemaining(String timeRemaining) {
		// The time_left placeholder in the message template is replaced by the given text; the sub
		// header is optional and skipped when null.
		String message = activity.getString(ResourceIds.string.time_remaining_message).replace(
				activity.getString(ResourceIds.string.time_left),
				timeRemaining);

		if (activity.getSubHeaderTextView() != null) {
			activity.getSubHeaderTextView().setText(message);
		}

		// check for time consuming alert already in display
		CustomAlertDialog alertDialog = activity.getAlertDialog();
		// Assumes getAlertDialog never returns null, since getTitle is called on it unchecked.
		String title = alertDialog.getTitle();
		// Acts only while the time-consuming alert is the one on display. An estimate that still
		// contains an hour unit, matched case-insensitively in the default locale (for example "2
		// hours"), keeps the alert and refreshes its text; any other estimate closes it.
		if (title != null && title.equals(activity.getString(ResourceIds.string.time_consuming_sync_title))) {
			// show the alert for the time consuming process if it is measured in hours
			if (timeRemaining.toLowerCase(Locale.getDefault()).contains(activity.getString(ResourceIds.string.time_unit_hour))
					|| timeRemaining.toLowerCase(Locale.getDefault()).contains(activity.getString(ResourceIds.string.time_unit_hours))) {
				activity.setSyncStatus(SyncStatus.Time_Consuming);
				alertDialog.setMessage(activity
						.getString(ResourceIds.string.time_consuming_sync_dialog_message)
						.replace(activity.getString(ResourceIds.string.time_left), timeRemaining));
			}
			else {
				// otherwise clear the alert
				activity.clearAlertDialog();
			}
		}
	}

	@Override
	public void onStartAbstract() {
		// Records Task_Cancelled and hands off to onErrorHandled without showing a dialog.
		activity.setSyncStatus(SyncStatus.Task_Cancelled);
		activity.onErrorHandled();
	}

	/**
	 * Displays alert to user notifying that network failure occurred.
	 * 
	 * @param continueToSync
	 *            flag passed on to the connection error display
	 */
	@Override
	public void onNetworkFailure(boolean continueToSync) {
		activity.setSyncStatus(SyncStatus.Network_Failure);
		activity.showConnectionError(continueToSync);
	}

	@Override
	public void onAirplaneMode() {
		activity.setSyncStatus(SyncStatus.Airplane_Mode);

		String title = activity.getString(ResourceIds.string.airplane_mode_error);
		String message = activity.getString(ResourceIds.string.airplane_mode_detected);
		String okButtonMessage = activity.getString(ResourceIds.string.ok);

		// Only one button label is given; the second label is null, unlike the retry/cancel
		// dialogs below.
		activity.showAlertDialog(ResourceIds.drawable.icon_dialog_warning, title, message, okButtonMessage, null);
		activity.onErrorHandled();
	}

	@Override
	public void onLoginFailed() {
		activity.setSyncStatus(SyncStatus.Log_In_Failed);

		String title = activity.getString(ResourceIds.string.login_failed_title);
		String message = activity.getString(ResourceIds.string.login_failed_message);
		String retryMessage = activity.getString(ResourceIds.string.retry);
		String cancelMessage = activity.getString(ResourceIds.string.cancel);

		activity.showAlertDialog(ResourceIds.drawable.icon_dialog_warning, title, message, retryMessage, cancelMessage);
		activity.onErrorHandled();
	}

	@Override
	public void onSyncFailed(String s, int i) {
		activity.setSyncStatus(SyncStatus.Sync_Failed);

		String title = activity.getString(ResourceIds.string.sync_failed_title);
		String message = activity.getString(ResourceIds.string.sync_failed_message);
		String retryMessage = activity.getString(ResourceIds.string.retry);
		String cancelMessage = activity.getString(ResourceIds.string.cancel);

		activity.showAlertDialog(ResourceIds.drawable.icon_dialog_warning, title, message, retryMessage, cancelMessage);
		activity.onErrorHandled();
	}

	@Override
	public void onStorageLimitReached() {
		SyncSettings sS = SyncSettings.create(activity.getApplicationContext());
		activity.setSyncStatus(SyncStatus.Storage_Limit_Reached);

		// Both sizes come from the stored settings and are formatted to one decimal place before
		// filling the totalstorage and usedstorage placeholders in the message.
		String totalStorage = SizeUtils.formatBytes(sS.getFileStorageLimit(), null, 1);
		String usedStorage = SizeUtils.formatBytes(sS.getAttemptedWebStorageExceededBytes(), null, 1);
		String title = activity.getString(ResourceIds.string.storage_limit_exceeded_title);
		String message = activity.getString(ResourceIds.string.storage_limit_exceeded_message)
				.replace(activity.getString(ResourceIds.string.totalstorage), totalStorage)
				.replace(activity.getString(ResourceIds.string.usedstorage), usedStorage);
		String closeMessage = activity.getString(ResourceIds.string.close);

		activity.showAlertDialog(ResourceIds.drawable.icon_dialog_warning, title, message, closeMessage, null);
		activity.onErrorHandled();
	}

	@Override
	public void onPhoneStorageLimitReached() {
		activity.setSyncStatus(SyncStatus.Phone_Storage_Limit_Reached);

		String title = activity.getString(ResourceIds.string.storage_limit_exceeded_title);
		String message = activity.getString(ResourceIds.string.phone_storage_limit_exceeded_message);
		String closeMessage = activity.getString(ResourceIds.string.close);

		activity.showAlertDialog(ResourceIds.drawable.icon_dialog_warning, title, message, closeMessage, null);
		activity.onErrorHandled();
	}

	@Override
	public void onSdCardNotAvailable() {
		activity.setSyncStatus(SyncStatus.SDCard_Not_Available);

		String title = activity.getString(ResourceIds.string.sdcard_not_available_title);
		String message = activity.getString(ResourceIds.string.sdcard_not_available_dialog_message);
		String retryMessage = activity.getString(ResourceIds.string.retry);
		String cancelMessage = activity.getString(ResourceIds.string.cancel);

		activity.showAlertDialog(ResourceIds.drawable.icon_dialog_warning, title, message, retryMessage, cancelMessage);
		activity.onErrorHandled();
	}

	public void onFileNotFound(String errorValue) {
		// Only records the status; no dialog is shown for a missing file.
		activity.setSyncStatus(SyncStatus.File_Not_Found);
	}

	/**
	 * Displays alert with information for user to know that their network settings need changing, before sync can take place accordingly.
	 * 
	 * @param message
	 *            Message to display in the alert dialog
	 */
	@Override
	public void onNetworkSettingsError(String message) {
		activity.setSyncStatus(SyncStatus.Network_Settings_Error);

		String title = activity.getString(ResourceIds.string.connection_settings_error_title);
		String message2 = activity.getString(ResourceIds.string.connection_settings_error_dialog_continue_message);
		String changeMessage = activity.getString(ResourceIds.string.settings_button_from_sync);
		String cancelMessage = activity.getString(ResourceIds.string.ok);

		// Uses the sync icon with a settings button and an OK button, and, as in the low-battery
		// handler, does not call onErrorHandled afterwards.
		activity.showAlertDialog(ResourceIds.drawable.main_menu_icon_sync, title, message2, changeMessage, cancelMessage);
	}

	/**
	 * Displays alert to the user notifying them that the Battery Level is low, asking whether to cease or
	 * continue sync
	 * 
	 * @param batteryLevel
	 *            -- The battery level
	 */
	@Override
	public void onTotalAbstract(int batteryLevel) {
		activity.setSyncStatus(SyncStatus.Low_Battery);

		String title = activity.getString(ResourceIds.string.low_battery_warning_title);
		// The battery_level placeholder takes the raw level; for example, 15 puts "15" into the
		// message.
		String message = activity.getString(ResourceIds.string.low_battery_dialog_continue_message).replace(
				activity.getString(ResourceIds.string.battery_level),
				String.valueOf(batteryLevel));
		String changeMessage = activity.getString(ResourceIds.string.continue_text);
		String cancelMessage = activity.getString(ResourceIds.string.cancel);

		activity.showAlertDialog(ResourceIds.drawable.icon_battery_warning, title, message, changeMessage, cancelMessage);
	}

	@Override
	public void onStopped() {

	}

	@Override
	public void onFinish() {
		// Treated as an application error: the status is recorded and a dialog with a single close
		// button is shown.
		activity.setSyncStatus(SyncStatus.Application_Error);

		String title = activity.getString(ResourceIds.string.application_error_title);
		String message = activity.getString(ResourceIds.string.application_error_message);
		String closeMessage = activity.getString(ResourceIds.string.close);

		activity.showAlertDialog(ResourceIds.drawable.icon_dialog_warning, title, message, closeMessage, null);
		activity.onErrorHandled();
	}

	@Override
	public void onProgressAbstract(int progress, int total) {
	}

	/**
	 * Returns true if the sync stage is transfer.
	 */
	private boolean isTransferStage(SyncStage syncStage) {
		// Drives the progress bar visibility both when replaying saved state and in
		// onStateProgress.
		return syncStage == SyncStage.Transfer;
	}

	@Override
	public void onCleanup() {
	}
}
