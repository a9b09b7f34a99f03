/*
 * Shows and edits the threat-scan settings: four on/off check boxes, a scan frequency/day/time
 * spinner group, a whitelist reset button, and cancel and save buttons. Each onResume runs
 * LoadSettingsTask, which copies SecurityPrefs into the shared AutoSyncSettings on a worker thread
 * and then binds the check boxes, spinners and buttons on the UI thread, in that order. Every user
 * edit writes into settings and calls updateSaveButton, which compares settings with the stored
 * prefs to enable or disable Save. Save runs SaveSettingsTask, which logs the differences, writes
 * prefs, refreshes the global notification and protection sync, then closes the screen.
 */
package com.renratro.android.threat_scan.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.security.notification.AutoSyncSettings;
import com.renratro.android.security.notification.GlobalNotificationController;
import com.renratro.android.threat_scan.ResourceIds;
import com.renratro.android.threat_scan.callback.WhitelistStore;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.enums.AutoSyncTimeOfDay;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.DialogHelper;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SecuritySettingsActivity extends BaseActivityWithApplicationHeader
{
  private static final Logger log = LoggerFactory.a(SecuritySettingsActivity.class);

  /**
   * Built lazily by getDialogHelper, so it is created at most once per activity instance.
   */
  private DialogHelper dialogHelper = null;

  private ArrayAdapter<CharSequence> frequencyAdapter, dayAdapter, timeAdapter;
  private Spinner frequencySpinner, daySpinner, timeSpinner;
  private Button clearButton;
  private Button saveButton;

  /**
   * Working copy of the settings; filled from prefs by LoadSettingsTask and changed by the check
   * box and spinner listeners until saved.
   */
  protected AutoSyncSettings settings;
  /**
   * Each flag makes its spinner listener ignore the first selection callback, which comes from
   * setting the stored selection during binding rather than from the user.
   */
  private boolean frequencyInitialized, dayInitialized, timeInitialized;
  private CheckBox cloudAvCheckBox, realTimeScanCheckBox, trayNotifyCheckBox, mediaScanCheckBox;
  private final UITracker tracker;

  /**
   * The tracker is taken in the constructor, so it is already set when onCreate and the listeners
   * first use it.
   */
  public SecuritySettingsActivity()
  {
    tracker = UITrackerRepository.Instance.getTracker(this);
  }

  /**
   * The layout is set and the header configured before super.onCreate runs; the help icon shows
   * unless the configuration value turns it off, with true as the default.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    setContentView(getLayoutId());
    configureHeader(true, true, ConfigurationManager.getInstance().get("Android_SecuritySettingsActivity_ShouldShowHelpIcon", Boolean.class, true));
    super.onCreate(savedInstanceState);
    // A fresh settings object per create; its values arrive only once the load task started in
    // onResume has run.
    this.settings = new AutoSyncSettings();
  }

  @Override
  public void onResume()
  {
    // Loading on every resume means settings are overwritten from prefs each time the screen comes
    // back, so edits not yet saved are replaced by the stored values.
    createLoadSettingsTask().execute(new Void[0]);
    super.onResume();
  }

  protected LoadSettingsTask createLoadSettingsTask()
  {
    //Create a Load settings task
    return new LoadSettingsTask();
  }

  /**
   * The positive button listener only dismisses and tracks a cancel, while the negative listener
   * clears the whitelist; showDialog in createResetClickListener gives the reset text before the
   * cancel text.
   */
  protected DialogHelper getDialogHelper()
  {
    if (dialogHelper == null)
    {
      dialogHelper = new DialogHelper(this, getClass());

      // Initialize whitelist reset dialog cancel button
      dialogHelper.setPositiveListener(new CancelWhitelistListener());

      // Initialize whitelist reset dialog reset button
      dialogHelper.setNegativeListener(new ResetWhitelistListener());
    }
    return dialogHelper;
  }

  /**
   * Binds the checkboxes to listeners that update and enable/disable the save button
   */
  protected void initCheckBoxes()
  {
    cloudAvCheckBox = (CheckBox)findViewById(getCloudAvCheckBoxId());
    // The cloud AV box is tied to the safe browsing field of settings, which saveSettings writes
    // to the cloud AV preference.
    bindCheckBox(cloudAvCheckBox, "cloudAV", settings.isSafeBrowsing(), getCloudAvStatusLabelId());
    cloudAvCheckBox.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) { 
        boolean checked = ((CheckBox) v).isChecked();
        setStatusLabel(getCloudAvStatusLabelId(), checked);
        settings.setSafeBrowsing(checked, true);
        updateSaveButton();
      }
    });

    this.realTimeScanCheckBox = (CheckBox)findViewById(getRealTimeCheckBoxId());
    // The real-time scan box is tied to the auto sync enabled field, saved as the real-time scan
    // preference.
    bindCheckBox(realTimeScanCheckBox, "realTimeScan", settings.isAutoSyncEnabled(), getRealTimeStatusLabelId());
    this.realTimeScanCheckBox.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) { 
        boolean checked = ((CheckBox) v).isChecked();
        setStatusLabel(getRealTimeStatusLabelId(), checked);
        settings.setAutoSyncEnabled(checked, true);
        updateSaveButton();
      }
    });

    this.trayNotifyCheckBox = (CheckBox) findViewById(getTrayCheckBoxId());
    // The tray notification box is tied to the scan-on-media-change field, which loadSettings
    // reads from and saveSettings writes to the tray icon preference.
    bindCheckBox(trayNotifyCheckBox, "trayNotify", settings.isScanOnMediaChange(), getTrayStatusLabelId());
    this.trayNotifyCheckBox.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) { 
        boolean checked = ((CheckBox) v).isChecked();
        setStatusLabel(getTrayStatusLabelId(), checked);
        settings.setScanOnMediaChange(checked, true);
        updateSaveButton();
      }
    });

    mediaScanCheckBox = (CheckBox) findViewById(getMediaCheckBoxId());
    // The media scan box is tied to the scan-on-Wi-Fi field, stored as the scan-if-media-changed
    // preference.
    bindCheckBox(mediaScanCheckBox, "mediaChangedNotify", settings.isScanOnWifi(), getMediaStatusLabelId());
    mediaScanCheckBox.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        boolean checked = ((CheckBox) v).isChecked();
        setStatusLabel(getMediaStatusLabelId(), checked);
        settings.setScanOnWifi(checked, true);
        updateSaveButton();
      }
    });
  }

  /**
   * Binds the checkbox
   *
   * @param cb checkbox to set up
   * @param metricName name of the setting
   * @param defaultChecked initial checked state
   * @param on_off_statusId id of the matching status label
   */
  protected void bindCheckBox (CheckBox cb, String metricName, boolean defaultChecked, int on_off_statusId)
  {
    // Sets only the starting state and label; no listener is attached here, so setChecked does not
    // touch settings.
    cb.setChecked(defaultChecked);
    setStatusLabel(on_off_statusId, defaultChecked);
  }

  /**
   * True shows the "on" string in green, false the "off" string in black, in the label found by
   * the given view id.
   */
  private void setStatusLabel(int on_off_statusId, boolean defaultChecked)
  {
    if (defaultChecked)
    {
      ((TextView) findViewById(on_off_statusId)).setText(getString(ResourceIds.string.on));
      ((TextView) findViewById(on_off_statusId)).setTextColor(getResources().getColor(ResourceIds.color.COLOR_GREEN));
    }
    else
    {
      ((TextView) findViewById(on_off_statusId)).setText(getString(ResourceIds.string.off));
      ((TextView) findViewById(on_off_statusId)).setTextColor(getResources().getColor(ResourceIds.color.COLOR_BLACK));
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // A long press of the menu key is consumed by returning true; every other key goes to the
    // superclass.
    return ((keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) || super
      .onKeyDown(keyCode, event));
  }

  private void updateProtection()
  {
    // Asks AppHelper to sync properties with the application context; called from saveSettings
    // after the prefs are written.
    AppHelper.syncPropertiesIfNeeded(getApplicationContext());
  }

  protected SaveSettingsTask createSaveTask()
  {
    return new SaveSettingsTask();
  }

  protected View.OnClickListener createResetClickListener()
  {
    return new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {

        // The click is tracked before the confirmation dialog is shown; nothing is cleared until
        // the dialog's reset listener runs.
        tracker.onClick(v);
        getDialogHelper().showDialog(
          getDialogIconId(),
          getResetTitle(),
          getResetMessage(),
          getResetButtonText(),
          getCancelText());
      }
    };
  }

  private int getLayoutId()
  {
    return (ResourceIds.layout.security_settings);
  }

  private int getClearWhitelistButtonId()
  {
    return (ResourceIds.id.settings_clear_whitelist_button);
  }

  private int getCloudAvCheckBoxId()
  {
    return (ResourceIds.id.checkbox_cloud_av);
  }

  private int getCloudAvStatusLabelId()
  {
    return (ResourceIds.id.status_label_cloud_av);
  }

  private int getRealTimeCheckBoxId()
  {
    return (ResourceIds.id.checkbox_realtime_scan);
  }

  private int getRealTimeStatusLabelId()
  {
    return (ResourceIds.id.status_label_realtime_scan);
  }


  private int getTrayCheckBoxId()
  {
    return (ResourceIds.id.checkbox_tray_notifications);
  }

  private int getTrayStatusLabelId()
  {
    return (ResourceIds.id.status_label_tray_notifications);
  }

  private int getFrequencySpinnerId()
  {
    return(ResourceIds.id.spinner_scan_frequency);
  }

  private int getDaySpinnerId()
  {
    return(ResourceIds.id.spinner_scan_day);
  }

  private int getTimeSpinnerId()
  {
    return(ResourceIds.id.spinner_scan_time);
  }

  private int getFrequencyArrayId()
  {
    return(ResourceIds.array.string_array_backup_frequency);
  }

  private int getDayArrayId()
  {
    return(ResourceIds.array.string_array_days);
  }

  private int getTimeArrayId()
  {
    return(ResourceIds.array.string_array_backup_times);
  } 

  private void setScanDayVisible(int isVisible)
  {
    findViewById(ResourceIds.id.scan_day_layout).setVisibility(isVisible);
  } 
  
  private void setScanTimeVisible(int isVisible)
  {
    findViewById(ResourceIds.id.scan_time_layout).setVisibility(isVisible);
  } 
  
  private int getMediaStatusLabelId()
  {
    return (ResourceIds.id.status_label_media_scan);
  }

  private int getMediaCheckBoxId()
  {
    return (ResourceIds.id.checkbox_media_scan);
  }

  private int getClearButtonId()
  {
    return ResourceIds.id.button_clear;
  }

  private int getSaveButtonId()
  {
    return ResourceIds.id.button_save;
  }

  /**
   * The positions must match the order of the frequency string array: DAILY is 0, WEEKLY is 1,
   * NEVER is 2; any other value throws, so a stored frequency outside these three stops the
   * binding.
   */
  private int frequencyToIndex(AutoSyncFrequency frequency) {
    int position;
    switch (frequency) {
      case DAILY :
        position = 0;
        break;
      case WEEKLY :
        position = 1;
        break;
      case NEVER :
        position = 2;
        break;
      default :
        throw new RuntimeException("Invalid frequency index!: " + frequency);
    }
    return position;
  }

  private int getDialogIconId()
  {
    return ResourceIds.drawable.icon_confidential_dialog;
  }

  private String getResetTitle()
  {
    return getApplicationContext().getString(ResourceIds.string.reset_whitelist);
  }

  private String getResetMessage()
  {
    return getApplicationContext().getString(ResourceIds.string.reset_whitelist_message);
  }

  private String getCancelText()
  {
    return getApplicationContext().getString(ResourceIds.string.cancel);
  }

  private String getResetButtonText()
  {
    return getApplicationContext().getString(ResourceIds.string.reset_whitelist);
  }

  /**
   * A failed clear is only logged at debug level; the reset dialog is still dismissed and the
   * action tracked by ResetWhitelistListener.
   */
  protected void clearWhitelist()
  {
    //Delete White List
    try
    {
      WhitelistStore.getInstance(getApplicationContext()).clear();
    }
    catch (IOException ioe)
    {
      log.d("Failed to clear whitelist.", ioe, new Object[0]);
    }
  }

  private final class ResetWhitelistListener implements DialogInterface.OnClickListener
  {
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      clearWhitelist();
      getDialogHelper().dismissDialog();
      tracker.onAction("ResetWhitelistDialog_Click_ResetWhiteList");
    }
  }

  private final class CancelWhitelistListener implements DialogInterface.OnClickListener
  {
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      getDialogHelper().dismissDialog();
      tracker.onAction("ResetWhitelistDialog_Click_Cancel");
    }
  }

  /**
   * Raw AsyncTask: doInBackground runs on a worker thread and returns the Exception or null that
   * onPostExecute receives on the UI thread.
   */
  protected class LoadSettingsTask extends AsyncTask
  {
    ProgressDialog progressDialog;
    @Override
    protected Object doInBackground(Object[] params)
    {
      return LoadSettingsTask.this.loadSettings((Void[])params);
    }

    @Override
    protected void onPostExecute(Object ex)
    {
      onLoadComplete((Exception)ex);
    }

    @Override
    protected void onPreExecute()
    {
      // The progress dialog is shown on the UI thread before loading and dismissed at the end of
      // onLoadComplete, after all views are bound.
      this.progressDialog = ProgressDialog.show(SecuritySettingsActivity.this, null, null);
    }

    /**
     * Copies every stored security pref into settings, passing false as the second argument to
     * each setter, unlike the true passed by user edits; it returns null.
     */
    protected Exception loadSettings (Void... params)
    {
      SecurityPrefs prefs = SecurityPrefs.getInstance(getApplicationContext());
      settings.setDayOfWeek(prefs.getSecurityScanDayOfWeek(), false);
      settings.setFrequency(prefs.getSecurityScanFrequency(), false);
      settings.setTimeOfDay(prefs.getSecurityScanTimeOfDay(), false);
      settings.setScanOnMediaChange(prefs.isSecurityTrayicon(), false);
      settings.setSafeBrowsing(prefs.isSecurityCloudav(), false);
      settings.setHealthScan(prefs.isSecurityNotifyDownload(), false);
      settings.setAlerts(prefs.isSecuritySafeBrowser(), false);
      settings.setScanOnWifi(prefs.isSecurityScanIfMediaChanged(), false);
      settings.setAutoSyncEnabled(prefs.isSecurityScanRealtime(), false);
      return null;
    }

    /**
     * The bind order matters: spinner and check box listeners call updateSaveButton, which uses
     * saveButton, assigned only in bindButtons; bindButtons ends with its own updateSaveButton
     * call so the initial state is set.
     */
    protected void onLoadComplete(Exception ex)
    {
      if(ex != null)
      {
        log.d("Exception loading security settings.", ex, new Object[0]);
        SecuritySettingsActivity.this.finish();
      }
      initCheckBoxes();
      this.bindSpinners();
      this.bindButtons();
      this.progressDialog.dismiss();
    }

    /**
     * For each spinner the adapter is set, the stored value selected, and only then the listener
     * attached.
     */
    private void bindSpinners() {
      // frequency spinner
      frequencySpinner = (Spinner) findViewById(getFrequencySpinnerId());
      daySpinner = (Spinner) findViewById(getDaySpinnerId());
      timeSpinner = (Spinner) findViewById(getTimeSpinnerId());

      frequencyAdapter = ArrayAdapter.createFromResource(SecuritySettingsActivity.this, getFrequencyArrayId(), android.R.layout.simple_spinner_item);
      frequencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      frequencySpinner.setAdapter(frequencyAdapter);

      // For example, a stored WEEKLY frequency selects position 1 of the frequency spinner.
      int frequencyIndex = frequencyToIndex(settings.getFrequency());
      frequencySpinner.setSelection(frequencyIndex);

      AutoSyncFrequency freq = settings.getFrequency();
      // NEVER hides both the day and time rows, WEEKLY shows both, DAILY shows only the time row.
      if (freq == AutoSyncFrequency.NEVER) {
        setScanDayVisible(View.GONE);
        setScanTimeVisible(View.GONE);
      } else if (freq == AutoSyncFrequency.WEEKLY) {
        setScanDayVisible(View.VISIBLE);
        setScanTimeVisible(View.VISIBLE);
      } else if (freq == AutoSyncFrequency.DAILY) {
        setScanDayVisible(View.GONE);
        setScanTimeVisible(View.VISIBLE);
      }

      frequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          // Once past the first callback, the selected position is turned back into a frequency,
          // written to settings, and the day and time rows shown or hidden by the same rules as at
          // binding.
          if (frequencyInitialized) {
            int freqIndex = frequencySpinner.getSelectedItemPosition();
            settings.setFrequency(AutoSyncFrequency.generateAutoSyncFrequencyFromIndex(freqIndex), true);
            AutoSyncFrequency frequency = settings.getFrequency();
            if (frequency == AutoSyncFrequency.NEVER) {
              setScanDayVisible(View.GONE);
              setScanTimeVisible(View.GONE);
            } else if (frequency == AutoSyncFrequency.WEEKLY) {
              setScanDayVisible(View.VISIBLE);
              setScanTimeVisible(View.VISIBLE);
            } else if (frequency == AutoSyncFrequency.DAILY) {
              setScanDayVisible(View.GONE);
              setScanTimeVisible(View.VISIBLE);
            }
          } else {
            frequencyInitialized = true;
          }
          // Runs on the first callback too, so the Save button state is recomputed once the stored
          // selection is applied.
          updateSaveButton();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
      });

      dayAdapter = ArrayAdapter.createFromResource(SecuritySettingsActivity.this, getDayArrayId(), android.R.layout.simple_spinner_item);
      dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      daySpinner.setAdapter(dayAdapter);

      // The stored day is turned into its display string and its position looked up in the
      // adapter, so the selection depends on that string matching an entry of the day array.
      String day = AutoSyncDayOfWeek.getAutoSyncDayOfWeek(getApplicationContext(), settings.getDayOfWeek());
      daySpinner.setSelection(dayAdapter.getPosition(day));

      daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          if (dayInitialized) {
            // The reverse path: the selected display string is turned back into a day of the week
            // before writing it to settings.
            settings.setDayOfWeek(AutoSyncDayOfWeek.getAutoSyncDayOfWeek((String)dayAdapter.getItem(daySpinner.getSelectedItemPosition())), true);
          } else {
            dayInitialized = true;
          }
          updateSaveButton();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
      });

      timeAdapter = ArrayAdapter.createFromResource(SecuritySettingsActivity.this, getTimeArrayId(), android.R.layout.simple_spinner_item);
      timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      timeSpinner.setAdapter(timeAdapter);
      // The time spinner uses the enum's spinnerIndex field directly, and getBySpinnerIndex maps a
      // position back when the user changes it.
      timeSpinner.setSelection(settings.getTimeOfDay().spinnerIndex);

      timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          if (timeInitialized) {
            settings.setTimeOfDay(AutoSyncTimeOfDay.getBySpinnerIndex(timeSpinner.getSelectedItemPosition()), true);
          } else {
            timeInitialized = true;
          }
          updateSaveButton();
        }
        public void onNothingSelected(AdapterView<?> parent) {
        }
      });

      frequencyAdapter.notifyDataSetChanged();
      dayAdapter.notifyDataSetChanged();
      timeAdapter.notifyDataSetChanged();
    }

    public void bindButtons() {
      // This local button opens the whitelist reset dialog; it hides the clearButton field, which
      // is set to a different view below.
      Button clearButton = (Button) findViewById(getClearWhitelistButtonId());
      clearButton.setOnClickListener(createResetClickListener());

      SecuritySettingsActivity.this.clearButton = (Button)findViewById(getClearButtonId());
      // This button leaves the screen without saving; settings are simply dropped.
      SecuritySettingsActivity.this.clearButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          SecuritySettingsActivity.this.finish();
          tracker.onClick(v);
        }
      });

      saveButton = (Button)findViewById(getSaveButtonId());
      saveButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          String location;
          // With no changes Save just closes the screen; the tracked action name ends in
          // WithChanges or WithoutChanges.
          if(settings.hasChanges())
          {
            createSaveTask().execute(new Void[0]);
            location = "WithChanges";
          } else
          {
            SecuritySettingsActivity.this.finish();
            location = "WithoutChanges";
          }
          tracker.onAction("Click_Save_" + location);
        }
      });
      updateSaveButton();
    }

  }

  /**
   * Runs on a worker thread like LoadSettingsTask; any exception from saveSettings is returned and
   * handled on the UI thread in onSaveComplete.
   */
  protected class SaveSettingsTask extends AsyncTask
  {
    private ProgressDialog progressDialog;


    @Override
    protected Object doInBackground(Object[] params)
    {
      return saveSettings((Void[])params);
    }

    @Override
    public void onPostExecute(Object ex)
    {
      onSaveComplete((Exception)ex);
    }

    @Override
    protected void onPreExecute()
    {
      progressDialog = ProgressDialog.show(SecuritySettingsActivity.this, null, null);

    }

    protected Exception saveSettings(Void... params)
    {
      try
      {
        SecurityPrefs pref = SecurityPrefs.getInstance(getApplicationContext());
        // Must come before any pref is written, because it finds changes by comparing settings
        // with the values still stored.
        logChanges(pref);

        pref.setSecurityCloudav(settings.isSafeBrowsing());
        pref.setSecurityScanRealtime(settings.isAutoSyncEnabled());
        pref.setSecurityTrayicon(settings.isScanOnMediaChange());
        pref.setSecurityScanIfMediaChanged(settings.isScanOnWifi());
        
        // The current frequency, day and time are copied into the old pref fields before the new
        // values replace them; reversing the order would copy the new values.
        pref.setOldSecurityScanFrequency(pref.getSecurityScanFrequency());
        pref.setOldSecurityScanDayOfWeek(pref.getSecurityScanDayOfWeek());
        pref.setOldSecurityScanTimeOfDay(pref.getSecurityScanTimeOfDay());
        pref.setSecurityScanFrequency(settings.getFrequency());
        pref.setSecurityScanDayOfWeek(settings.getDayOfWeek());
        pref.setSecurityScanTimeOfDay(settings.getTimeOfDay());

        // The global notification and the protection sync are updated only after all prefs are
        // written, so they see the saved values.
        InstanceRegistry.getInstance().get(GlobalNotificationController.class).updateGlobalNotification(SecuritySettingsActivity.this);
        updateProtection();

        return null;
      }
      catch(Exception ex)
      {
        // Any exception is caught and returned instead of thrown, so onPostExecute still runs and
        // closes the progress dialog.
        return ex;
      }
    }

    private void logChanges(SecurityPrefs pref) {
      // Only a changed frequency puts both values into the action name; the day and time actions
      // use fixed names and carry the old and new values only as extras.
      if(!settings.getFrequency().equals(pref.getSecurityScanFrequency())) {
        String oldFreq = AutoSyncFrequency.getAutoSyncFrequency(pref.getSecurityScanFrequency());
        String newFreq = AutoSyncFrequency.getAutoSyncFrequency(settings.getFrequency());
        tracker.onAction("ScanFrequencyChanged_From" + oldFreq + "_To" + newFreq,
          new Extra("OldValue", oldFreq), new Extra("NewValue", newFreq));
      }

      if(!settings.getDayOfWeek().equals(pref.getSecurityScanDayOfWeek())) {
        String oldDayOfWeek = AutoSyncDayOfWeek.getAutoSyncDayOfWeek(pref.getSecurityScanDayOfWeek());
        String newDayOfWeek = AutoSyncDayOfWeek.getAutoSyncDayOfWeek(settings.getDayOfWeek());
        tracker.onAction("ScanDayOfWeekChanged",
          new Extra("OldValue", oldDayOfWeek), new Extra("NewValue", newDayOfWeek));
      }

      if(!settings.getTimeOfDay().equals(pref.getSecurityScanTimeOfDay())) {
        String oldTimeOfDay = AutoSyncTimeOfDay.getAutoSyncTimeOfDay(pref.getSecurityScanTimeOfDay());
        String newTimeOfDay = AutoSyncTimeOfDay.getAutoSyncTimeOfDay(settings.getTimeOfDay());
        tracker.onAction("ScanTimeOfDayChanged",
          new Extra("OldValue", oldTimeOfDay), new Extra("NewValue", newTimeOfDay));
      }

      // Each toggle that differs from its stored value sends one action ending in On or Off, using
      // the new value from settings.
      if(settings.isAutoSyncEnabled() != pref.isSecurityScanRealtime()) {
        tracker.onAction("RealTimeScan_Turned" + (settings.isAutoSyncEnabled() ? "On" : "Off"));
      }

      if(settings.isScanOnWifi() != pref.isSecurityScanIfMediaChanged()) {
        tracker.onAction("MediaScan_Turned" + (settings.isScanOnWifi() ? "On" : "Off"));
      }

      if(settings.isScanOnMediaChange() != pref.isSecurityTrayicon()) {
        tracker.onAction("TrayNotification_Turned" + (settings.isScanOnMediaChange() ? "On" : "Off"));
      }

      if(settings.isSafeBrowsing() != pref.isSecurityCloudav()) {
        tracker.onAction("CloudAV_Turned" + (settings.isSafeBrowsing() ? "On" : "Off"));
      }
    }

    /**
     * An error is only logged; the progress dialog is dismissed, the screen closed and the saved
     * toast shown in every case.
     */
    public void onSaveComplete (Exception ex)
    {
      if(ex != null)
      {
        log.d("An error has occurred while saving settings", ex, new Object[0]);
      }
      progressDialog.dismiss();
      SecuritySettingsActivity.this.finish();
      Toast.makeText(getApplicationContext(), ResourceIds.string.security_settings_saved, Toast.LENGTH_LONG).show();

    }
  }

  protected void updateSaveButton()
  {
    // Called after every check box click and spinner callback; saveButton must already be assigned
    // by bindButtons.
    SecurityPrefs prefs = SecurityPrefs.getInstance(this);

    // Runs first because it may force the tray field off, which then counts in the comparison
    // below.
    updateTrayCheckBox();

    // Check for changes which would lead to enabling the save button.
    boolean hasChanges = !settings.getFrequency().equals(prefs.getSecurityScanFrequency());
    // Save is enabled when any field differs from its stored pref: stored frequency WEEKLY with
    // DAILY picked enables it, and picking WEEKLY again disables it if nothing else differs.
    hasChanges |= !settings.getDayOfWeek().equals(prefs.getSecurityScanDayOfWeek());
    hasChanges |= !settings.getTimeOfDay().equals(prefs.getSecurityScanTimeOfDay());
    hasChanges |= settings.isScanOnMediaChange() != prefs.isSecurityTrayicon();
    hasChanges |= settings.isSafeBrowsing() != prefs.isSecurityCloudav();
    hasChanges |= settings.isAlerts() != prefs.isSecuritySafeBrowser();
    hasChanges |= settings.isScanOnWifi() != prefs.isSecurityScanIfMediaChanged();
    hasChanges |= settings.isAutoSyncEnabled() != prefs.isSecurityScanRealtime();
    saveButton.setEnabled(hasChanges);
  }

  protected void updateTrayCheckBox()
  {
    // Example: with media scan and real-time scan unchecked and alerts false, the tray box is
    // disabled and unchecked, and if the tray pref was true updateSaveButton then finds a change
    // and enables Save.
    if (!settings.isScanOnWifi() && !settings.isAutoSyncEnabled() && !settings.isAlerts())
    {
      // If media scan, real-time scan and alerts are all off, tray notifications are disabled.
      CheckBox trayCB = (CheckBox) findViewById(getTrayCheckBoxId());
      trayCB.setEnabled(false);
      trayCB.setChecked(false);
      // Show the tray notification status as off.
      setStatusLabel(getTrayStatusLabelId(), false);
      // Reset tray notification to off
      settings.setScanOnMediaChange(false, false);
    }else
    {
      // Turning media or real-time scan back on only re-enables the tray box; its checked state
      // stays off until the user checks it again.
      CheckBox trayCB = (CheckBox) findViewById(getTrayCheckBoxId());
      trayCB.setEnabled(true);
    }
  }

}
