/*
 * Shows and edits the threat scan settings. It keeps a local AutoSyncSettings copy, fills it from
 * SecurityPrefs on each resume, binds five toggles and three schedule spinners to it, and writes
 * changed fields back after each edit and on pause. An edit runs from a listener to the local
 * copy, then hasPendingChanges, saveSettingsToPrefs and loadSettingsFromPrefs, and any written
 * field requests a property sync. Preference changes made elsewhere arrive through
 * onSharedPreferenceChanged, and two local broadcasts drive the scan button text and the saved
 * scan counts. A storage permission check, gated by a configuration flag, can swap the settings
 * for an enable-permission panel.
 */
package com.renratro.android.common.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.service.beans.SafeBrowserServiceBean;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.activities.PermissionSetupGuideActivity;
import com.renratro.android.common.ui.activities.ThreatScanMainActivity;
import com.renratro.android.common.ui.dialog.CustomAlertDialog;
import com.renratro.android.common.ui.dialog.CustomAlertDialogActivity;
import com.renratro.android.common.ui.orientation.BackupServiceHelper;
import com.renratro.android.common.ui.orientation.SyncStatusUi;
import com.renratro.android.common.ui.views.ButtonSettingView;
import com.renratro.android.common.ui.views.SpinnerSettingView;
import com.renratro.android.common.ui.views.ToggleSettingView;
import com.renratro.android.common.ui.views.buttons.iml.SubmitProcessButton;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.security.notification.AutoSyncSettings;
import com.renratro.android.threat_scan.callback.WhitelistStore;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.DeviceUtils;
import com.renratro.android.util.util.ServiceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Security fragment that holds the threat scan settings.
 */
