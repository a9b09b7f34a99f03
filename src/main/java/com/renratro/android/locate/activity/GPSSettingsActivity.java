/*
 * Shows and saves the automatic location backup settings: whether backup is on, its interval and a
 * battery level, plus status rows for the GPS and network providers and the device-admin switch.
 * onCreate binds views through overridable getters, loads the stored values from LocationPrefs
 * into the spinners and wires the listeners; onResume refreshes provider and admin status each
 * time the screen returns. Changing the enable spinner marks unsavedChanges and shows or hides the
 * dependent rows. onClick, for both Save and Cancel, writes the prefs only when the recovery
 * feature is enabled and hasUnsavedChanges confirms a real difference, then finishes.
 */
package com.renratro.android.locate.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LocationPrefs;
import com.renratro.android.common.activity.DeviceAdminEnableActivity;
import com.renratro.android.common.activity.DeviceManagerSettingsActivity;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.util.SurveyLauncher;
import com.renratro.android.locate.ResourceIds;
import com.renratro.android.locate.ResourceIds.DrawableIds;
import com.renratro.android.locate.ResourceIds.LayoutIds;
import com.renratro.android.locate.ResourceIds.StringIds;
import com.renratro.android.locate.ResourceIds.ViewIds;
import com.renratro.android.locate.schedule.AlarmScheduler;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.toast.ToastUtil;
import com.renratro.android.util.util.ActionStore;

public class GPSSettingsActivity extends BaseActivityWithApplicationHeader implements View.OnClickListener
{
    /**
     * Protected so subclasses can read them; any of the three can be null when a subclass layout
     * lacks the view, which is why many uses are null-checked.
     */
    protected Spinner backupEnableSpinner;
    protected Spinner backupIntervalSpinner;
    protected Spinner batteryLevelSpinner;
    private ImageView checkChipImage, checkNwImage;
    private TextView chipEnableText,  nwEnableText, chipDisableText, nwDisableText, adminOnOffText;
    private View intervalView, batteryLevelView, batteryDescriptionView;

    /**
     * Set by updateSettingsVisibility on each enable-spinner selection and cleared by
     * hasUnsavedChanges when the spinners turn out to match the stored prefs.
     */
    private boolean unsavedChanges;
    
