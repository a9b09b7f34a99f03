/*
 * Shows and edits the location tracking settings, writing each spinner choice into LocationPrefs
 * and scheduling or cancelling the locate alarm to match. onStart looks up the views, wires the
 * enable, interval and battery spinners and seeds them from stored preferences. onResume refreshes
 * provider status and the device admin toggle, then snapshots the settings. onPause, or becoming
 * invisible, compares a fresh snapshot to that one and syncs properties only on a difference. With
 * the permission flag on and location permission missing, the settings are hidden behind a screen
 * that opens a permission guide.
 */
package com.renratro.android.common.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LocationPrefs;
import com.renratro.android.common.activity.DeviceManagerSettingsActivity;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.ui.ResourceIds.ArrayResources;
import com.renratro.android.common.ui.ResourceIds.Drawable2;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.activities.DeviceAdminEnableActivity;
import com.renratro.android.common.ui.activities.PermissionSetupGuideActivity;
import com.renratro.android.common.ui.orientation.SyncStatusUi;
import com.renratro.android.common.ui.views.SpinnerSettingView;
import com.renratro.android.common.ui.views.ToggleSettingView;
import com.renratro.android.common.ui.views.buttons.iml.SubmitProcessButton;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.common.util.SurveyLauncher;
import com.renratro.android.common.util.WebUrlUtil;
import com.renratro.android.locate.schedule.AlarmScheduler;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ActionStore;
import com.renratro.android.util.util.DeviceUtils;

/**
 * Presents settings for GPS/cell location tracking. These settings are directly reflected in preferences. The GPS
 * and network provider status shown here is subject to external change and is refreshed on resume.
 */
public class LocateFragment extends BaseFragment {

    /**
     * Snapshot taken in onResume and cleared in onPause; while it is null, notifyIfStateChanged
     * does nothing. It is static, so all instances of this fragment share it.
     */
    private static LocationSettingsState lastSettingsState;
    /**
     * Hidden and replaced by permissionLayout when the permission flag is on and location
     * permission is missing; onResume shows it again once permission is granted.
     */
    protected ScrollView scrollView;
    protected RelativeLayout permissionLayout;
    protected SubmitProcessButton permissionButton;
    // GPS and network provider status UI
    private TextView chipEnableText;
    /**
     * Each enable/disable pair may be null; onResume only changes a pair when both of its views
     * exist.
     */
    private TextView networkEnableText;
    private TextView chipDisableText;
    private TextView networkDisableText;

    // ///////////////////////////////////////////////////
    // Click listeners
    // ///////////////////////////////////////////////////