public class SecurityFragment extends ThreatScanMainActivity implements
		OnSharedPreferenceChangeListener {

	// Local copy of the scan settings, written to the preferences on change
	protected AutoSyncSettings autoSyncSettings;

	/**
	 * Used for limiting UI changes to when the fragment is in a resumed state.
	 */
	private boolean isResumed;

	/**
	 * List of keys used in managing a collection of {@code ToggleSettingView}
	 * objects.
	 */
	private List<String> toggleKeys;

	/**
	 * List of keys used in managing a collection of {@code SpinnerSettingView}
	 * objects.
	 */
	private List<String> scheduleKeys;

	/**
	 * Only the first selection callback of the frequency spinner is ignored, which lets the
	 * spinner's initial selection pass without a write; every later callback counts as a user
	 * choice. It is only ever set to true, so nothing reopens that skip while this instance lives.
	 */
	private boolean frequencySpinnerInitialized;

	/**
	 * Same one-time skip as frequencySpinnerInitialized, for the day-of-week spinner.
	 */
	private boolean daySpinnerInitialized;

	/**
	 * Same one-time skip as frequencySpinnerInitialized, for the time-of-day spinner.
	 */
	private boolean timeSpinnerInitialized;

	/**
	 * Assigned in onStart. hasPendingChanges, loadSettingsFromPrefs, saveSettingsToPrefs and the
	 * progress receiver all read it, so they must not run before onStart.
	 */
	private SecurityPrefs securityPreferences;
	
	/**
	 * Built lazily by getDayOfWeekAdapter and then shared, so the spinner and the position lookup
	 * in refreshScheduleSettings use the same labels.
	 */
	private ArrayAdapter<CharSequence> dayOfWeekAdapter;
	
	/**
	 * Looked up by the same id as scanNowButton, so both fields point at one view; only this one
	 * gets the click listener and text updates.
	 */
	private Button threatScanButton;
    protected ScrollView scrollView;
    protected RelativeLayout enablePermissionLayout;
	protected SubmitProcessButton enablePermissionButton;
	protected Button scanNowButton;

	/**
	 * Holds the dialog model from launch until onActivityResult; handleDialogResult clears it for
	 * result codes 100 and 101.
	 */
	private CustomAlertDialog resetWhitelistDialog;

	/**
	 * Registered on the first onResume and kept through pause and stop until onDestroy, unlike
	 * scanUpdateReceiver, which lives only from onStart to onStop; null means it is not
	 * registered.
	 */
	private BroadcastReceiver progressReceiver;

    @Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is attached to the container later, not
		// by this inflate call.
		return inflater.inflate(ResourceIds.LayoutIds.threat_scan_fragment_layout, container,
				false);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built once per instance; onSharedPreferenceChanged uses these keys to decide whether a
		// changed preference redraws toggles or reloads the schedule.
		toggleKeys = buildToggleKeys();
		scheduleKeys = buildScheduleKeys();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Registered here and unregistered in onStop, so preference changes reach this screen only
		// while it is started.
		securityPreferences = SecurityPrefs.getInstance(getActivity().getApplicationContext());
		securityPreferences.registerOnSharedPreferenceChangeListener(this);

		// Paired with the unregister in onStop; scan update broadcasts sent while stopped are
		// missed, which initScanNowButton makes up for by reading the stored flag.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				scanUpdateReceiver,
				new IntentFilter(AppConstants.ACTION_SECURITY_SCAN_UPDATE));
		// getView() is already set in onStart because onCreateView has run, so these lookups find
		// the inflated layout.
		scrollView = (ScrollView) (getView()
                .findViewById(ResourceIds.Id.security_fragment_scrollview));
        enablePermissionLayout = (RelativeLayout) (getView()
                .findViewById(ResourceIds.Id.enable_permission_relative));
		TextView headerView = (TextView) (getView().findViewById(ResourceIds.Id.header_permission_title));
		headerView.setText(ResourceIds.StringIds.security_title);
		headerView.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.Drawable2.security_title, 0,
				0, 0);
		// setupPermissionButton looks the button up again itself rather than using this field.
		enablePermissionButton = getEnablePermissionButton();
		setupPermissionButton();
        scanNowButton = ((Button) (getView().findViewById(ResourceIds.Id.scan_now_button)));
        // With the flag absent or false the check is skipped and the settings stay visible. Here
        // it only hides content when permission is missing; showing it again is left to onResume.
        if (ConfigurationManager.getInstance().get("Android_M_Permission", Boolean.class, false)
                .booleanValue()) {
            if (!PermissionUtil.hasPermission(getActivity().getApplicationContext(),
                    "android.permission-group.STORAGE")) {
                scrollView.setVisibility(View.GONE);
                scanNowButton.setVisibility(View.GONE);
                enablePermissionLayout.setVisibility(View.VISIBLE);
            }
        }
	}

	@Override
	public void onResume() {
		super.onResume();

		// A fresh copy on every resume means no unsaved edit survives a pause.
		// loadSettingsFromPrefs must fill it before refreshToggleSettings, refreshScheduleSettings
		// or hasPendingChanges read it.
		autoSyncSettings = new AutoSyncSettings();

		loadSettingsFromPrefs();

		refreshScanCounts();
		bindAllListeners();
		refreshToggleSettings();
		// Adapters are set here on each resume; refreshScheduleSettings must come after, because
		// its selection positions are indexes into these adapters.
		bindScheduleSpinners();
		refreshScheduleSettings();

		// The null check keeps one registration across repeated resumes; onDestroy resets it to
		// null after unregistering.
		if (progressReceiver == null) {
			progressReceiver = registerProgressReceiver();
		}
		refreshScanCounts();
		initScanNowButton();
		// isResumed is true only from here until onPause. The preference and progress callbacks
		// check it before redrawing status text or counts.
		isResumed = true;
		updateThreatStatus();
		applyConfigurationVisibility();

		// On a non-phone device in landscape the layout is expected to hold the help web view,
		// which showSecurityHelp fills.
		if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				&& DeviceUtils.isNonPhoneDevice(getActivity())) {
			showSecurityHelp();
		}
		// Re-checked on every resume, so coming back from the permission guide with storage
		// granted brings the settings and the scan button back.
		if (ConfigurationManager.getInstance().get("Android_M_Permission", Boolean.class, false)
                .booleanValue()) {
            if (PermissionUtil.hasPermission(getActivity().getApplicationContext(),
                    "android.permission-group.STORAGE")) {
                scrollView.setVisibility(View.VISIBLE);
                scanNowButton.setVisibility(View.VISIBLE);
                enablePermissionLayout.setVisibility(View.GONE);
            } else {
                scrollView.setVisibility(View.GONE);
                scanNowButton.setVisibility(View.GONE);
                enablePermissionLayout.setVisibility(View.VISIBLE);
            }
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared before saving, so preference callbacks caused by this save or by later scans
		// skip the resumed-only redraws.
		isResumed = false;
		// Writes only fields whose changed flag is set and requests one sync if anything was
		// written.
		saveSettingsToPrefs();
	}

	@Override
	public void onStop() {
		super.onStop();
		securityPreferences.unregisterOnSharedPreferenceChangeListener(this);
		
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scanUpdateReceiver);
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy while getActivity() still returns the host;
		// resetting to null keeps the onResume guard consistent.
		if (progressReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(progressReceiver);
			progressReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences prefs,
			final String key) {
		
		// Callbacks can arrive after the view is gone; every branch below touches views, so they
		// return early.
		if (getView() == null) {
			return;
		}
		
		// Status keys redraw only while resumed; nothing is lost when paused, because onResume
		// calls updateThreatStatus anyway.
		if (key.equals("security_last_scan_time") || key.equals("threat_sig_file_download_complete")) {
			if (isResumed) {
				updateThreatStatus();
			}
		} else if (toggleKeys.contains(key)) {
			// Redraws the toggles from the local autoSyncSettings copy; it does not reload
			// preferences first.
			refreshToggleSettings();
		} else if (scheduleKeys.contains(key)) {
			// Schedule keys reload the whole local copy before redrawing, so the spinners show the
			// stored frequency, day and time.
			loadSettingsFromPrefs();
			refreshScheduleSettings();
		}
	}
	
	private List<String> buildToggleKeys() {
		// The four toggle preference keys; a key in neither list and not one of the two status
		// keys is ignored.
		final List<String> toggleKeys = new ArrayList<String>(4);
		toggleKeys.add("security_safe_browser");
		toggleKeys.add("security_scan_realtime");
		toggleKeys.add("security_scan_if_media_changed");
		toggleKeys.add("security_trayicon");
		return toggleKeys;
	}

	private List<String> buildScheduleKeys() {
		final List<String> scheduleKeys = new ArrayList<String>(3);
		scheduleKeys.add("security_scan_dayofweek");
		scheduleKeys.add("security_scan_frequency");
		scheduleKeys.add("security_scan_timeofday");
		return scheduleKeys;
	}

	// bind the threat scan button listener
	private void initScanNowButton() {
		// The clear-whitelist row is wired here too, again on every resume.
		getClearWhitelistButton().setOnClickListener(
				showResetWhitelistDialogListener());
		getClearWhitelistButton().setButtonText(ResourceIds.StringIds.clear);
		threatScanButton = ((Button) (getView().findViewById(ResourceIds.Id.scan_now_button)));
		threatScanButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				startScanIfNeeded();
			}
		});
		// Reads the stored in-progress flag because scanUpdateReceiver is unregistered while
		// stopped and may have missed the broadcast that changed it.
		updateScanButtonText(SecurityPrefs.getInstance(getActivity()).isThreatScanInProgress());
	}

	private void updateScanButtonText(final boolean isDownloading) {
		// Show the in-progress text while a scan update is running
		if (isDownloading) {
			threatScanButton.setText(ResourceIds.StringIds.threat_scan_in_progress_button_text);
		} else {
			threatScanButton.setText(ResourceIds.StringIds.scan_for_threats);
		}
	}
	
	/**
	 * Created with the instance and registered in onStart. The getActivity() check drops
	 * broadcasts that arrive after detach; a missing extra reads as false and shows the normal
	 * scan text.
	 */
	private BroadcastReceiver scanUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {	
			if (getActivity() == null || intent == null) {
				return;
			}
			
			final boolean isDownloading = intent.getBooleanExtra(
					"com.renratro.android.extra.intent.security.scan.update",
					false);
			updateScanButtonText(isDownloading);
		}
	};

	protected View.OnClickListener showResetWhitelistDialogListener() {
		return new OnClickListener() {
			@Override
			public void onClick(final View view) {
				showResetWhitelistDialog();
			}
		};
	}

	protected void showResetWhitelistDialog() {
		// create and launch the dialog
		final Intent intent = new Intent(
				getActivity().getApplicationContext(),
				CustomAlertDialogActivity.class);
		// The model is passed as an extra and the same object stays in resetWhitelistDialog until
		// a result arrives. Request code 100 must match the check in onActivityResult.
		intent.putExtra("com.renratro.android.common.ui.dialog.model",
				createResetWhitelistDialog(getActivity()));
		startActivityForResult(intent, 100);
	}

	private CustomAlertDialog createResetWhitelistDialog(final Context context) {
		resetWhitelistDialog = new CustomAlertDialog();
		resetWhitelistDialog.setIcon(ResourceIds.Drawable2.ic_confidential_dialog);
		resetWhitelistDialog.setTitle(context.getString(ResourceIds.StringIds.reset_whitelist));
		resetWhitelistDialog.setMessage(context
				.getString(ResourceIds.StringIds.reset_whitelist_message));
		resetWhitelistDialog.setRightButtonText(context
				.getString(ResourceIds.StringIds.reset_whitelist));
		resetWhitelistDialog.setLeftButtonText(context
				.getString(ResourceIds.StringIds.cancel));
		return resetWhitelistDialog;
	}

	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Only request code 100 is handled here; every result, including this one, is still passed
		// to super.
		if (requestCode == 100) {
			handleDialogResult(resultCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handleDialogResult(final int resultCode) {
		// Result code 100 clears the whitelist and drops the dialog model, 101 only drops it, and
		// any other code leaves resetWhitelistDialog as it is.
		if (resultCode == 100) {
			clearWhitelist(getActivity());
			resetWhitelistDialog = null;
		} else if (resultCode == 101) {
			resetWhitelistDialog = null;
		}
	}

	protected BroadcastReceiver registerProgressReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.ACTION_THREAT_SCAN_PROGRESS);

		// Registered with a filter for the scan progress action only, on the host's
		// LocalBroadcastManager.
		final BroadcastReceiver receiverToDetectScanCompletion = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				// A missing extra reads as false, so progress broadcasts that are not the final
				// one are ignored.
				final boolean progressComplete = intent.getBooleanExtra(
						"com.renratro.android.extra.progress.complete.boolean", false);
				if (progressComplete) {
					// if we're complete, save the scan counts and refresh if
					// in resumed state.
					securityPreferences.setSecurityNumFilesScannedSaved(getFileScanCount());
					securityPreferences.setSecurityNumAppsScannedSaved(getAppScanCount());

					if (isResumed) {
						refreshScanCounts();
					}
				}
			}
		};
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				receiverToDetectScanCompletion, filter);
		return receiverToDetectScanCompletion;
	}

	private void updateScanCounts() {
		// Without a view the update is skipped. The three values are read fresh from SecurityPrefs
		// on each call, not cached.
		if (getView() != null) {
			((TextView) (getView().findViewById(ResourceIds.Id.file_scan_count_status))).setText(String.valueOf(getFileScanCount()));
			((TextView) (getView().findViewById(ResourceIds.Id.app_scan_count_status))).setText(String.valueOf(getAppScanCount()));
			((TextView) (getView().findViewById(ResourceIds.Id.theats_count_status))).setText(String.valueOf(getThreatCount()));
		}
	}

	protected void clearWhitelist(final Context context) {
		try {
			WhitelistStore.getInstance(context).clear();
		} catch (IOException e) {
			// The IOException is logged at debug level and swallowed, so the user gets no error
			// and the whitelist may stay as it was.
			logger.d("Failed to clear whitelist.", e);
		}
	}

	/**
	 * Request a sync
	 * 
	 */
	public void requestSync() {
		// saveSettingsToPrefs calls this at most once per save; whether a sync actually runs is
		// decided by AppHelper.
		AppHelper.syncPropertiesIfNeeded(getActivity());
	}

	private void bindAllListeners() {
		// Listeners are bound on each resume, replacing the ones set on the previous resume.
		bindRealTimeListener();
		bindAutoMediaListener();
		bindTrayListener();
		bindCloudShareListener();
		bindAutoSyncListener();
	}

	private void refreshToggleSettings() {
		// Each toggle gets its text and then its state from the local copy: real time shows
		// autoSyncEnabled, auto media shows scanOnMediaChange, tray shows safeBrowsing, cloud
		// share shows alerts, and the safe browsing view shows scanOnWifi, the same pairings
		// hasPendingChanges uses.
		SyncStatusUi.setToggleText(
                getActivity().getApplicationContext(),
				autoSyncSettings.isAutoSyncEnabled(),
				getRealTimeToggle().getToggleButton());
		getRealTimeToggle().setToggled(autoSyncSettings.isAutoSyncEnabled());

		SyncStatusUi.setToggleText(
                getActivity().getApplicationContext(),
				autoSyncSettings.isScanOnMediaChange(),
				getAutoMediaToggle().getToggleButton());
		getAutoMediaToggle()
				.setToggled(autoSyncSettings.isScanOnMediaChange());

		SyncStatusUi.setToggleText(
                getActivity().getApplicationContext(),
				autoSyncSettings.isSafeBrowsing(),
				getTrayToggle().getToggleButton());
		getTrayToggle().setToggled(autoSyncSettings.isSafeBrowsing());
		// The tray value is also passed to BackupServiceHelper on every refresh, not only when it
		// changes.
		BackupServiceHelper.setBackupEnabled(getActivity(), autoSyncSettings.isSafeBrowsing());
		
		SyncStatusUi.setToggleText(
                getActivity().getApplicationContext(),
				autoSyncSettings.isAlerts(),
				getCloudShareToggle().getToggleButton());
		getCloudShareToggle().setToggled(autoSyncSettings.isAlerts());

		SyncStatusUi.setToggleText(
                getActivity().getApplicationContext(),
				autoSyncSettings.isScanOnWifi(),
				getSafeBrowsingToggle().getToggleButton());
		getSafeBrowsingToggle().setToggled(autoSyncSettings.isScanOnWifi());
	}

	private void refreshScheduleSettings() {
		updateScheduleVisibility();

		// getFrequencyIndex throws for any frequency other than DAILY, WEEKLY or NEVER, so a
		// stored value outside those three stops this refresh.
		final int spinnerCount = getFrequencyIndex(autoSyncSettings.getFrequency());
		getAutoScanSpinner().setSelection(spinnerCount);

		final String day = AutoSyncDayOfWeek.getAutoSyncDayOfWeek(getActivity(), autoSyncSettings.getDayOfWeek());
		// The stored day is turned into its label and found by text in the shared adapter.
		// ArrayAdapter.getPosition returns -1 when the label is not there.
		getDayOfWeekSpinner().setSelection(getDayOfWeekAdapter().getPosition(day));

		// The time enum carries its own spinnerIndex, so the time spinner needs no lookup table.
		getTimeSpinner().setSelection(autoSyncSettings.getTimeOfDay().spinnerIndex);
	}

	private void bindAutoSyncListener() {
		getSafeBrowsingToggle()
				.setCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(final CompoundButton buttonView,
							final boolean isChecked) {
						
						// This view's state is kept in scanOnWifi and stored with
						// setSecuritySafeBrowser.
						autoSyncSettings.setScanOnWifi(isChecked, true);
						
						// The service class is looked up in ImplementationRegistry under
						// SafeBrowserServiceBean on each toggle.
						Class<?> cls = ImplementationRegistry.getInstance().getImplementationClass(SafeBrowserServiceBean.class);
						
						final Intent safeBrowsingService = new Intent(getActivity()
								.getApplicationContext(), cls);
						// Checking always starts the service; unchecking stops it only if
						// ServiceUtil reports that it is running.
						if (isChecked) {
							getActivity().startService(
									safeBrowsingService);
						} else if (ServiceUtil.isServiceRunning(
								getActivity(),
								cls)) {
							getActivity().stopService(
									safeBrowsingService);
						} 
						// Save and reload run only when the local copy differs from the
						// preferences. The reload leaves the two equal again, so the next edit is
						// compared from a clean state.
						if (hasPendingChanges()) {
							saveSettingsToPrefs();
							loadSettingsFromPrefs();
						}
						// The text follows isChecked directly, not the stored value.
						SyncStatusUi.setToggleText(
                                getActivity()
										.getApplicationContext(),
										isChecked,
										getSafeBrowsingToggle()
												.getToggleButton());
					}
				});
	}

	private void bindRealTimeListener() {
		getRealTimeToggle().setCheckedChangeListener(
				new OnCheckedChangeListener() {
					public void onCheckedChanged(final CompoundButton buttonView,
							final boolean isChecked) {
						// The real time toggle drives autoSyncEnabled, which is stored with
						// setSecurityScanRealtime.
						autoSyncSettings.setAutoSyncEnabled(isChecked,
								true);
						if (hasPendingChanges()) {
							saveSettingsToPrefs();
							loadSettingsFromPrefs();
						}
						SyncStatusUi.setToggleText(
                                getActivity()
										.getApplicationContext(),
										isChecked,
										getRealTimeToggle()
												.getToggleButton());
					}
				});
	}

	private void bindAutoMediaListener() {
		getAutoMediaToggle().setCheckedChangeListener(
				new OnCheckedChangeListener() {
					public void onCheckedChanged(final CompoundButton buttonView,
							final boolean isChecked) {
						// The auto media toggle drives scanOnMediaChange, stored with
						// setSecurityScanIfMediaChanged.
						autoSyncSettings.setScanOnMediaChange(isChecked,
								true);
						if (hasPendingChanges()) {
							saveSettingsToPrefs();
							loadSettingsFromPrefs();
						}
						SyncStatusUi.setToggleText(
                                getActivity()
										.getApplicationContext(),
										isChecked,
										getAutoMediaToggle()
												.getToggleButton());
					}
				});
	}

	private void bindTrayListener() {
		getTrayToggle().setCheckedChangeListener(
				new OnCheckedChangeListener() {
					public void onCheckedChanged(final CompoundButton buttonView,
							final boolean isChecked) {
						// The tray toggle drives safeBrowsing, stored with setSecurityTrayicon.
						autoSyncSettings.setSafeBrowsing(isChecked, true);
						if (hasPendingChanges()) {
							saveSettingsToPrefs();
							loadSettingsFromPrefs();
						}
						SyncStatusUi.setToggleText(
                                getActivity()
										.getApplicationContext(),
										isChecked, getTrayToggle()
												.getToggleButton());
					}
				});
	}

	private void bindCloudShareListener() {
		getCloudShareToggle().setCheckedChangeListener(
				new OnCheckedChangeListener() {
					public void onCheckedChanged(final CompoundButton buttonView,
							final boolean isChecked) {
						// The cloud share toggle drives alerts, stored with setSecurityCloudav.
						autoSyncSettings.setAlerts(isChecked, true);
						if (hasPendingChanges()) {
							saveSettingsToPrefs();
							loadSettingsFromPrefs();
						}
						SyncStatusUi.setToggleText(
                                getActivity()
										.getApplicationContext(),
										isChecked,
										getCloudShareToggle()
												.getToggleButton());
					}
				});
	}

	private void bindScheduleSpinners() {
		// Positions in this array must follow getFrequencyIndex, which maps DAILY to 0, WEEKLY to
		// 1 and NEVER to 2, or the spinner shows the wrong frequency.
		ArrayAdapter<CharSequence> adapterScanSchedule = ArrayAdapter
				.createFromResource(getActivity(),
						ResourceIds.ArrayResources.string_array_backup_frequency, ResourceIds.LayoutIds.simple_spinner_item);
		adapterScanSchedule
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		getAutoScanSpinner().setAdapter(adapterScanSchedule);

		getAutoScanSpinner().setOnItemSelectedListener(
				new OnItemSelectedListener() {
					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int pos, final long id) {
						// A later callback turns the selected position into a frequency, saves it
						// at once and updates which schedule rows are shown.
						if (frequencySpinnerInitialized) {
							autoSyncSettings
									.setFrequency(
											AutoSyncFrequency.generateAutoSyncFrequencyFromIndex(getAutoScanSpinner()
													.getSelectedItemPosition()),
											true);
							// Persist change immediately
							saveSettingsToPrefs();
							updateScheduleVisibility();
						} else {
							frequencySpinnerInitialized = true;
						}

						// Right after a save this is normally false; the reload only runs if
						// something still differs from the preferences.
						if (hasPendingChanges()) {
							loadSettingsFromPrefs();
						}
					}

					public void onNothingSelected(final AdapterView<?> parent) {
						// Do nothing
					}
				});

		// bind day spinner
		getDayOfWeekAdapter().setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		getDayOfWeekSpinner().setAdapter(getDayOfWeekAdapter());
		getDayOfWeekSpinner().setOnItemSelectedListener(
				new OnItemSelectedListener() {

					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long id) {
						// The selected label is turned back into the day enum; unlike frequency,
						// it is saved only through the pending-changes check below.
						if (daySpinnerInitialized) {
							autoSyncSettings.setDayOfWeek(AutoSyncDayOfWeek
									.getAutoSyncDayOfWeek((String) getDayOfWeekAdapter()
											.getItem(getDayOfWeekSpinner()
													.getSelectedItemPosition())), true);
						} else {
							daySpinnerInitialized = true;
						}
						if (hasPendingChanges()) {
							saveSettingsToPrefs();
							loadSettingsFromPrefs();
						}
					}

					public void onNothingSelected(final AdapterView<?> parent) {
						// Do nothing
					}
				});

		// bind time of day spinner
		ArrayAdapter<CharSequence> adapterTimeOfDay = ArrayAdapter
				.createFromResource(getActivity(),
						ResourceIds.ArrayResources.string_array_backup_times, ResourceIds.LayoutIds.simple_spinner_item);
		adapterTimeOfDay
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		getTimeSpinner().setAdapter(adapterTimeOfDay);
		getTimeSpinner().setOnItemSelectedListener(
				new OnItemSelectedListener() {

					public void onItemSelected(final AdapterView<?> parent,
							final View view, final int position, final long id) {
						// The selected position is turned into a time through
						// AutoSyncTimeOfDay.getBySpinnerIndex, the reverse of the spinnerIndex
						// used in refreshScheduleSettings.
						if (timeSpinnerInitialized) {

							autoSyncSettings
									.setTimeOfDay(
											AutoSyncTimeOfDay
													.getBySpinnerIndex(getTimeSpinner()
															.getSelectedItemPosition()),
											true);
						} else {
							timeSpinnerInitialized = true;
						}
						if (hasPendingChanges()) {
							saveSettingsToPrefs();
							loadSettingsFromPrefs();
						}
					}

					public void onNothingSelected(final AdapterView<?> parent) {
						// Do nothing
					}
				});
	}

	protected ArrayAdapter<CharSequence> getDayOfWeekAdapter() {
		// Created once and reused, so the adapter set on the spinner and the one used by
		// getPosition are the same object.
		if (dayOfWeekAdapter == null) {
			dayOfWeekAdapter = ArrayAdapter
					.createFromResource(getActivity(),
							ResourceIds.ArrayResources.STRINGARRAY_DAY, ResourceIds.LayoutIds.simple_spinner_item);
		}
		return dayOfWeekAdapter;
	}

	/**
	 * Each local field is compared against the same preference getter that loadSettingsFromPrefs
	 * reads it from (scanOnMediaChange with scanIfMediaChanged, safeBrowsing with trayicon, alerts with
	 * cloudav, scanOnWifi with safeBrowser). Change one pairing here, in
	 * loadSettingsFromPrefs or in saveSettingsToPrefs, and the others must follow, or a setting
	 * reports a pending change forever or never.
	 */
	protected boolean hasPendingChanges() {
		// Eight fields are compared. For example, a local frequency of WEEKLY against a stored
		// DAILY returns true even if every toggle matches.
		boolean retVal = false;
		if (!autoSyncSettings.getFrequency().equals(
				securityPreferences.getSecurityScanFrequency())
				|| !autoSyncSettings.getDayOfWeek().equals(
						securityPreferences.getSecurityScanDayOfWeek())
				|| !autoSyncSettings.getTimeOfDay().equals(
						securityPreferences.getSecurityScanTimeOfDay())
				|| autoSyncSettings.isScanOnMediaChange() != securityPreferences
						.isSecurityScanIfMediaChanged()
				|| autoSyncSettings.isSafeBrowsing() != securityPreferences
						.isSecurityTrayicon()
				|| autoSyncSettings.isAlerts() != securityPreferences
						.isSecurityCloudav()
				|| autoSyncSettings.isScanOnWifi() != securityPreferences
						.isSecuritySafeBrowser()
				|| autoSyncSettings.isAutoSyncEnabled() != securityPreferences
						.isSecurityScanRealtime()) {
			retVal = true;
		}
		return retVal;
	}

	protected void loadSettingsFromPrefs() {
		// Every local field is overwritten with its stored value; each setter gets false, unlike
		// the listeners, which pass true.
		autoSyncSettings.setDayOfWeek(
                securityPreferences.getSecurityScanDayOfWeek(), false
		);
		autoSyncSettings.setFrequency(
				securityPreferences.getSecurityScanFrequency(), false);
		autoSyncSettings.setTimeOfDay(
				securityPreferences.getSecurityScanTimeOfDay(), false);
		autoSyncSettings
				.setScanOnMediaChange(securityPreferences.isSecurityScanIfMediaChanged(),
						false);
		autoSyncSettings.setSafeBrowsing(
                securityPreferences.isSecurityTrayicon(), false
		);
		autoSyncSettings.setHealthScan(
                securityPreferences.isSecurityNotifyDownload(), false
		);
		autoSyncSettings
				.setAlerts(
                        securityPreferences.isSecurityCloudav(),
						false);
		autoSyncSettings.setScanOnWifi(securityPreferences
				.isSecuritySafeBrowser(), false);
		autoSyncSettings.setAutoSyncEnabled(
                securityPreferences.isSecurityScanRealtime(), false
		);
	}

	protected void saveSettingsToPrefs() {
		// Each field is written only when its changed flag is set; the flags come from
		// AutoSyncSettings.
		boolean requestSync = false;
		if (autoSyncSettings.alertsChanged()) {
			securityPreferences
					.setSecurityCloudav(autoSyncSettings.isAlerts());
			requestSync = true;
		}
		if (autoSyncSettings.autoSyncChanged()) {
			securityPreferences.setSecurityScanRealtime(autoSyncSettings
					.isAutoSyncEnabled());
			requestSync = true;
		}
		if (autoSyncSettings.safeBrowsingChanged()) {
			securityPreferences.setSecurityTrayicon(
                    autoSyncSettings.isSafeBrowsing());
			requestSync = true;
		}
		if (autoSyncSettings.scanOnMediaChangeChanged()) {
			securityPreferences.setSecurityScanIfMediaChanged(autoSyncSettings
					.isScanOnMediaChange());
			requestSync = true;
		}
		if (autoSyncSettings.frequencyChanged()) {
			// The old schedule value is stored before the new one overwrites it; swapping the two
			// lines would store the new value twice.
			securityPreferences
					.setOldSecurityScanFrequency(securityPreferences
							.getSecurityScanFrequency());
			securityPreferences.setSecurityScanFrequency(autoSyncSettings
					.getFrequency());
			requestSync = true;
		}
		if (autoSyncSettings.dayOfWeekChanged()) {
			securityPreferences
					.setOldSecurityScanDayOfWeek(securityPreferences
							.getSecurityScanDayOfWeek());
			securityPreferences.setSecurityScanDayOfWeek(autoSyncSettings
					.getDayOfWeek());
			requestSync = true;
		}
		if (autoSyncSettings.timeOfDayChanged()) {
			securityPreferences.setOldSecurityScanTimeOfDay(securityPreferences
					.getSecurityScanTimeOfDay());
			securityPreferences.setSecurityScanTimeOfDay(autoSyncSettings
					.getTimeOfDay());
			requestSync = true;
		}
		if (autoSyncSettings.scanOnWifiChanged()) {
			securityPreferences.setSecuritySafeBrowser(autoSyncSettings
					.isScanOnWifi());
			requestSync = true;
		}

		// For example, if the day and the time both changed, both are written and requestSync
		// still runs only once.
		if (requestSync) {
			requestSync();
		}
	}

	private void updateScheduleVisibility() {
		AutoSyncFrequency frequency = autoSyncSettings.getFrequency();
		// NEVER hides both schedule rows, WEEKLY shows both and DAILY shows only the time row; any
		// other value leaves visibility unchanged.
		if (frequency == AutoSyncFrequency.NEVER) {
			setDayOfWeekVisibility(View.GONE);
			setTimeVisibility(View.GONE);
		} else if (frequency == AutoSyncFrequency.WEEKLY) {
			setDayOfWeekVisibility(View.VISIBLE);
			setTimeVisibility(View.VISIBLE);
		} else if (frequency == AutoSyncFrequency.DAILY) {
			setDayOfWeekVisibility(View.GONE);
			setTimeVisibility(View.VISIBLE);
		}
	}

	/**
	 * Apply configured flags to hide/show each UI element.
	 */
	protected void applyConfigurationVisibility() {
		if (getView() == null) {
			return;
		}

		ConfigurationManager config = ConfigurationManager.getInstance();
		// Configuration is refreshed first so the flags below are current. Both flags default to
		// true, so the views stay visible when a flag is absent.
		config.refresh();

		if (!config.get("ShowSafeBrowsing", Boolean.class, true)) {
			final SecurityPrefs securityPreferences = SecurityPrefs
					.getInstance(getActivity());
			// The preference is turned off directly, bypassing the local copy, before the row and
			// its divider line are hidden.
			securityPreferences.setSecuritySafeBrowser(false);
			View safeBrowsing = getView().findViewById(ResourceIds.Id.safe_browsing);
			safeBrowsing.setVisibility(View.GONE);
			View lineUnderSafeBrowsing = getView().findViewById(ResourceIds.Id.line_under_safe_browsing);
			lineUnderSafeBrowsing.setVisibility(View.GONE);
		}

		if (!config.get("showSecurityFragmentCloudActivityShareButton", Boolean.class, true)) {
			// The cloud share toggle is switched on before it is hidden, so the hidden toggle
			// keeps the on state.
			getCloudShareToggle().setToggled(true);
			getCloudShareToggle().setVisibility(View.GONE);
		}
	}
	
	private void updateThreatStatus() {
		if (getView() == null) {
			return;
		}
		
		final TextView lastScanResult = (TextView) getView().findViewById(
				ResourceIds.Id.threat_value);

		// Checks run in order: an incomplete signature download shows the install error in brown,
		// a missing last scan time shows run-scan in brown, and otherwise protected is shown in
		// green.
		if (!securityPreferences.isThreatSigFileDownloadComplete()) {
			lastScanResult.setText(ResourceIds.StringIds.install_error_status);
			lastScanResult
					.setTextColor(getResources()
							.getColor(
									ResourceIds.ColorResources.BG_BROWN));
		} else if (securityPreferences.getSecurityLastScanTime() == null) {
			lastScanResult.setText(ResourceIds.StringIds.run_scan_status);
			lastScanResult
					.setTextColor(getResources()
							.getColor(
									ResourceIds.ColorResources.BG_BROWN));
		} else {
			lastScanResult.setText(ResourceIds.StringIds.protected_text);
			lastScanResult.setTextColor(getResources().getColor(ResourceIds.ColorResources.COLOR_GREEN));
		}
	}

	public void showSecurityHelp() {
		// landscape mode for security tab in tablet mode, then show the help
		final WebView helpWebView = (WebView) getView().findViewById(
				ResourceIds.Id.security_dynamic_help);
		// Called from onResume only in landscape on a non-phone device. The page is loaded by
		// SyncStatusUi under the name help_security.
		SyncStatusUi.loadWebPage(getActivity()
				.getApplicationContext(), helpWebView, "help_security");
	}

	protected void refreshScanCounts() {
		// The progress receiver, onResume and the counts refresh go through this protected method
		// rather than updateScanCounts.
		updateScanCounts();
	}

	protected ToggleSettingView getSafeBrowsingToggle() {
		// Like the other view getters below, it looks the view up again on every call and needs
		// getView() to be non-null.
		return (ToggleSettingView) getView().findViewById(ResourceIds.Id.safe_browsing);
	}

	protected SpinnerSettingView getAutoScanSpinner() {
		return (SpinnerSettingView) getView().findViewById(ResourceIds.Id.auto_scan_layout);
	}

	protected SpinnerSettingView getDayOfWeekSpinner() {
		return (SpinnerSettingView) getView().findViewById(ResourceIds.Id.scan_day_of_week_layout);
	}

	protected SpinnerSettingView getTimeSpinner() {
		return (SpinnerSettingView) getView().findViewById(ResourceIds.Id.scan_time_layout);
	}

	protected ToggleSettingView getRealTimeToggle() {
		return (ToggleSettingView) getView().findViewById(
				ResourceIds.Id.real_time_scan_layout);
	}

	protected ToggleSettingView getAutoMediaToggle() {
		return (ToggleSettingView) getView().findViewById(
				ResourceIds.Id.auto_media_scan_layout);
	}

	protected ToggleSettingView getTrayToggle() {
		return (ToggleSettingView) getView().findViewById(
				ResourceIds.Id.tray_notification_layout);
	}

	protected ToggleSettingView getCloudShareToggle() {
		return (ToggleSettingView) getView().findViewById(
				ResourceIds.Id.cloud_share_layout);
	}

	protected ButtonSettingView getClearWhitelistButton() {
		return (ButtonSettingView) getView().findViewById(
				ResourceIds.Id.clear_whitelist_button);
	}

	private void setDayOfWeekVisibility(int visibility) {
		getDayOfWeekSpinner().setVisibility(visibility);
	}

	private void setTimeVisibility(int visibility) {
		getTimeSpinner().setVisibility(visibility);
	}

	private int getFileScanCount() {
		// Counts are read from SecurityPrefs, so they show whatever the scanner last stored.
		return securityPreferences.getSecurityNumFilesScanned();
	}

	private int getAppScanCount() {
		return securityPreferences.getSecurityNumAppsScanned();
	}

	private int getThreatCount() {
		return securityPreferences.getThreatsDetected();
	}

	private int getFrequencyIndex(AutoSyncFrequency autoSyncFrequency) {
		// For example, WEEKLY returns 1, which refreshScheduleSettings uses directly as the
		// frequency spinner position.
		int frequencyIndex = 0;
		switch (autoSyncFrequency) {
			case DAILY:
				frequencyIndex = 0;
				break;
			case WEEKLY:
				frequencyIndex = 1;
				break;
			case NEVER:
				frequencyIndex = 2;
				break;
			default:
				// Any value outside the three known frequencies throws here instead of picking a
				// position.
				throw new RuntimeException("Invalid frequency index!: " + autoSyncFrequency);
		}
		
		return frequencyIndex;
	}

	@Override
	public int getTitleResId() {
		return ResourceIds.StringIds.main_menu_feature_security;
	}
	
	protected SubmitProcessButton getEnablePermissionButton() {
		return (SubmitProcessButton) getView().findViewById(ResourceIds.Id.enable_permission_button);
	}

	public void setupPermissionButton() {
        // Opens the permission guide with the storage permission group as its extra; NEW_TASK with
        // SINGLE_TOP reuses the guide if it is already on top.
        getEnablePermissionButton().setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(final View view) {
	            Intent intent = new Intent(getActivity(), PermissionSetupGuideActivity.class);
	            intent.putExtra("checkPermissionExtra",
	                    "android.permission-group.STORAGE");
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            startActivity(intent);
	        }
        });	
	}
}