    /**
     * Works in both directions: when the app is not yet device admin it opens the registered
     * DeviceManagerSettingsActivity implementation, tagged with its launch source; otherwise it
     * opens the DeviceAdminEnableActivity implementation. onResume refreshes the On/Off text when
     * this screen returns.
     */
    private final View.OnClickListener adminClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(v.getId() == ResourceIds.ViewIds.device_admin_enable_on_off)
            {
                if(!AppPrefs.getInstance(getApplicationContext()).isAndroidDeviceAdmin())
                {
                    Intent intent = new Intent(getApplicationContext(),ImplementationRegistry.getInstance().getImplementationClass(DeviceManagerSettingsActivity.class));
                    intent.putExtra("com.renratro.android.extra.deviceadmin.launch.source", "locationSettings");
                    startActivityForResult(intent, 100);
                }
                else
                {
                    Class cls = ImplementationRegistry.getInstance().getImplementationClass(DeviceAdminEnableActivity.class);
                    startActivityForResult(new Intent(getApplicationContext(), cls), 100);
                }
            }
        }
    };
    
    /**
     * Opens the system location source settings; attached only to the disabled-provider labels in
     * onResume.
     */
    private final View.OnClickListener settingsClickListener = new View.OnClickListener()
    {                   
        @Override
        public void onClick(View v)
        {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }   
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Captured by the spinner listener below, so its visibility checks use the feature levels
        // read at creation.
        final FeatureLevels levels = new FeatureLevels(getApplicationContext());
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        
        configureHeader(true, true, ConfigurationManager.getInstance().get("Android_GPSSettingsActivity_ShouldShowHelpIcon", Boolean.class, true));
        
        backupEnableSpinner = getBackupEnableSpinner();
        backupIntervalSpinner = getBackupIntervalSpinner();
        batteryLevelSpinner = getBatteryLevelSpinner();
        batteryDescriptionView = findViewById(getBatteryDescriptionId());
        intervalView = findViewById(getIntervalId());
        checkChipImage = getCheckChipImage();
        checkNwImage = getCheckNwImage();
        chipEnableText = getChipEnableText();
        nwEnableText = getNwEnableText();
        chipDisableText = getChipDisableText();
        nwDisableText = getNwDisableText();
        adminOnOffText = (TextView) findViewById(ResourceIds.ViewIds.device_admin_enable_on_off);
        // A subclass can return 0 from getBatteryLevelLayoutId to drop the battery row;
        // batteryLevelView then stays null and is null-checked later.
        if (getBatteryLevelLayoutId() > 0)
        {
            batteryLevelView = findViewById(getBatteryLevelLayoutId());
        }
        
        // Runs after all the view fields are bound and before stored values are loaded, so a
        // subclass hook can use the bound fields.
        onPostSetup();
        
        final LocationPrefs prefs = LocationPrefs.getInstance(getApplicationContext());

        boolean locationEnabled = prefs.isLocationEnabled();
        int gpsAutoSyncTime = prefs.getGpsAutoSyncTime();
        int batteryLevel = prefs.getBatteryLevel();
        
        if(batteryLevelSpinner != null)
        {
            batteryLevelSpinner.setSelection(indexOf(batteryLevel, getBatteryLevelValues()));
        }
        
        if(backupEnableSpinner != null)
        {
            // Position 0 is the "on" entry and 1 the "off" entry, matching isGpsSelected, which
            // compares against the first string of the enable array.
            backupEnableSpinner.setSelection(locationEnabled ? 0 : 1);
            backupEnableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Any selection marks the screen dirty; hasUnsavedChanges later discards
                    // selections that end up matching the stored prefs.
                    updateSettingsVisibility(isGpsSelected(), levels);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
        }
        
        // Without the recovery feature the enable spinner is made non-clickable, and onClick never
        // saves.
        if(!levels.isActionTypeEnabled("recovery") && backupEnableSpinner != null)
        {
            backupEnableSpinner.setClickable(false);
        }
        
        if(backupIntervalSpinner != null)
        {
            backupIntervalSpinner.setSelection(indexOf(gpsAutoSyncTime, getIntervalValues()));
        }
        
        // Device administration needs API level 8 (Froyo), so the admin row is hidden on older
        // releases.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
            showDeviceAdminLayout();
        }
        else{
            hideDeviceAdminLayout();
        }

        Button saveButton = getSaveButton();
        if (saveButton != null)
        {
            saveButton.setOnClickListener(this);
        }

        Button cancelButton = getCancelButton();
        if (cancelButton != null)
        {
            cancelButton.setOnClickListener(this);
        }
    }
    
    protected void hideDeviceAdminLayout() 
    {
        findViewById(ResourceIds.ViewIds.layout_device_admin).setVisibility(View.GONE);
    }

    protected void showDeviceAdminLayout() 
    {
        findViewById(ResourceIds.ViewIds.layout_device_admin).setVisibility(View.VISIBLE);
        adminOnOffText.setOnClickListener(adminClickListener);
    }

    /**
     * Dependent rows use INVISIBLE rather than GONE, so the layout keeps their space when backup
     * is off or recovery is unavailable; subclasses react through onVisibilityUpdated.
     */
    protected final void updateSettingsVisibility(boolean visible, final FeatureLevels levels)
    {
        unsavedChanges = true;
        if (visible && levels.isActionTypeEnabled("recovery"))
        {
            intervalView.setVisibility(View.VISIBLE);
            if(batteryLevelView != null)
            {
                batteryLevelView.setVisibility(View.VISIBLE);
            }            
            batteryDescriptionView.setVisibility(View.VISIBLE);
            onVisibilityUpdated(true);        
        }
        else
        {
            intervalView.setVisibility(View.INVISIBLE);
            if(batteryLevelView != null)
            {
                batteryLevelView.setVisibility(View.INVISIBLE);
            }          
            batteryDescriptionView.setVisibility(View.INVISIBLE);
            onVisibilityUpdated(false);
        }
    }
    
    /**
     * Compares the selected label with the first entry of the enable string array; for example, if
     * that array is {On, Off} and Off is selected, this returns false. It needs
     * backupEnableSpinner to be non-null.
     */
    protected boolean isGpsSelected()
    {
        String selected = (String)backupEnableSpinner.getSelectedItem();
        String on = getResources().getStringArray(ResourceIds.ArrayIds.STRINGARRAY_GPS_ENABLE)[0];
        return on.equals(selected);
    }
    
    /**
     * Hook for subclasses, called with the new state at the end of each updateSettingsVisibility.
     */
    protected void onVisibilityUpdated(boolean visible)
    {
        
    }
    
    //Method to include any additional post layout setup, such as listener setup.  
    protected void onPostSetup()
    {
        
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // Checked on every resume, not only in onCreate, so returning from the device-admin
        // screens or the system location settings shows the current status.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && adminOnOffText != null)
        {
            if (AppPrefs.getInstance(getApplicationContext()).isAndroidDeviceAdmin())
            {
                adminOnOffText.setText(StringIds.STRING_ON);
            }
            else
            {
                adminOnOffText.setText(StringIds.STRING_OFF);
            }
        }
        
        if(checkChipImage != null && checkNwImage != null)
        {   
            // Cleared to plain white first, then replaced by a warning or checkmark icon below.
            checkChipImage.setImageResource(android.R.color.white);
            checkNwImage.setImageResource(android.R.color.white);
            
            boolean gpsEnabled = (AppHelper.isGpsEnabled(getApplicationContext()));
            boolean nwEnabled = (AppHelper.isNetworkProviderEnabled(getApplicationContext()));
            // A disabled provider shows the warning icon and a tappable disabled label leading to
            // the system location settings; an enabled one shows the checkmark and hides that
            // label.
            if(!gpsEnabled)
            {
                checkChipImage.setImageResource(getWarningIconId());
                chipEnableText.setVisibility(View.GONE);
                chipDisableText.setVisibility(View.VISIBLE);
                chipDisableText.setOnClickListener(settingsClickListener);
            }
            else
            {
                checkChipImage.setImageResource(getCheckmarkIconId());
                chipEnableText.setVisibility(View.VISIBLE);
                chipDisableText.setVisibility(View.GONE);   
            }
            if(!nwEnabled)
            {
                checkNwImage.setImageResource(getWarningIconId());
                nwEnableText.setVisibility(View.GONE);
                nwDisableText.setVisibility(View.VISIBLE);
                nwDisableText.setOnClickListener(settingsClickListener);
            }
            else
            {
                checkNwImage.setImageResource(getCheckmarkIconId());
                nwEnableText.setVisibility(View.VISIBLE);
                nwDisableText.setVisibility(View.GONE);
                
            } 
        }
        
    }

    @Override
    public void onClick(View v)
    {
        // Feature levels are re-read on each click rather than reusing the ones from onCreate.
        final FeatureLevels levels = new FeatureLevels(getApplicationContext());
        boolean recoveryLevel = levels.isActionTypeEnabled("recovery");
        
        // Saving requires the recovery feature, a click on the save button and a real difference
        // from the stored prefs; every other click, including Cancel, falls through to finish
        // without saving.
        if(recoveryLevel && v.getId() == getSaveButton().getId() && hasUnsavedChanges()){
            
            if (!isGpsSelected())
            {
                disableBackup();
            }
            else
            {
                // Read before saveBackupInterval overwrites it, so the comparison below sees the
                // previous user interval; for example, old 30 and new 60 trigger the change action
                // and survey, while saving 30 again does not.
                int oldSyncInterval = LocationPrefs.getInstance(getApplicationContext()).getUserGpsAutoSyncTime();
                saveBackupInterval(backupIntervalSpinner.getSelectedItemPosition());
                int currentGPSSyncInterval = getIntervalValues()[backupIntervalSpinner.getSelectedItemPosition()];
                if (currentGPSSyncInterval != oldSyncInterval)
                {
                    ActionStore.getInstance(this).performAction(this, "gpsAutoLocateChange");
                    SurveyLauncher launcher = new SurveyLauncher(getApplicationContext(), SurveyEventTypes.AUTO_LOCATION_INTERVAL_CHANGE, null, "gpsAutoLocateChange");
                    launcher.launchSurvey();
                }
                
                if(batteryLevelSpinner != null)
                {
                    saveBatteryLevel(batteryLevelSpinner.getSelectedItemPosition());
                }
                
                // The alarm is rescheduled only after both the interval and the battery level are
                // stored.
                resetLocationTimer();
            }
            
            // getNextActivity returns null here, so only subclasses that override it open another
            // screen after saving.
            if(getNextActivity() != null)
            {
                Intent setAutoIntent = new Intent(GPSSettingsActivity.this, getNextActivity());
                startActivity(setAutoIntent);
            }
            
            // Called whether backup was just enabled or disabled.
            AppHelper.syncPropertiesIfNeeded(getApplicationContext());

            if(getSavedMessage() != null)
            {
                ToastUtil.showMessage(getApplicationContext(), getSavedMessage());
            }
        }
        
        // Reached for every click handled here, so Save and Cancel both close the screen.
        finish();
    }
    
    protected void resetLocationTimer()
    {
        AlarmScheduler.scheduleNextAt(getApplicationContext(), -1);
    }

    /**
     * Maps the spinner position to its value in the battery level array and stores it as the
     * user's choice.
     */
    private void saveBatteryLevel(int position)
    {
        if(batteryLevelSpinner != null)
        {
            LocationPrefs.getInstance(getApplicationContext()).setUserBatteryLevel(getBatteryLevelValues()[position]);
        }
    }

    /**
     * Storing an interval also turns location backup on; the spinner is then set to the saved
     * position.
     */
    protected void saveBackupInterval(int position)
    {
        LocationPrefs prefs = LocationPrefs.getInstance(getApplicationContext());
        prefs.setLocationEnabled(true);
        prefs.setUserGpsAutoSyncTime(getIntervalValues()[position]);
        if(backupIntervalSpinner != null)
        {
            backupIntervalSpinner.setSelection(position);
        }        
    }
    
    /**
     * Cancels the pending alarm, then clears the enabled flag.
     */
    protected void disableBackup()
    {
        AlarmScheduler.cancelScheduled(getApplicationContext());
        LocationPrefs.getInstance(getApplicationContext()).setLocationEnabled(false);
    }
    
    /**
     * Linear search that returns the first matching position, or 0 when there is none; for value
     * 30 in {15, 30, 60} it returns 1, and for 45 it returns 0, so the spinner shows the first
     * option.
     */
    protected int indexOf(int value, int[] array)
    {
        for(int i = 0; i < array.length; i++)
        {
            if(value == array[i])
            {
                return i;
            }
        }
        return 0;
    }
    
    /**
     * Returns true only when the spinners differ from the stored prefs: both enabled with a
     * different interval or battery level, or a mismatch in the enabled state. When the states
     * agree (both off, or both on with equal values) it clears the flag, so later calls return
     * false without rechecking.
     */
    protected boolean hasUnsavedChanges()
    {
        if(unsavedChanges)
        {
            boolean gpsSelected = isGpsSelected();
            //check the user preferences
            LocationPrefs prefs = LocationPrefs.getInstance(getApplicationContext());
            boolean enabled = prefs.isLocationEnabled();
            if(enabled && gpsSelected)
            {
                int interval = getIntervalValues()[backupIntervalSpinner.getSelectedItemPosition()];
                int batteryLevel = prefs.getBatteryLevel();
                if(batteryLevelSpinner != null)
                {
                    // Without a battery spinner the stored level is used, so only the interval can
                    // differ.
                    batteryLevel = getBatteryLevelValues()[batteryLevelSpinner.getSelectedItemPosition()];
                }
                
                if(prefs.getGpsAutoSyncTime() != interval || batteryLevel != prefs.getBatteryLevel())
                {
                    return unsavedChanges;
                }
            }
            else if(!enabled && !gpsSelected)
            {
                //the previous state + the current state matches
            }
            else
            {
                return unsavedChanges;
            }
            unsavedChanges = false;
        }
        return unsavedChanges;
    }
    
    /**
     * The layout and view-id getters below are overridable, so a subclass can supply its own
     * layout with views filling the same roles.
     */
    protected int getLayoutId()
    {
        return LayoutIds.layout_location_check_settings;
    }
    
    protected Spinner getBackupEnableSpinner()
    {
        return (Spinner) findViewById(ViewIds.gps_backup_enable_value);
    }
    
    protected Spinner getBackupIntervalSpinner()
    {
        return (Spinner) findViewById(ViewIds.gps_backup_interval_value);
    }
    
    protected Spinner getBatteryLevelSpinner()
    {
        return (Spinner) findViewById(ViewIds.gps_settings_battery_level_value);
    }
    
    protected int getBatteryLevelLayoutId()
    {
        return ViewIds.gps_settings_battery_level;
    }
    
    protected int getBatteryDescriptionId()
    {
        return ViewIds.gps_settings_battery_description;
    }
    
    protected int getIntervalId()
    {
        return ViewIds.gps_settings_inerval;
    }
    
    protected Button getSaveButton()
    {
        return (Button) this.findViewById(ViewIds.location_save);
    }
    
    protected Button getCancelButton()
    {
        return (Button) this.findViewById(ViewIds.location_cancel);
    }
    
    protected ImageView getCheckChipImage()
    {
        return (ImageView) findViewById(ViewIds.img_check_chip);
    }
    
    protected ImageView getCheckNwImage()
    {
        return (ImageView) findViewById(ViewIds.img_check_nw);
    }
    
    protected TextView getChipEnableText()
    {
        return (TextView) findViewById(ViewIds.loc_check_chip_enable);
    }
    
    protected TextView getNwEnableText()
    {
        return (TextView) findViewById(ViewIds.loc_check_nw_enable);
    }
    
    protected TextView getChipDisableText()
    {
        return (TextView) findViewById(ViewIds.loc_check_chip_disable);
    }
    
    protected TextView getNwDisableText()
    {
        return (TextView) findViewById(ViewIds.loc_check_nw_disable);
    }
    
    /**
     * Values parallel to the battery spinner entries: a spinner position indexes this array
     * directly, so both must have the same length and order.
     */
    protected int[] getBatteryLevelValues()
    {
        return getResources().getIntArray(ResourceIds.ArrayIds.INTARRAY_BATTERY_LEVEL);
    }
    
    /**
     * Interval values, indexed by backupIntervalSpinner position in the same way.
     */
    protected int[] getIntervalValues()
    {
        return getResources().getIntArray(ResourceIds.ArrayIds.INTARRAY_GPS_BACKUP_INTERVAL);
    }
    
    protected int getWarningIconId()
    {
        return DrawableIds.icon_warning_large;
    }
    
    protected int getCheckmarkIconId()
    {
        return DrawableIds.icon_checkmark;
    }
    
    protected Class<?> getNextActivity()
    {
        return null;
    }
    
    /**
     * Overriding this to return null suppresses the saved toast.
     */
    protected String getSavedMessage()
    {
        return this.getString(StringIds.gps_setting_saved);
    }
}