    private final View.OnClickListener gpsSettingsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the system location source settings so the user can turn on a provider shown
            // as disabled; both disabled-status texts use this listener.
            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from getLayoutResId, so an override can supply another layout as long
        // as it keeps the ids the getters look up.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up in onStart, after the view exists, because every getter below calls
        // getView().
        scrollView = (ScrollView) getView().findViewById(Id.location_scroll);
        permissionLayout = (RelativeLayout) getView().findViewById(Id.enable_permission_relative);
        TextView headerPermission = (TextView) getView().findViewById(Id.header_permission_title);
        headerPermission.setText(StringIds.locate_title);
        headerPermission.setCompoundDrawablesWithIntrinsicBounds(Drawable2.locate, 0, 0, 0);
        permissionButton = getPermissionButton();
        setupPermissionButton();
        // The enable-spinner listener captures this instance and passes it to setLocateEnabled on
        // each selection.
        final FeatureLevels features = new FeatureLevels(getActivity());
        // Runs before the spinners get their labels, adapters and stored selections.
        onSetupExtras();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            setupDeviceAdminToggle();
        } else {
            // Device administration needs API level 8
            getDeviceAdminToggle().setVisibility(View.GONE);
        }

        // Labels and adapters are set before the setSelection calls below, since a position only
        // means something once the adapter holds the string array.
        setupSpinnerLabels();
        setupSpinnerAdapters();
        setupLocateWebsiteLink();
        // Setup the UI for current phone settings (GPS / Network)
        chipEnableText = getChipEnableText();
        networkEnableText = getNetworkEnableText();
        chipDisableText = getChipDisableText();
        networkDisableText = getNetworkDisableText();
        // Now wire up the cached values of the preferences to initial widget states
        final LocationPrefs prefs = LocationPrefs.getInstance(getActivity());
        final boolean enabled = prefs.isLocationEnabled();
        // Reads getGpsAutoSyncTime, while the interval listener compares against
        // getUserGpsAutoSyncTime, the value applyBackupInterval writes.
        int backupInterval = prefs.getGpsAutoSyncTime();
        int batteryLevel = prefs.getBatteryLevel();

        if (getBatteryLevelSpinner() != null) {
            // indexOfValue maps the stored level back to a spinner position; a level missing from
            // the array selects position 0.
            getBatteryLevelSpinner().setSelection(indexOfValue(batteryLevel, getBatteryLevels()));
            getBatteryLevelSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner's current position is used as the index into getBatteryLevels
                    // inside applyBatteryLevel.
                    applyBatteryLevel(getBatteryLevelSpinner().getSelectedItemPosition());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing.
                }

            });
        }

        if (getGpsEnableSpinner() != null) {
            // Position 0 is the enabled entry, the first string of the enable array that
            // isGpsEnableSelected compares with; position 1 is disabled.
            getGpsEnableSpinner().setSelection(enabled ? 0 : 1);
            getGpsEnableSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the choice from the selected label. If recovery is not enabled,
                    // setLocateEnabled treats any choice as disabled and calls stopLocate.
                    // Spinners can fire this once when the initial selection is laid out.
                    setLocateEnabled(isGpsEnableSelected(), features);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing.
                }

            });
        }

        // Restrict access to settings if the recovery feature is not enabled
        if (!features.isActionTypeEnabled("recovery") && getGpsEnableSpinner() != null) {
            // The spinner stays visible with its stored value but cannot be changed.
            getGpsEnableSpinner().setClickable(false);
        }
        // Wire up the backup intervals
        if (getGpsIntervalSpinner() != null) {
            // Same fallback as the battery spinner: an interval not in the array shows position 0.
            getGpsIntervalSpinner().setSelection(indexOfValue(backupInterval, getBackupIntervals()));
            getGpsIntervalSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only allow preferences to be updated if feature enabled
                    if (isGpsEnableSelected()) {
                        // Check here if the interval has been changed
                        LocationPrefs prefs = LocationPrefs.getInstance(getActivity());
                        // The previous user interval must be read before applyBackupInterval
                        // overwrites it; reading it after would always match the new value.
                        int prevSelectedInteval = prefs.getUserGpsAutoSyncTime();
                        applyBackupInterval(getGpsIntervalSpinner().getSelectedItemPosition());
                        // Only a real change, e.g. stored 60 and newly selected 30, records the
                        // gpsAutoLocateChange action and launches the interval-change survey;
                        // choosing the same value again skips both.
                        if (getBackupIntervals()[getGpsIntervalSpinner().getSelectedItemPosition()] != prevSelectedInteval) {
                            ActionStore.getInstance(getActivity()).performAction(getActivity(), "gpsAutoLocateChange");
                            new SurveyLauncher(getActivity(), SurveyEventTypes.AUTO_LOCATION_INTERVAL_CHANGE, null,
                                    "gpsAutoLocateChange").launchSurvey();
                        }
                        // Rescheduled after every accepted selection, whether or not the value
                        // changed.
                        scheduleLocate();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
        }
		// The Android_M_Permission configuration flag, default false, gates the permission check;
		// with it off the settings stay visible whatever the permission state.
		if (ConfigurationManager.getInstance().get("Android_M_Permission", Boolean.class, false)) {
			if (!PermissionUtil.hasPermission(getActivity().getApplicationContext(),
					"android.permission-group.LOCATION")) {
				scrollView.setVisibility(View.GONE);
				permissionLayout.setVisibility(View.VISIBLE);
			}
		}
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setup GPS and network provider UI based on current state
        if (chipEnableText != null && chipDisableText != null) {
            // Re-read on every resume because the user can change providers in system settings
            // through gpsSettingsClickListener and then return here.
            if (!AppHelper.isGpsEnabled(getActivity())) {
                chipEnableText.setVisibility(View.GONE);
                chipDisableText.setVisibility(View.VISIBLE);
                chipDisableText.setOnClickListener(gpsSettingsClickListener);
            } else {
                chipEnableText.setVisibility(View.VISIBLE);
                chipDisableText.setVisibility(View.GONE);
            }
        }

        if (networkEnableText != null && networkDisableText != null) {
            if (!AppHelper.isNetworkProviderEnabled(getActivity())) {
                networkEnableText.setVisibility(View.GONE);
                networkDisableText.setVisibility(View.VISIBLE);
                networkDisableText.setOnClickListener(gpsSettingsClickListener);
            } else {
                networkEnableText.setVisibility(View.VISIBLE);
                networkDisableText.setVisibility(View.GONE);
            }
        }
        // Title and icon are applied again, then the toggle is refreshed from AppPrefs so it shows
        // changes made in the admin screens opened by setupDeviceAdminToggle.
        getDeviceAdminToggle().setTitle(StringIds.device_admin_settings_on_off);
        getDeviceAdminToggle().setIcon(Drawable2.ic_device_admin);
        refreshDeviceAdminToggle();
        // Baseline for change detection; notifyIfStateChanged compares a later snapshot with this
        // one.
        lastSettingsState = new LocationSettingsState(getActivity());
        // Runs again on each resume, so the configuration flag is read again as well.
        setupLocateWebsiteLink();
        // Dynamic help loads only in landscape on devices DeviceUtils reports as non-phone.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && DeviceUtils.isNonPhoneDevice(getActivity())) {
            showDynamicHelp();
        }
		// Unlike onStart, this also restores the settings view once permission has been granted,
		// for example after returning from the permission guide.
		if (ConfigurationManager.getInstance().get("Android_M_Permission", Boolean.class, false)) {
			if (PermissionUtil.hasPermission(getActivity().getApplicationContext(),
					"android.permission-group.LOCATION")) {
				scrollView.setVisibility(View.VISIBLE);
				permissionLayout.setVisibility(View.GONE);
			} else {
				scrollView.setVisibility(View.GONE);
				permissionLayout.setVisibility(View.VISIBLE);
			}
		}
    }

    /**
     * Shows the device admin toggle. A click opens the device admin settings or the device admin enable screen; a
     * change of the checked state updates the toggle text.
     */
    protected void setupDeviceAdminToggle() {
        // Called only from onStart on API level 8 and above; below that the toggle is hidden.
        getDeviceAdminToggle().setVisibility(View.VISIBLE);
        getDeviceAdminToggle().setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AppPrefs prefs = AppPrefs.getInstance(getActivity());
                // The branch follows the stored admin flag, not the toggle's checked state.
                // Without admin rights it opens the settings activity tagged with the
                // locationSettings launch source; with them it opens the enable activity. Both use
                // request code 100, and onResume refreshes the toggle on return.
                if (!prefs.isAndroidDeviceAdmin()) {
                    Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass(
                            DeviceManagerSettingsActivity.class);
                    Intent intent = new Intent(getActivity(), clazz);
                    intent.putExtra("com.renratro.android.extra.deviceadmin.launch.source", "locationSettings");
                    startActivityForResult(intent, 100);
                } else {
                    Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass(
                            DeviceAdminEnableActivity.class);
                    startActivityForResult(new Intent(getActivity(), clazz), 100);
                }
            }
        });
        getDeviceAdminToggle().setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the toggle label in step with its checked state.
                SyncStatusUi.setToggleText(getActivity(), isChecked, getDeviceAdminToggle().getToggleButton());
            }

        });
    }

    /**
     * A method for enabling or disabling related feature UI.
     * 
     * @param enable
     *            Enable UI for feature
     * @param features
     *            System access to feature state
     */

    protected final void setLocateEnabled(boolean enable, FeatureLevels features) {
        // Locate is enabled only when the spinner says so and the recovery action type is enabled;
        // otherwise the alarm is cancelled and the preference cleared. The enabling branch writes
        // the preference but schedules nothing; scheduling follows an interval selection.
        if (!enable || !features.isActionTypeEnabled("recovery")) {
            // Locate isn't enabled - disable UI
            stopLocate();
            getGpsIntervalSpinner().setVisibility(View.GONE);
            if (getBatteryLevelSpinner() != null) {
                getBatteryLevelSpinner().setVisibility(View.GONE);
            }
            // onLocateStateUpdated runs in both branches, after the preference and visibility
            // changes.
            onLocateStateUpdated();
        } else {
            // Locate is enabled and this feature supported - enable UI
            LocationPrefs.getInstance(getActivity()).setLocationEnabled(true);
            getGpsIntervalSpinner().setVisibility(View.VISIBLE);
            if (getBatteryLevelSpinner() != null) {
                getBatteryLevelSpinner().setVisibility(View.VISIBLE);
            }
            onLocateStateUpdated();
        }
    }

    protected void setupLocateWebsiteLink() {
        // Configuration flag defaulting to false; when it is off the explanation text is hidden.
        if (ConfigurationManager.getInstance().get("LocateFragment_show_locate_website", Boolean.class, false)) {
            getExplainLocateText().setText(
                    WebUrlUtil.getFormattedWebUrlText(getActivity(), StringIds.explain_locate_with_website));
            getExplainLocateText().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url = WebUrlUtil.getWebUrl(getActivity());
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "https://" + url;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        } else {
            getExplainLocateText().setVisibility(View.GONE);
        }
    }

    private void refreshDeviceAdminToggle() {
        final AppPrefs prefs = AppPrefs.getInstance(getActivity());
        final boolean isDeviceAdminEnabled = prefs.isAndroidDeviceAdmin();
        // The toggle state comes from the stored admin flag, and the label is updated to match it.
        getDeviceAdminToggle().setToggled(isDeviceAdminEnabled);
        SyncStatusUi.setToggleText(getActivity(), isDeviceAdminEnabled, getDeviceAdminToggle().getToggleButton());
    }

    // Changes to the locate settings are detected when the fragment is paused or hidden
    @Override
    public void onPause() {
        super.onPause();
        // Compare before clearing; clearing the snapshot first would make notifyIfStateChanged do
        // nothing.
        notifyIfStateChanged();

        // null it out to ensure we don't notify later for unrelated reasons
        lastSettingsState = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to hidden triggers a check; the snapshot stays set here, so a later
        // onPause compares against the state already synced.
        if (!isVisibleToUser) {
            notifyIfStateChanged();
        }
    }

    private void notifyIfStateChanged() {
        // Nothing happens without a snapshot, e.g. between onPause and the next onResume.
        if (lastSettingsState != null) {
            LocationSettingsState currentState = new LocationSettingsState(getActivity());
            // equals checks all four fields; after a sync the snapshot moves forward so the same
            // change is not synced twice.
            if (!currentState.equals(lastSettingsState)) {
                // settings changed. Sync the properties
                AppHelper.syncPropertiesIfNeeded(getActivity());
                lastSettingsState = currentState;
            }
        }
    }

    /**
     * Callback for handling post-update (actual change to locate status) work. Default does nothing.
     */
    protected void onLocateStateUpdated() {
    }

    protected void scheduleLocate() {
        // Called after each accepted interval selection; stopLocate cancels what this schedules.
        AlarmScheduler.scheduleNextAt(getActivity(), -1L);
    }

    // ///////////////////////////////////////////////////////
    // Helper functions for updating the preferences
    // ///////////////////////////////////////////////////////

    private void applyBatteryLevel(int position) {

        if (getBatteryLevelSpinner() != null) {
            LocationPrefs locationPrefs = LocationPrefs.getInstance(getActivity());
            // position indexes the int array while the spinner shows the string array, so both
            // battery-level arrays must list their entries in the same order.
            locationPrefs.setUserBatteryLevel(getBatteryLevels()[position]);
        }
    }

    /**
     * Helper function to apply changes to preferences when a new sync interval is selected. Locate is marked as
     * enabled as well.
     * 
     * @param index
     *            Index of new selected backup interval
     */
    protected void applyBackupInterval(int index) {
        LocationPrefs prefs = LocationPrefs.getInstance(getActivity());
        // Choosing an interval also marks locate enabled, which is why the interval listener calls
        // this only while the enable spinner shows enabled.
        prefs.setLocationEnabled(true);
        prefs.setUserGpsAutoSyncTime(getBackupIntervals()[index]);
        if (getGpsIntervalSpinner() != null) {
            getGpsIntervalSpinner().setSelection(index);
        }
    }

    protected void stopLocate() {
        // Cancels the pending alarm and then clears the enabled preference.
        AlarmScheduler.cancelScheduled(getActivity());
        LocationPrefs.getInstance(getActivity()).setLocationEnabled(false);
    }

    /**
     * Linear search returning the first match; returns 0, the first spinner position, when the
     * value is absent or the array is empty. E.g. 15 in {5, 15, 30} gives 1.
     */
    protected int indexOfValue(int value, int[] array) {
        for (int i = 0; i < array.length; i++) {
            if (value == array[i]) {
                return i;
            }
        }
        return 0;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void showDynamicHelp() {
        // Skips loading when no view exists yet or any longer.
        if (getView() != null) {
            WebView dynamicHelp = (WebView) getView().findViewById(Id.locate_dynamic_help);
            SyncStatusUi.loadWebPage(getActivity().getApplicationContext(), dynamicHelp, "help_locate");
        }
    }

    private void setupSpinnerAdapters() {
        // Each adapter shows a string array; the int arrays from getBackupIntervals and
        // getBatteryLevels supply the stored value for the same position.
        ArrayAdapter<CharSequence> gpsEnabledAdapter = ArrayAdapter.createFromResource(getActivity(),
                ArrayResources.STRINGARRAY_GPS_ENABLE, LayoutIds.simple_spinner_item);
        gpsEnabledAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        getGpsEnableSpinner().setAdapter(gpsEnabledAdapter);

        ArrayAdapter<CharSequence> backupIntervalAdapter = ArrayAdapter.createFromResource(getActivity(),
                ArrayResources.STRINGARRAY_GPS_BACKUP_INTERVAL, LayoutIds.simple_spinner_item);
        backupIntervalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        getGpsIntervalSpinner().setAdapter(backupIntervalAdapter);
        
        ArrayAdapter<CharSequence> batteryLevelAdapter = ArrayAdapter.createFromResource(getActivity(),
                ArrayResources.STRINGARRAY_BATTERY_LEVEL, LayoutIds.simple_spinner_item);
        batteryLevelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        getBatteryLevelSpinner().setAdapter(batteryLevelAdapter);
    }

    private void setupSpinnerLabels() {
        getGpsEnableSpinner().setTitle(StringIds.settings_gps_backup_enable);
        getGpsEnableSpinner().setIcon(Drawable2.locate_settings_locate);

        getGpsIntervalSpinner().setTitle(StringIds.settings_gps_backup_interval);
        getGpsIntervalSpinner().setIcon(Drawable2.locate_settings_frequency);
        
        getBatteryLevelSpinner().setTitle(StringIds.settings_gps_battery_level);
        getBatteryLevelSpinner().setIcon(Drawable2.locate_settings_battery);
    }
    
    /**
     * Subclasses can override this to use a layout that keeps the same view ids.
     */
    protected int getLayoutResId() {
        return LayoutIds.locate_fragment;
    }

    /**
     * Like the other view getters, this looks the view up on every call and needs getView() to be
     * non-null.
     */
    protected SpinnerSettingView getGpsEnableSpinner() {
        return (SpinnerSettingView) getView().findViewById(Id.gps_enable);
    }

    protected SpinnerSettingView getGpsIntervalSpinner() {
        return (SpinnerSettingView) getView().findViewById(Id.gps_settings_interval);
    }
    
    protected SpinnerSettingView getBatteryLevelSpinner() {
        return (SpinnerSettingView) getView().findViewById(Id.gps_settings_battery_level);
    }

    protected ToggleSettingView getDeviceAdminToggle() {
        return (ToggleSettingView) getView().findViewById(Id.layout_device_admin);
    }

    protected TextView getChipEnableText() {
        return (TextView) getView().findViewById(Id.loc_check_chip_enable);
    }

    protected TextView getNetworkEnableText() {
        return (TextView) getView().findViewById(Id.loc_check_nw_enable);
    }

    protected TextView getChipDisableText() {
        return (TextView) getView().findViewById(Id.loc_check_chip_disable);
    }

    protected TextView getNetworkDisableText() {
        return (TextView) getView().findViewById(Id.loc_check_nw_disable);
    }

    protected TextView getExplainLocateText() {
        return (TextView) getView().findViewById(Id.explain_locate);
    }

    /**
     * Stored battery levels, indexed by spinner position.
     */
    protected int[] getBatteryLevels() {
        return getResources().getIntArray(ArrayResources.INTARRAY_BATTERY_LEVEL);
    }

    protected int[] getBackupIntervals() {
        return getResources().getIntArray(ArrayResources.INTARRAY_GPS_BACKUP_INTERVAL);
    }

    @Override
    public int getTitleResId() {
        return StringIds.main_menu_feature_locate;
    }

    public String getGpsEnableLabel() {
        // The first entry of the enable string array is the enabled label; isGpsEnableSelected
        // depends on that order.
        return getResources().getStringArray(ArrayResources.STRINGARRAY_GPS_ENABLE)[0];
    }

    /**
     * Check whether user selected the "Enabled" setting for GPS Enabled.
     * 
     * NOTE: This checks the UI rather than the preferences, because if the UI differs from the
     * backing data, the UI is correct.
     * 
     * @return boolean
     */
    protected boolean isGpsEnableSelected() {
        // Compares the selected label rather than its position; the selected item is cast to
        // String before the comparison.
        String selected = (String) getGpsEnableSpinner().getSelectedItem();

        return getGpsEnableLabel().equals(selected);
    }

    /**
     * Container class that provides a quick and easy way to track and compare Locate Settings
     */
    class LocationSettingsState {

        /**
         * Filled once in the constructor from LocationPrefs and AppPrefs; this fragment does not
         * change them afterwards.
         */
        public boolean gpsEnabled;
        public int gpsInterval;
        public int batteryLevel;
        public boolean deviceAdminEnabled;

        public LocationSettingsState(Context context) {

            LocationPrefs prefs = LocationPrefs.getInstance(context);
            gpsEnabled = prefs.isLocationEnabled();
            // Uses getGpsAutoSyncTime and getBatteryLevel, not the user-set values the spinners
            // write.
            gpsInterval = prefs.getGpsAutoSyncTime();
            batteryLevel = prefs.getBatteryLevel();
            AppPrefs appPrefs = AppPrefs.getInstance(context);
            deviceAdminEnabled = appPrefs.isAndroidDeviceAdmin();
        }

        @Override
        public boolean equals(Object object) {
            // Field-by-field comparison; null or any other type is not equal.
            if (object instanceof LocationSettingsState) {
                LocationSettingsState other = (LocationSettingsState) object;
                return gpsEnabled == other.gpsEnabled && gpsInterval == other.gpsInterval
                        && batteryLevel == other.batteryLevel && deviceAdminEnabled == other.deviceAdminEnabled;
            }
            return false;
        }
    }

    /* Hook for subclasses to add extra setup to the locate pane */
    protected void onSetupExtras() {
    }

    protected SubmitProcessButton getPermissionButton() {
        return (SubmitProcessButton) getView().findViewById(Id.enable_permission_button);
    }

    public void setupPermissionButton() {
        getPermissionButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the device admin screens, the guide activity is used directly rather than
                // through ImplementationRegistry; the extra carries the location permission group.
                Intent intent = new Intent(getActivity(), PermissionSetupGuideActivity.class);
                intent.putExtra("checkPermissionExtra", "android.permission-group.LOCATION");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

}
