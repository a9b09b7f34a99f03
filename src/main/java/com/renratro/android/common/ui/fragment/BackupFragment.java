/*
 * Drives the backup settings screen: three file-type toggles, network and charging radios,
 * frequency, day and battery spinners, storage and status labels, and one button that starts a
 * backup or stops a running one. onStart looks up views, builds an AutoSyncController bound to
 * those widgets and creates the broadcast receivers. onResume refreshes every widget and registers
 * the receivers. onPause unregisters them, and onStop releases the controller, so onStart must run
 * before onResume. The real-time flag from the sync SyncSettings singleton picks between a live
 * pending-count layout and a scheduled-backup layout with spinners and a start button.
 */
package com.renratro.android.common.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.activity.SurveyActivity;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.service.beans.SyncBackupServiceBean;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.activities.PermissionSetupGuideActivity;
import com.renratro.android.common.ui.backup.AbstractSyncProgressActivity;
import com.renratro.android.common.ui.backup.AutoSyncController;
import com.renratro.android.common.ui.orientation.SyncStatusUi;
import com.renratro.android.common.ui.views.RadioSettingView;
import com.renratro.android.common.ui.views.SpinnerSettingView;
import com.renratro.android.common.ui.views.ToggleSettingView;
import com.renratro.android.common.ui.views.buttons.iml.SubmitProcessButton;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.common.util.SurveyLauncher;
import com.renratro.android.common.util.SyncMaskUtil;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.survey.reporting.Survey;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.service.SyncBackupService;
import com.renratro.android.sync.util.AutoSyncAlarmScheduler;
import com.renratro.android.sync.util.SyncProgressCodes;
import com.renratro.android.sync.util.SyncScheduler;
import com.renratro.android.util.enums.AutoSyncBatteryLevel;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFileTypes;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.DeviceUtils;
import com.renratro.android.util.util.SizeUtils;
import com.renratro.android.util.util.SpanUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Fragment to handle display and initialization of a Sync request.
 */
public class BackupFragment extends AbstractStartSyncFragment
{
	/**
	 * The shown code calls a() to log at debug level on the stop-button receiver, b() for the
	 * chosen checkboxes and c() for an unknown battery position.
	 */
	private static final Logger LOG = LoggerFactory.a(BackupFragment.class);

	/**
	 * Created in onStart before refreshSettings runs, because the spinner listeners read it when
	 * they are constructed.
	 */
	protected SyncSettings settings;

	protected ScrollView scrollView;
	protected RelativeLayout permissionLayout;
	protected SubmitProcessButton enablePermissionButton;

	private AutoSyncController settingsController;

	private FrequencySpinnerListener frequencyListener;

	private BroadcastReceiver syncStatusReceiver;
	private BroadcastReceiver refreshReceiver;
	private BroadcastReceiver syncRunningReceiver;

	/**
	 * Set once launchSync has opened the progress screen, and read by the sync-complete receiver
	 * to hold back the success survey. It is volatile so a write from one thread is seen by the
	 * receiver callback.
	 */
	private volatile boolean syncLaunched;

	/**
	 * The content mask built by the start button; it stays -1 until the first click with the
	 * service idle, and getNetworkFlags returns it as is.
	 */
	private int selectedSources = -1;

	@Override
	public int getTitleResId()
	{
		return ResourceIds.StringIds.main_menu_feature_backup;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(ResourceIds.LayoutIds.backup_fragment, container, false);
	}

	/**
	 * The controller is dropped here and rebuilt in the next onStart. The receivers that call into
	 * it are unregistered in onPause, which runs before onStop.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		settingsController.release();
		settingsController = null;
	}

	/**
	 * Setup order matters: the controller needs the toggle, radio and spinner views, and the
	 * receivers only reach settings once onResume registers them, so settings can be created after
	 * them.
	 */
	@Override
	public void onStart()
	{
		super.onStart();

		scrollView = (ScrollView) getView().findViewById(ResourceIds.Id.backup_scroll);

		permissionLayout = (RelativeLayout) getView().findViewById(ResourceIds.Id.enable_permission_relative);
		TextView title = (TextView) getView().findViewById(ResourceIds.Id.header_permission_title);
		title.setText(ResourceIds.StringIds.backup_title);
		title.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.Drawable2.backup_cloud,0,0,0);

		enablePermissionButton = getEnablePermissionButton();
		setupPermissionButton();

		// Initialize the settings controller so it can bind listeners etc tied to Preferences
		settingsController = new AutoSyncController(getActivity().getApplicationContext(), contactsToggle().getToggleButton(), photosToggle().getToggleButton(),
				videosToggle().getToggleButton(), alwaysSetting().getRadioButton(), chargingSetting().getRadioButton(), wifiOnlySetting().getRadioButton(),
				allNetworksSetting().getRadioButton(), frequencySpinner().getSpinner(), dayOfWeekSpinner().getSpinner(), batteryLevelSpinner().getSpinner());

		refreshReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				refreshToggles();
			}
		};

		// Handles three actions. UPDATE_CLOUD_STATUS only rewrites the cloud label. STATUS_CHANGED
		// and SYNC_COMPLETE refresh the status and toggles. SYNC_COMPLETE may also show the
		// success survey and clears the restore counters.
		syncStatusReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (intent.getAction().equals(AppConstants.ACTION_UPDATE_CLOUD_STATUS))
				{
					SyncStatusUi.setBackupStatusText(getActivity().getApplicationContext(), cloudIconLabel());
				}
				else
				{
					updateBackupStatus();
					refreshToggles();
					if (intent.getAction().equals(AppConstants.ACTION_SYNC_COMPLETE))
					{
						// The survey shows only when the error extra is missing or false and no
						// sync was just launched from this screen. A null extras bundle counts as
						// no errors.
						if ((intent.getExtras() == null ||
								!intent.getExtras().getBoolean("com.renratro.android.extra.synccomplete.witherrors", false)) &&
								!BackupFragment.this.syncLaunched) // Only show it if we are not just going into a sync
						{
							showSyncSuccessSurvey();
						}
						// Reset counters whether or not the sync had errors
						settings.setRestoreContactsCount(0);
						settings.setRestoreImagesCount(0);
						settings.setRestoreVideosCount(0);
					}
				}
			}
		};

		settings = SyncSettings.create(getActivity().getApplicationContext());

		// Calling setVisibility(VISIBLE) on a ViewStub inflates its layout. Once inflated the stub
		// leaves the hierarchy, so later lookups return null and the null checks skip it.
		if (com.renratro.android.sync.util.SyncSettings.getInstance().isUseRealTimeSync())
		{
			if (realtimeHeaderStub() != null)
			{
				realtimeHeaderStub().setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (nonRealtimeHeaderStub() != null)
			{
				nonRealtimeHeaderStub().setVisibility(View.VISIBLE);
			}
		}

		if (com.renratro.android.sync.util.SyncSettings.getInstance().isUseRealTimeSync())
		{
			settingsController.updateConnectionTypeButtons();
		}

		// With the stop-button option on, the start button is turned into a stop button here. In
		// scheduled mode, refreshSettings then binds StartSyncClickListener to the same button and
		// replaces this listener.
		if (com.renratro.android.sync.util.SyncSettings.getInstance().isShowRealTimeSyncStopButton())
		{
			// Registered in onResume only under the same option, so it stays null and unregistered
			// when the option is off.
			syncRunningReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					LOG.a("SyncRunningBroadcastReceiver on receive: " + intent.toString());
					LOG.a("Intent action: " + intent.getAction());
					refreshStopButton();
					updateBackupStatus();
				}
			};


			getStartBackupButton().setText(ResourceIds.StringIds.stop_sync);
			getStartBackupButton().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					getStartBackupButton().setText(ResourceIds.StringIds.cancelling_ellipsis);
					// Uses the service class registered for SyncBackupServiceBean, or SyncBackupService
					// when none is registered.
					Class<?> cls = ImplementationRegistry.getInstance()
							.getImplementationClass(SyncBackupServiceBean.class);
					if (cls == null)
					{
						cls = SyncBackupService.class;
					}
					// stopService returns true only when a matching service was running and is now
					// stopped. Only then are all file types switched off and the toggles redrawn.
					if (getActivity().getApplicationContext().stopService(new Intent(getActivity().getApplicationContext(), cls)))
					{
						settingsController.setFileTypes(AutoSyncFileTypes.NONE);
						refreshToggles();
					}
				}
			});
		}
		// When the runtime-permission option is on and storage access is missing, the settings
		// scroll view is swapped for the permission prompt. onResume repeats the check, so the
		// settings come back after the user grants access.
		if(ConfigurationManager.getInstance().get("Android_M_Permission",Boolean.class,false)
				&& !PermissionUtil.hasPermission(getActivity().getApplicationContext(), "android.permission-group.STORAGE")){
			scrollView.setVisibility(View.GONE);
			permissionLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the button with stop text while the sync service runs and hides it otherwise. Its
	 * visibility thus follows the service rather than the mode's layout.
	 */
	private void refreshStopButton(){
		if (SyncScheduler.isSyncServiceRunning(getActivity().getApplicationContext()))
		{
			getStartBackupButton().setText(ResourceIds.StringIds.stop_sync);
			getStartBackupButton().setVisibility(View.VISIBLE);
		}
		else
		{
			getStartBackupButton().setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the help_backup page into the help WebView. It does nothing once the fragment has no
	 * view.
	 */
	public void unregisterBatteryReceiver()
	{
		if (getView() != null)
		{
			WebView webView = (WebView) getView().findViewById(ResourceIds.Id.backup_dynamic_help);
			SyncStatusUi.loadWebPage(getActivity().getApplicationContext(), webView, "help_backup");
		}
	}

	/**
	 * refreshSettings runs before the receivers are registered, so the screen is current before
	 * any broadcast can update it.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		refreshSettings();

		IntentFilter statusFilter = new IntentFilter();
		statusFilter.addAction(AppConstants.ACTION_SYNC_STATUS_CHANGED);
		statusFilter.addAction(AppConstants.ACTION_SYNC_COMPLETE);
		statusFilter.addAction(AppConstants.ACTION_UPDATE_CLOUD_STATUS);
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(syncStatusReceiver, statusFilter);

		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(refreshReceiver, new IntentFilter(AppConstants.ACTION_SYNC_PROGRESS));

		// This filter also listens for SYNC_PROGRESS, so the stop button tracks progress updates
		// as well as status changes.
		if (com.renratro.android.sync.util.SyncSettings.getInstance().isShowRealTimeSyncStopButton())
		{
			IntentFilter syncRunningIntentFilter = new IntentFilter();
			syncRunningIntentFilter.addAction(AppConstants.ACTION_SYNC_STATUS_CHANGED);
			syncRunningIntentFilter.addAction(AppConstants.ACTION_SYNC_COMPLETE);
			syncRunningIntentFilter.addAction(AppConstants.ACTION_UPDATE_CLOUD_STATUS);
			syncRunningIntentFilter.addAction(AppConstants.ACTION_SYNC_PROGRESS);
			LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(syncRunningReceiver, syncRunningIntentFilter);
		}

		if(ConfigurationManager.getInstance().get("Android_M_Permission",Boolean.class,false)){
			boolean perm = PermissionUtil.hasPermission(getActivity().getApplicationContext(), "android.permission-group.STORAGE");
			if(perm){
				scrollView.setVisibility(View.VISIBLE);
				permissionLayout.setVisibility(View.GONE);
			}else{
				scrollView.setVisibility(View.GONE);
				permissionLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Real-time mode shows the real-time settings and hides the start button. Scheduled mode shows
	 * the auto-sync settings, the spinners and the start button. Both then bind the toggles,
	 * radios, status and storage label.
	 */
	protected void refreshSettings()
	{
		if (com.renratro.android.sync.util.SyncSettings.getInstance().isUseRealTimeSync())
		{
			setViewVisibility(ResourceIds.Id.backup_realtimesync_settings_layout, View.VISIBLE);
			setViewVisibility(ResourceIds.Id.backup_autosync_settings_layout, View.GONE);
			setViewVisibility(ResourceIds.Id.button_start_backup, View.GONE);

			settingsController.updateConnectionTypeButtons();

			if (realtimeHeaderStub() != null)
			{
				realtimeHeaderStub().setVisibility(View.VISIBLE);
			}
		}
		else
		{
			setViewVisibility(ResourceIds.Id.backup_realtimesync_settings_layout, View.GONE);
			setViewVisibility(ResourceIds.Id.backup_autosync_settings_layout, View.VISIBLE);
			setViewVisibility(ResourceIds.Id.button_start_backup, View.VISIBLE);

			if (nonRealtimeHeaderStub() != null)
			{
				nonRealtimeHeaderStub().setVisibility(View.VISIBLE);
			}
			// The frequency spinner is set up before setupToggles. The toggle listener calls
			// applyFrequencySelection, which reads the frequencyListener created here.
			setupFrequencySpinner();
			setupDayOfWeekSpinner();
			setupBatteryLevelSpinner();
			bindStartButton();
		}

		setupToggles();
		settingsController.updateConnectionTypeButtons();
		settingsController.updateChargingButtons();
		updateBackupStatus();

		// The real-time branch hides the start button, but updateStorageLabel, called next, shows
		// it again through refreshStopButton while the sync service runs.
		refreshToggles();
		updateStorageLabel();

		// In landscape on these devices the help page is shown next to the settings
		if (getView() != null
				&& getView().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& DeviceUtils.isNonPhoneDevice(getView().getContext()))
		{
			unregisterBatteryReceiver();
		}
	}


	/**
	 * INVISIBLE hides the free-space text but keeps its room in the layout.
	 */
	protected void updateStorageLabel()
	{
		if(!ConfigurationManager.getInstance().get("ShowBackupFreeSpace", Boolean.class,true)){
			storageCapacityText().setVisibility(View.INVISIBLE);
		}
		// Check if sync is running
		if (com.renratro.android.sync.util.SyncSettings.getInstance().isShowRealTimeSyncStopButton())
		{
			refreshStopButton();
		}

	}

	/**
	 * Skips silently when the fragment has no view or the id is not in this layout.
	 */
	private void setViewVisibility(int id, int visibility)
	{
		if (getView() != null)
		{
			View view = getView().findViewById(id);
			if(view != null)
				view.setVisibility(visibility);
		}
	}


	private void bindStartButton()
	{
		getStartBackupButton().setOnClickListener(new StartSyncClickListener());
		updateStartButtonState();
	}

	/**
	 * Enable/Disable the button depending on whether any file type is selected for backup.
	 */
	protected void updateStartButtonState()
	{
		final boolean isEnabled = AutoSyncFileTypes.NONE != settings.getAutoSyncFileTypes();
		final int color;
		if (isEnabled)
		{
			color = ResourceIds.ColorResources.COLOR_WHITE;
		}
		else
		{
			color = ResourceIds.ColorResources.BG_GRAY;
		}

		final Button startButton = getStartBackupButton();

		startButton.setEnabled(isEnabled);
		startButton.setTextColor(getResources().getColor(color));
	}

	/**
	 * A positive nwFlags is stored as the sync content first. The start button passes 0 when the
	 * service already runs, so the stored content is kept and only the progress screen opens.
	 */
	@Override
	protected void launchSync(int nwFlags)
	{
		if (nwFlags > 0)
		{
			settings.setSyncContent(nwFlags);
		}

		getActivity().overridePendingTransition(0, 0);
		Intent intent = new Intent(getActivity(), getSyncActivity());
		intent.putExtra("com.renratro.android.extra.sync.content", true);
		intent.putExtra("com.renratro.android.extra.network.settings.error.dialogs.on", networkDialogsOn);
		intent.putExtra("com.renratro.android.extra.battery.error.dialogs.on", batteryDialogsOn);
		intent.putExtra("com.renratro.android.extra.sync.direction", SyncDirection.Sync.name());
		// When the hosting activity's intent carries the sync UI intent, the whole extras bundle
		// of that intent is forwarded under the same key.
		if(getActivity().getIntent().getParcelableExtra("com.renratro.android.extra.sync.ui.intent") != null)
			intent.putExtra("com.renratro.android.extra.sync.ui.intent",getActivity().getIntent().getExtras());

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// A negative request code means no result comes back to onActivityResult.
		startActivityForResult(intent, -1);
		syncLaunched = true;
	}

	/**
	 * The progress activity is the class registered for AbstractSyncProgressActivity in
	 * ImplementationRegistry.
	 */
	@Override
	protected Class<?> getSyncActivity()
	{
		return ImplementationRegistry.getInstance().getImplementationClass(AbstractSyncProgressActivity.class);
	}

	@Override
	protected int getNetworkFlags()
	{
		return selectedSources;
	}

	/**
	 * Every accessor below looks up its view on each call, so it needs getView() to be non-null:
	 * after onCreateView and before the view is destroyed.
	 */
	protected Button getStartBackupButton()
	{
		return (Button) getView().findViewById(ResourceIds.Id.button_start_backup);
	}

	/**
	 * The controller sets the stored level only after the adapter and listener are attached, so
	 * that selection reaches the listener. The listener skips it when it equals the stored level.
	 */
	private void setupBatteryLevelSpinner()
	{
		batteryLevelSpinner().setTitle(ResourceIds.StringIds.battery_leveltext);
		// Set icons
		batteryLevelSpinner().setIcon(ResourceIds.Drawable2.ic_battery_level);

		// Adapter positions 0, 1 and 2 must stay in step with the switch in
		// BatteryLevelSpinnerListener.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(), ResourceIds.ArrayResources.values_battery_level, ResourceIds.LayoutIds.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		batteryLevelSpinner().setAdapter(adapter);
		batteryLevelSpinner().setOnItemSelectedListener(new BatteryLevelSpinnerListener());
		settingsController.updateBatteryLevelSpinner();
	}

	private void setupDayOfWeekSpinner()
	{
		dayOfWeekSpinner().setTitle(ResourceIds.StringIds.backup_frequency);
		// Set icons
		dayOfWeekSpinner().setIcon(ResourceIds.Drawable2.ic_cal);

		// Positions are turned into days by AutoSyncDayOfWeek.generateAutoSyncDayOfWeekFromIndex,
		// so the resource array order must match it.
		ArrayAdapter<CharSequence> dayAdapter =
				ArrayAdapter.createFromResource(getActivity(), ResourceIds.ArrayResources.STRINGARRAY_DAY, ResourceIds.LayoutIds.simple_spinner_item);
		dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dayOfWeekSpinner().setAdapter(dayAdapter);
		dayOfWeekSpinner().setOnItemSelectedListener(new DayOfWeekSpinnerListener());
		settingsController.updateDayOfWeekSpinner();
	}

	/**
	 * Shows the survey for opting out of automatic backup
	 */
	private void showOptOutSurvey()
	{
		// Nothing opens when no opt-out survey is returned.
		Survey surveyObj = SurveyLauncher.getSurvey(getActivity().getApplicationContext(), SurveyEventTypes.AUTO_SYNC_OPT_OUT);
		if (surveyObj != null)
		{
			Intent intent = new Intent(getActivity().getApplicationContext(), SurveyActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("com.renratro.android.extra.survey.object", surveyObj);
			startActivity(intent);
		}
	}

	/**
	 * Only sets the visibility of the day-of-week spinner.
	 */
	private void onConnectionErrorResult(int visibility)
	{
		dayOfWeekSpinner().setVisibility(visibility);
	}

	private void setupFrequencySpinner()
	{
		frequencySpinner().setTitle(ResourceIds.StringIds.auto_backup);
		// Set icons
		frequencySpinner().setIcon(ResourceIds.Drawable2.ic_cal);

		// A new listener is made on each refresh, and its last enabled frequency starts from the
		// stored frequency.
		frequencyListener = new FrequencySpinnerListener();
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(), ResourceIds.ArrayResources.automatic_sync_frequency, ResourceIds.LayoutIds.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		frequencySpinner().setAdapter(adapter);
		frequencySpinner().setOnItemSelectedListener(frequencyListener);
		applyFrequencySelection();
	}

	/**
	 * Example: with file types NONE the frequency is forced to NEVER and the spinner is disabled.
	 * Once a type is turned back on, the last non-NEVER choice, say WEEKLY, is restored and the
	 * spinner is enabled.
	 */
	private void applyFrequencySelection()
	{
		final boolean disabled = AutoSyncFileTypes.NONE == settings.getAutoSyncFileTypes();

		if (disabled)
		{
			settingsController.setFrequency(AutoSyncFrequency.NEVER);
		}
		else
		{
			// Set frequency to latest enabled value
			settingsController.setFrequency(frequencyListener.lastEnabledFrequency);
		}

		settingsController.updateFrequencySpinner();
		frequencySpinner().setEnabled(!disabled);
	}

	/**
	 * Mirrors onResume: the stop-button receiver is unregistered only under the same option that
	 * registered it.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(syncStatusReceiver);
		LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(refreshReceiver);
		if (com.renratro.android.sync.util.SyncSettings.getInstance().isShowRealTimeSyncStopButton())
		{
			LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(syncRunningReceiver);
		}
	}

	/**
	 * Updates the states of the backup button and the contents of the backup status
	 */
	private void updateBackupStatus()
	{
		// Real-time mode shows the bytes left. Scheduled mode shows the percent of storage left
		// and may reschedule an expired auto-sync alarm.
		String statusText = "";
		final long bytesTotal = settings.getFileStorageLimit();
		final float bytesUsed = settings.getTotalFileStorageUsed();

		if (com.renratro.android.sync.util.SyncSettings.getInstance().isUseRealTimeSync())
		{
			SyncStatusUi.setBackupStatusText(getActivity().getApplicationContext(), cloudIconLabel());
			// Example: a limit of 5000 with 6000 used gives -1000, which is clamped to 0.
			float usedValue = bytesTotal - bytesUsed;
			if (usedValue < 0)
			{
				usedValue = 0;
			}
			// Any ".0" in the formatted size is removed from the text.
			statusText = SizeUtils.formatBytes(usedValue, null, 10).replace(".0", "");
		}
		else
		{
			if (settings.getLastSyncTime() != null)
			{
				backupPerformedStatus().setText(ResourceIds.StringIds.backup_performed);
				backupPerformedStatus().setTextColor(getResources().getColor(ResourceIds.ColorResources.COLOR_GREEN));
			}
			else
			{
				backupPerformedStatus().setText(ResourceIds.StringIds.backup_not_performed);
				backupPerformedStatus().setTextColor(getResources().getColor(ResourceIds.ColorResources.BG_BROWN));
			}
			SyncStatusUi.updateSyncButton(getActivity().getApplicationContext(), lastBackupTimeText(), getStartBackupButton());

			// Rescheduling runs only when a next sync time is stored and the scheduler reports the
			// alarm as expired. The old alarm is cancelled first, then a new one is set from the
			// stored frequency, day of month, day of week and time of day.
			if (settings.getNextSyncTime() != null && AutoSyncAlarmScheduler.isAlarmExpired(getActivity().getApplicationContext()))
			{
				// Reschedule the auto sync alarm
				Class<?> cls = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);

				AutoSyncAlarmScheduler.cancelAlarm(getActivity(), cls);
				AutoSyncAlarmScheduler.scheduleAutoSync(getActivity(), settings.getAutoSyncFrequency(),
						settings.getAutoSyncDayOfMonth(), settings.getAutoSyncDayOfWeek(), settings.getAutoSyncTimeOfDay(), true, false, cls);
			}
			// Example: 250 used of a 1000 limit gives 0.25 * 100 = 25, then 100 - 25 = 75, so
			// "75%". With a zero limit the float division gives infinity or NaN, which the int
			// cast turns into Integer.MIN_VALUE or 0.
			statusText = (int) (100 - ((bytesUsed / bytesTotal) * 100)) + "%";
		}
		setCloudStatusText(statusText);
	}

	/**
	 * The text is set only when both the photos and the videos options are on. Otherwise the label
	 * keeps its earlier text.
	 */
	protected void setCloudStatusText(String statusText)
	{
		if(ConfigurationManager.getInstance().get("ShowPhotosBackup", Boolean.class,true)
				&& ConfigurationManager.getInstance().get("ShowVideosBackup", Boolean.class,true)){
			// Only the status value inside the formatted string is made bold and sized to 55
			// pixels.
			CharSequence styledText = SpanUtils.applySpans(getString(ResourceIds.StringIds.cloud_status_text, statusText), statusText, new StyleSpan(Typeface.BOLD), new AbsoluteSizeSpan(55));
			storageCapacityText().setText(styledText);
		}

	}

	/**
	 * Display a Survey asking for feedback on recent backup
	 */
	private void showSyncSuccessSurvey()
	{
		final Survey surveyObj = SurveyLauncher.getSurvey(getActivity().getApplicationContext(), SurveyEventTypes.SYNC_MANUAL_SUCCESS);
		if (surveyObj != null)
		{
			// The survey opens 3 seconds later on the main thread, and getActivity() is read when
			// the runnable runs. It is not opened once the fragment has left its activity.
			Handler handler = new Handler(getActivity().getMainLooper());
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (getActivity() == null)
					{
						return;
					}
					Intent surveyIntent = new Intent(getActivity(), SurveyActivity.class);
					surveyIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					surveyIntent.putExtra("com.renratro.android.extra.survey.object", surveyObj);
					startActivity(surveyIntent);
				}
			}, 3000);
		}
	}

	/**
	 * Does nothing outside real-time mode. The order sets what shows last: the pending badge, then
	 * the backup text, then the restore text when a restore count is above zero, and finally the
	 * missing-contacts-permission text, which overrides the rest.
	 */
	protected void refreshToggles()
	{
		if (com.renratro.android.sync.util.SyncSettings.getInstance().isUseRealTimeSync())
		{
			final boolean isServiceRunning = SyncScheduler.isSyncServiceRunning(getActivity().getApplicationContext());

			// The toggles are disabled while the sync service runs, so the file types cannot
			// change mid-sync.
			contactsToggle().getToggleButton().setEnabled(!(isServiceRunning));
			photosToggle().getToggleButton().setEnabled(!(isServiceRunning));
			videosToggle().getToggleButton().setEnabled(!(isServiceRunning));

			setPendingCount(contactsToggle(), settings.getNumPendingContacts());
			// The badge counts skipped items as well. Example: 4 pending and 2 skipped images show
			// 6, while the progress text below uses only the 4 pending.
			final int imageCount = settings.getNumPendingImages() + settings.getNumSkippedImages();
			setPendingCount(photosToggle(), imageCount);
			final int videoCount = settings.getNumPendingVideos() + settings.getNumSkippedVideos();
			setPendingCount(videosToggle(), videoCount);

			// showUi is true when no sync runs. setPendingText only writes while a sync runs and
			// leaves the text view as it was otherwise.
			final boolean showUi = !isServiceRunning;

			// Display the text indicating progress details
			final int startResult = settings.getLatestSyncStartResult();

			setPendingText(contactsToggle().getAdditionalTextView(),
					showUi,
					ResourceIds.StringIds.backing_up_contact,
					ResourceIds.StringIds.backing_up_contacts,
					settings.getNumPendingContacts(),
					SyncProgressCodes.isPhaseOne(startResult)
					);

			setPendingText(photosToggle().getAdditionalTextView(),
					showUi,
					ResourceIds.StringIds.backing_up_photo,
					ResourceIds.StringIds.backing_up_photos,
					settings.getNumPendingImages(),
					SyncProgressCodes.isPhaseTwo(startResult)
					);

			setPendingText(videosToggle().getAdditionalTextView(),
					showUi,
					ResourceIds.StringIds.backing_up_video,
					ResourceIds.StringIds.backing_up_videos,
					settings.getNumPendingVideos(),
					SyncProgressCodes.isPhaseThree(startResult)
					);

			updateToggleVisibility();

			// Display the Text indicating Restore progress - Restore has its own counters
			if (settings.getRestoreContactsCount() > 0)
			{
				setPendingText(contactsToggle().getAdditionalTextView(),
						showUi,
						ResourceIds.StringIds.restoring_contact,
						ResourceIds.StringIds.restoring_contacts,
					settings.getRestoreContactsCount(),
					SyncProgressCodes.isPhaseOne(startResult)
					);
			}

			if (settings.getRestoreImagesCount() > 0)
			{
				setPendingText(photosToggle().getAdditionalTextView(),
						showUi,
						ResourceIds.StringIds.restoring_photo,
						ResourceIds.StringIds.restoring_photos,
					settings.getRestoreImagesCount(),
					SyncProgressCodes.isPhaseTwo(startResult)
					);
			}

			if (settings.getRestoreVideosCount() > 0)
			{
				setPendingText(videosToggle().getAdditionalTextView(),
						showUi,
						ResourceIds.StringIds.restoring_video,
						ResourceIds.StringIds.restoring_videos,
					settings.getRestoreVideosCount(),
					SyncProgressCodes.isPhaseThree(startResult)
					);
			}
			if(!SyncScheduler.hasContactsPermission(getActivity().getApplicationContext()))
			{
				contactsToggle().getToggleButton().setEnabled(!(true));
				contactsToggle().getAdditionalTextView().setVisibility(View.VISIBLE);
				contactsToggle().getAdditionalTextView().setText(getString(ResourceIds.StringIds.no_cotact_sync_permission));
			}
		}
	}


	/**
	 * Each type whose option is off is also unchecked, so a hidden type is not left selected.
	 */
	protected void updateToggleVisibility(){
		if(!ConfigurationManager.getInstance().get("ShowContactsBackup", Boolean.class,true)){
			contactsToggle().setToggled(false);
			contactsToggle().setVisibility(View.GONE);
		}
		if(!ConfigurationManager.getInstance().get("ShowPhotosBackup", Boolean.class,true)){
			photosToggle().setToggled(false);
			photosToggle().setVisibility(View.GONE);
		}
		if(!ConfigurationManager.getInstance().get("ShowVideosBackup", Boolean.class,true)){
			videosToggle().setToggled(false);
			videosToggle().setVisibility(View.GONE);
		}
	}

	/**
	 * Example while a sync runs: a count of 0 shows the backed-up text. A count of 3 outside the
	 * type's phase shows the generic pending text with 3. Inside the phase a count of 1 shows the
	 * singular string and 3 shows the plural string with 3.
	 */
	private void setPendingText(TextView textView, boolean showUi, int stringSingularResId, int stringPluralResId, int count, boolean defaultShowCount)
	{
		if (!showUi)
		{
			textView.setVisibility(View.VISIBLE);
			final String pendingText;
			if (count == 0)
			{
				pendingText = getString(ResourceIds.StringIds.sync_backed_up);
			}
			else if (!defaultShowCount)
			{
				pendingText = getString(ResourceIds.StringIds.item_pending, count);
			}
			else
			{
				if(count == 1){
					pendingText = getString(stringSingularResId);
				}else{
					pendingText = getString(stringPluralResId, count);
				}
			}


			textView.setText(pendingText);
		}
    }

	/**
	 * A count of zero or less, or scheduled mode, hides the text. Otherwise the pending text is
	 * set on the toggle.
	 */
	private void setPendingCount(ToggleSettingView toggle, int pendingCount)
	{
		final TextView textView = toggle.getAdditionalTextView();
		if (pendingCount <= 0 || !com.renratro.android.sync.util.SyncSettings.getInstance().isUseRealTimeSync())
		{
			textView.setVisibility(View.GONE);
		}
		else
		{
			toggle.setAdditionalText(getString(ResourceIds.StringIds.item_pending, pendingCount));
		}
	}

	/**
	 * Titles and icons are set on every refresh. The controller then sets the checked state from
	 * the stored file types.
	 */
	private void setupToggles()
	{
		contactsToggle().setTitle(ResourceIds.StringIds.backup_contacts);
		contactsToggle().setIcon(ResourceIds.Drawable2.ic_contacts);

		photosToggle().setTitle(ResourceIds.StringIds.backup_photos);
		photosToggle().setIcon(ResourceIds.Drawable2.ic_photo);

		videosToggle().setTitle(ResourceIds.StringIds.backup_videos);
		videosToggle().setIcon(ResourceIds.Drawable2.ic_video);

		// The listener is attached before updateFileTypeToggles, so it also sees the state that binding
		// sets.
		settingsController.setCheckedChangeListener(new ToggleCheckListener());
		settingsController.updateFileTypeToggles();

		// Initialize toggle button text
		SyncStatusUi.setToggleText(getActivity().getApplicationContext(), contactsToggle().getToggleButton().isChecked(), contactsToggle().getToggleButton());
		SyncStatusUi.setToggleText(getActivity().getApplicationContext(), photosToggle().getToggleButton().isChecked(), photosToggle().getToggleButton());
		SyncStatusUi.setToggleText(getActivity().getApplicationContext(), videosToggle().getToggleButton().isChecked(), videosToggle().getToggleButton());
	}

	protected ToggleSettingView contactsToggle()
	{
		return (ToggleSettingView) getView().findViewById(ResourceIds.Id.backup_contacts_layout);
	}


	protected ToggleSettingView photosToggle()
	{
		return (ToggleSettingView) getView().findViewById(ResourceIds.Id.backup_photos_layout);
	}

	protected ToggleSettingView videosToggle()
	{
		return (ToggleSettingView) getView().findViewById(ResourceIds.Id.backup_videos_layout);
	}

	protected SpinnerSettingView frequencySpinner()
	{
		return (SpinnerSettingView) getView().findViewById(ResourceIds.Id.backup_frequency);
	}

	protected SpinnerSettingView dayOfWeekSpinner()
	{
		return (SpinnerSettingView) getView().findViewById(ResourceIds.Id.backup_day_of_the_week);
	}
	protected SpinnerSettingView batteryLevelSpinner()
	{
		return (SpinnerSettingView) getView().findViewById(ResourceIds.Id.backup_battery_level);
	}
	protected RadioSettingView allNetworksSetting()
	{
		return  (RadioSettingView) getView().findViewById(ResourceIds.Id.all_networks_setting);
	}
	protected RadioSettingView wifiOnlySetting()
	{
		return (RadioSettingView) getView().findViewById(ResourceIds.Id.wifi_only_setting);
	}

	protected RadioSettingView chargingSetting(){
		return  (RadioSettingView) getView().findViewById(ResourceIds.Id.backup_charging_layout);
	}

	protected RadioSettingView alwaysSetting() {
		return  (RadioSettingView) getView().findViewById(ResourceIds.Id.backup_always_layout);
	}

	private TextView lastBackupTimeText()
	{
		return (TextView) getView().findViewById(ResourceIds.Id.last_backup_time);
	}

	/**
	 * Looks up the same id as cloudIconLabel.
	 */
	private TextView backupCloudIconTextView()
	{
		return (TextView) getView().findViewById(ResourceIds.Id.backup_cloud_icon_textview);
	}
	
	protected TextView storageCapacityText()
	{
		return (TextView) getView().findViewById(ResourceIds.Id.label_storage_capacity);
	}

	private TextView backupPerformedStatus()
	{
		return (TextView) getView().findViewById(ResourceIds.Id.backup_performed_status);
	}

	private TextView cloudIconLabel()
	{
		return (TextView) getView().findViewById(ResourceIds.Id.backup_cloud_icon_textview);
	}


	private ViewStub realtimeHeaderStub()
	{
		return (ViewStub) getView().findViewById(ResourceIds.Id.backup_realtime_header_stub);
	}

	private ViewStub nonRealtimeHeaderStub()
	{
		return (ViewStub) getView().findViewById(ResourceIds.Id.backup_nonrealtime_header_stub);
	}

	protected SubmitProcessButton getEnablePermissionButton()
	{
		return (SubmitProcessButton) getView().findViewById(ResourceIds.Id.enable_permission_button);
	}

	/**
	 * Opens the permission guide for the storage group. NEW_TASK and SINGLE_TOP keep repeated taps
	 * from stacking copies of it on top of itself.
	 */
	public void setupPermissionButton(){
		getEnablePermissionButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PermissionSetupGuideActivity.class);
				intent.putExtra("checkPermissionExtra", "android.permission-group.STORAGE");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			});
		
	}

	/**
	 * Listener for frequency change on the Spinner
	 */
	private final class FrequencySpinnerListener implements AdapterView.OnItemSelectedListener
	{
		/**
		 * Both fields are set when the listener is built, so settings must be non-null by then.
		 * lastEnabledFrequency only ever holds a non-NEVER value, apart from its starting copy of
		 * the stored one.
		 */
		private AutoSyncFrequency selectedFrequency = settings.getAutoSyncFrequency();
		private AutoSyncFrequency lastEnabledFrequency = selectedFrequency;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			selectedFrequency = AutoSyncFrequency.generateAutoSyncFrequencyFromIndex(position);

			// WEEKLY shows the day and battery spinners, DAILY shows only the battery spinner, and
			// any other frequency hides both.
			if (selectedFrequency == AutoSyncFrequency.WEEKLY)
			{
				onConnectionErrorResult(View.VISIBLE);
				batteryLevelSpinner().setVisibility(View.VISIBLE);
			}
			else if (selectedFrequency == AutoSyncFrequency.DAILY) {
				onConnectionErrorResult(View.GONE);
				batteryLevelSpinner().setVisibility(View.VISIBLE);
			}
			else
				{
				onConnectionErrorResult(View.GONE);
				batteryLevelSpinner().setVisibility(View.GONE);
			}

			if (selectedFrequency != AutoSyncFrequency.NEVER)
			{
				lastEnabledFrequency = selectedFrequency;
			}

			// Only Persist and change if the value has changed
			if (settings.getAutoSyncFrequency() != selectedFrequency)
			{
				settingsController.setFrequency(selectedFrequency);
				// Choosing NEVER, when it differs from the stored frequency, opens the opt-out
				// survey after the change is passed to the controller.
				if (AutoSyncFrequency.NEVER.equals(selectedFrequency))
				{
					showOptOutSurvey();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	}

	/**
	 * Unlike the other spinners, every selection is passed to the controller, even one equal to
	 * the stored day.
	 */
	private class DayOfWeekSpinnerListener implements AdapterView.OnItemSelectedListener
	{
		private AutoSyncDayOfWeek selectedDay = settings.getAutoSyncDayOfWeek();

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{

			selectedDay = AutoSyncDayOfWeek.generateAutoSyncDayOfWeekFromIndex(position);
			settingsController.setDayOfWeek(selectedDay);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	}

	private final class BatteryLevelSpinnerListener implements AdapterView.OnItemSelectedListener
	{
		/**
		 * This listener keeps its own SyncSettings from create() and reads the stored level from
		 * it on each selection.
		 */
		private SyncSettings settings = SyncSettings.create(getActivity().getApplicationContext());
		private AutoSyncBatteryLevel selectedLevel = settings.getAutoSyncBatteryLevel();

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			boolean invalidPosition = false;
			AutoSyncBatteryLevel storedLevel = settings.getAutoSyncBatteryLevel();
			// Example: position 1 gives FIFTEEN. With FIFTEEN stored nothing is sent; with TEN
			// stored the controller gets FIFTEEN.
			switch(position)
			{
				case 0:
					selectedLevel =  AutoSyncBatteryLevel.TEN;
					break;
				case 1:
					selectedLevel =  AutoSyncBatteryLevel.FIFTEEN;
					break;
				case 2:
					selectedLevel =  AutoSyncBatteryLevel.TWENTY;
					break;
				default:
					LOG.c("Invalid item position: " + position);
					invalidPosition =  true;
			}

			// Only a level other than the stored one is passed to the controller. An unknown
			// position stores nothing here.
			if(storedLevel != selectedLevel && !invalidPosition){
				settingsController.setBatteryLevel(selectedLevel);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	}

	/**
	 * Listens for changes to the root sources checkboxes and updates the toggle text
	 */
	private class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// The changed button is found by comparing it with each toggle's button, so a button
			// from any other view is ignored.
			if (buttonView == contactsToggle().getToggleButton()) applyToggle(isChecked, contactsToggle(), settings.getNumPendingContacts());
			else if (buttonView == photosToggle().getToggleButton()) applyToggle(isChecked, photosToggle(), settings.getNumPendingImages());
			else if (buttonView == videosToggle().getToggleButton()) applyToggle(isChecked, videosToggle(), settings.getNumPendingVideos());
		}

		/**
		 * In real-time mode the pending badge is updated, and the cloud status text is refreshed
		 * while any file type is on. In scheduled mode the frequency spinner and start button are
		 * re-checked, since turning every type off forces NEVER and disables both.
		 */
		private void applyToggle(boolean isChecked, ToggleSettingView view, int pendingNum)
		{
			SyncStatusUi.setToggleText(getActivity().getApplicationContext(), isChecked, view.getToggleButton());
			if (com.renratro.android.sync.util.SyncSettings.getInstance().isUseRealTimeSync())
			{
				setPendingCount(view, pendingNum);
				if(settings.getAutoSyncFileTypes() != AutoSyncFileTypes.NONE)
					SyncStatusUi.setBackupStatusText(getActivity().getApplicationContext(), backupCloudIconTextView());
			}
			else
			{
				applyFrequencySelection();
				updateStartButtonState();
			}
		}
	}

	private final class StartSyncClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view){
			// When a sync already runs, the click only reopens the progress screen and keeps the
			// stored content.
			if(isServiceRunning()){
				launchSync(0);
			} else {
				// The mask comes from the three checked states. Only a mask above zero is logged
				// and handed to startSyncWhenCharged; otherwise the click does nothing.
				selectedSources = SyncMaskUtil.buildSyncMask(
						contactsToggle().getToggleButton().isChecked(),
						photosToggle().getToggleButton().isChecked(),
						videosToggle().getToggleButton().isChecked());

				if (selectedSources > 0){
					StringBuilder logBuilder = new StringBuilder(0)
					.append("User selected the following checkboxes: Contacts ")
					.append("[").append(contactsToggle().getToggleButton().isChecked()).append("] ")
					.append("Photos ")
					.append("[").append(photosToggle().getToggleButton().isChecked()).append("] ")
					.append("Videos ")
					.append("[").append(videosToggle().getToggleButton().isChecked()).append("]");
					LOG.b(logBuilder.toString());
					startSyncWhenCharged();
				}
			}
		}
	}
}
