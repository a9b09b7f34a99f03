/*
 * Lets the user edit the auto sync schedule, battery threshold, file types and connection type,
 * and saves them to SyncSettings. onCreate fills each spinner and the three check boxes from the
 * stored settings, and each control's listener keeps the user's pending choice, starting from the
 * stored value. Every change calls updateSaveButtonState, which compares the pending choices with
 * the stored ones and enables Save only when something differs and the choice is valid. Save
 * writes the choices, reschedules the alarm when frequency or day changed, and broadcasts a
 * connection type change. It then triggers a property sync if the sync service isn't running and
 * closes the screen.
 */
package com.renratro.android.sync.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.common.activity.HelpActivity;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.service.BasePropertyExchangeSyncService;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.util.AutoSyncAlarmScheduler;
import com.renratro.android.sync.util.SyncSurveyHelper;
import com.renratro.android.util.enums.AutoSyncBatteryLevel;
import com.renratro.android.util.enums.AutoSyncConnectionTypes;
import com.renratro.android.util.enums.AutoSyncDayOfWeek;
import com.renratro.android.util.enums.AutoSyncFileTypes;
import com.renratro.android.util.enums.AutoSyncFrequency;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ServiceUtil;

import java.util.Date;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Activity for adjusting the settings for auto sync
 */
public class SyncSettingsActivity extends BaseActivityWithApplicationHeader {
    /**
     * Shared by the inner listener classes: the battery level and connection type listeners pass
     * it out-of-range positions, and the save listener passes it a summary of the new values.
     */
    private static final Logger logger = LoggerFactory.a(SyncSettingsActivity.class);
    /**
     * Each listener field holds the user's pending choice for one control, and nothing reaches
     * SyncSettings until Save is clicked. updateSaveButtonState reads all five, so all must be
     * assigned before any selection callback reaches it.
     */
    private FrequencyListener frequencyListener;
    private DayOfWeekListener dayOfWeekListener;
    private BatteryLevelListener batteryLevelListener;
    private FileTypesListener fileTypesListener;
    private ConnectionTypeListener connectionTypeListener;
    /**
     * Frequency stored when the screen was created. Save compares it with the new value to decide
     * on the opt-out survey: WEEKLY at start and NEVER after saving shows it.
     */
    private AutoSyncFrequency initialFrequency;

    @Override
    public Class<?> getHelpActivityClass() {
        return HelpActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window feature requests once content has
        // been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(ResourceIds.LayoutIds.sync_settings);

        // The third argument, the help-icon flag, is read from the configuration with true as the
        // default value passed in.
        configureHeader(true, true,
                ConfigurationManager.getInstance().get(
                        "Android_SyncSettingsActivity_ShouldShowHelpIcon", Boolean.class, true));

        // Each init method needs the layout set above, since it looks its views up by id. Each
        // also creates the listener whose pending value starts from the stored setting.
        this.initFrequencySpinner();
        this.initDayOfWeekSpinner();
        this.initBatteryLevelSpinner();
        this.initFileTypeCheckBoxes();
        this.initConnectionTypeSpinner();
    }

    /**
     * Maps the stored connection type to a spinner position: ALL_TYPES is 0, WIFI is 1, and any
     * other value, NONE included, falls back to 0. This order must match the
     * connection_type_values array and the switch in ConnectionTypeListener.
     */
    private void initConnectionTypeSpinner() {
        this.connectionTypeListener = new ConnectionTypeListener();
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                ResourceIds.ArrayIds.connection_type_values, ResourceIds.LayoutIds.backup_spinner_dropdown_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinner = (Spinner) this.findViewById(ResourceIds.ViewIds.spinner_connection_type);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this.connectionTypeListener);

        AutoSyncConnectionTypes autoSyncConnectionType = SyncSettings.create(this.getApplicationContext()).getAutoSyncConnectionTypes(null);

        int spinnerValue = 0;

        if (autoSyncConnectionType == AutoSyncConnectionTypes.ALL_TYPES) {
            spinnerValue = 0;
        } else if (autoSyncConnectionType == AutoSyncConnectionTypes.WIFI) {
            spinnerValue = 1;
        }

        spinner.setSelection(spinnerValue);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are attached again on every resume, and Save is disabled each time. Only
        // updateSaveButtonState turns it back on, once a pending choice differs from the stored
        // settings.
        this.getCancelButton().setOnClickListener(new CancelClickListener());
        this.getSaveButton().setOnClickListener(new SaveClickListener());

        this.getSaveButton().setEnabled(false);
    }

    /**
     * Initiates the Auto Sync frequency Spinner
     */
    private void initFrequencySpinner() {
        this.frequencyListener = new FrequencyListener();
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                ResourceIds.ArrayIds.automatic_sync_frequency, ResourceIds.LayoutIds.backup_spinner_dropdown_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinner = (Spinner) this.findViewById(ResourceIds.ViewIds.sync_settings_automatic_syncs_spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this.frequencyListener);

        SyncSettings settings = SyncSettings.create(getApplicationContext());

        // Kept for the opt-out survey check in SaveClickListener, which runs after the new
        // frequency has been written.
        initialFrequency = settings.getAutoSyncFrequency();

        // Positions are DAILY 0, WEEKLY 1 and NEVER 2, and an unmatched value shows position 0.
        // FrequencyListener turns a position back into a frequency through
        // generateAutoSyncFrequencyFromIndex, so the array order and these positions must agree.
        int spinnerValue = 0;

        if (settings.getAutoSyncFrequency() == AutoSyncFrequency.DAILY) {
            spinnerValue = 0;
        } else if (settings.getAutoSyncFrequency() == AutoSyncFrequency.WEEKLY) {
            spinnerValue = 1;
        } else if (settings.getAutoSyncFrequency() == AutoSyncFrequency.NEVER) {
            spinnerValue = 2;
        }

        spinner.setSelection(spinnerValue);
    }

    /**
     * Initiates the day of the week spinner
     */
    private void initDayOfWeekSpinner() {
        this.dayOfWeekListener = new DayOfWeekListener();
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, ResourceIds.ArrayIds.STRINGARRAY_DAY,
                ResourceIds.LayoutIds.backup_spinner_dropdown_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinner = (Spinner) this.findViewById(ResourceIds.ViewIds.spinner_scan_day);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this.dayOfWeekListener);

        SyncSettings settings = SyncSettings.create(getApplicationContext());

        // Sunday is position 0 through Saturday at 6, and an unmatched day falls back to 0.
        // DayOfWeekListener converts positions back with generateAutoSyncDayOfWeekFromIndex, so
        // STRINGARRAY_DAY must keep this order.
        int spinnerValue = 0;

        if (settings.getAutoSyncDayOfWeek() == AutoSyncDayOfWeek.SUNDAY) {
            spinnerValue = 0;
        } else if (settings.getAutoSyncDayOfWeek() == AutoSyncDayOfWeek.MONDAY) {
            spinnerValue = 1;
        } else if (settings.getAutoSyncDayOfWeek() == AutoSyncDayOfWeek.TUESDAY) {
            spinnerValue = 2;
        } else if (settings.getAutoSyncDayOfWeek() == AutoSyncDayOfWeek.WEDNESDAY) {
            spinnerValue = 3;
        } else if (settings.getAutoSyncDayOfWeek() == AutoSyncDayOfWeek.THURSDAY) {
            spinnerValue = 4;
        } else if (settings.getAutoSyncDayOfWeek() == AutoSyncDayOfWeek.FRIDAY) {
            spinnerValue = 5;
        } else if (settings.getAutoSyncDayOfWeek() == AutoSyncDayOfWeek.SATURDAY) {
            spinnerValue = 6;
        }

        spinner.setSelection(spinnerValue);
    }

    /**
     * Initiates the battery level spinner
     */
    private void initBatteryLevelSpinner() {
        this.batteryLevelListener = new BatteryLevelListener();
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                ResourceIds.ArrayIds.battery_level_values, ResourceIds.LayoutIds.backup_spinner_dropdown_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinner = (Spinner) this.findViewById(ResourceIds.ViewIds.spinner_scan_battery_level);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this.batteryLevelListener);

        SyncSettings settings = SyncSettings.create(getApplicationContext());

        // TEN, FIFTEEN and TWENTY take positions 0 to 2, the mapping that BatteryLevelListener's
        // switch reverses; any other stored level shows position 0.
        int spinnerValue = 0;

        if (settings.getAutoSyncBatteryLevel() == AutoSyncBatteryLevel.TEN) {
            spinnerValue = 0;
        } else if (settings.getAutoSyncBatteryLevel() == AutoSyncBatteryLevel.FIFTEEN) {
            spinnerValue = 1;
        } else if (settings.getAutoSyncBatteryLevel() == AutoSyncBatteryLevel.TWENTY) {
            spinnerValue = 2;
        }

        spinner.setSelection(spinnerValue);
    }

    /**
     * Initiates the three checkboxes for picture, video, and contact auto sync options
     */
    private void initFileTypeCheckBoxes() {
        this.fileTypesListener = new FileTypesListener();
        // The setChecked calls below don't invoke these click listeners. FileTypesListener
        // therefore keeps the value its constructor read until the user taps a box.
        this.getContactsCheckBox().setOnClickListener(this.fileTypesListener);
        this.getPicturesCheckBox().setOnClickListener(this.fileTypesListener);
        this.getVideosCheckBox().setOnClickListener(this.fileTypesListener);

        AutoSyncFileTypes syncFileType = SyncSettings.create(this.getApplicationContext()).getAutoSyncFileTypes();

        // Branches only check boxes. The last branch is reached for NONE or any unmatched value,
        // and it clears all three explicitly.
        if (syncFileType == AutoSyncFileTypes.CONTACTS_IMAGES_VIDEOS) {
            this.getContactsCheckBox().setChecked(true);
            this.getPicturesCheckBox().setChecked(true);
            this.getVideosCheckBox().setChecked(true);
        } else if (syncFileType == AutoSyncFileTypes.CONTACTS_IMAGES) {
            this.getContactsCheckBox().setChecked(true);
            this.getPicturesCheckBox().setChecked(true);
        } else if (syncFileType == AutoSyncFileTypes.CONTACTS_VIDEOS) {
            this.getContactsCheckBox().setChecked(true);
            this.getVideosCheckBox().setChecked(true);
        } else if (syncFileType == AutoSyncFileTypes.IMAGES_VIDEOS) {
            this.getPicturesCheckBox().setChecked(true);
            this.getVideosCheckBox().setChecked(true);
        } else if (syncFileType == AutoSyncFileTypes.CONTACTS) {
            this.getContactsCheckBox().setChecked(true);
        } else if (syncFileType == AutoSyncFileTypes.IMAGES) {
            this.getPicturesCheckBox().setChecked(true);
        } else if (syncFileType == AutoSyncFileTypes.VIDEOS) {
            this.getVideosCheckBox().setChecked(true);
        } else {
            this.getContactsCheckBox().setChecked(false);
            this.getPicturesCheckBox().setChecked(false);
            this.getVideosCheckBox().setChecked(false);
        }
    }

    /**
     * Updates the Save button state depending on if one of the settings changed and is valid
     */
    private void updateSaveButtonState() {
        SyncSettings settings = SyncSettings.create(getApplicationContext());

        // Save needs at least one file type and a connection type other than NONE, plus at least
        // one pending value that differs from storage. A day change counts only when the pending
        // frequency isn't NEVER. For example, stored NEVER with only the day changed leaves Save
        // disabled. Stored WEEKLY with MONDAY, changed to TUESDAY, enables it.
        boolean enabled = this.fileTypesListener.getSelectedFileTypes() != AutoSyncFileTypes.NONE
                && this.connectionTypeListener.getSelectedConnectionType() != AutoSyncConnectionTypes.NONE
                && (this.frequencyListener.getSelectedFrequency() != settings.getAutoSyncFrequency()
                        || ((this.dayOfWeekListener.getSelectedDayOfWeek() != settings.getAutoSyncDayOfWeek())
                                && this.frequencyListener.getSelectedFrequency() != AutoSyncFrequency.NEVER)
                        || (this.batteryLevelListener.getSelectedBatteryLevel() != settings.getAutoSyncBatteryLevel())
                        || (this.fileTypesListener.getSelectedFileTypes() != settings.getAutoSyncFileTypes()) || this.connectionTypeListener
                        .getSelectedConnectionType() != settings.getAutoSyncConnectionTypes(null));

        this.getSaveButton().setEnabled(enabled);
    }

    /**
     * Set the visibility Sync settings activity's labels using values passed into the method
     * @param dayofWeekVisibility value for the day of week view
     * @param timeVisibility value for the time of day label
     */
    private void setScheduleViewVisibility(int dayofWeekVisibility, int timeVisibility) {
        // The day-of-week row and the time label are looked up on each call; FrequencyListener
        // decides which of them are shown.
        View dayOfWeekView = findViewById(ResourceIds.ViewIds.scan_day_layout);
        View timeOfDayLabel = findViewById(ResourceIds.ViewIds.sync_settings_time_description);

        dayOfWeekView.setVisibility(dayofWeekVisibility);
        timeOfDayLabel.setVisibility(timeVisibility);
    }

    /**
     * Returns instance of the sync settings manager
     * @return instance of the sync settings manager
     */
    private AppPrefs getSyncSettingsManager() {
        // Passed to AutoSyncAlarmScheduler when Save reschedules the alarm.
        return AppPrefs.getInstance(this.getApplicationContext());
    }

    /**
     * Triggers the property sync when the background service is not running
     */
    private void checkBackgroundPermission() {
        // Looks up the registered implementation of BasePropertyExchangeSyncService. Only when
        // that service isn't running does it ask AppHelper to sync properties; Save calls this
        // after writing the new settings.
        if (!ServiceUtil.isServiceRunning(
                this,
                ImplementationRegistry.getInstance().getImplementationClass(BasePropertyExchangeSyncService.class))) {
            AppHelper.syncPropertiesIfNeeded(this
                    .getApplicationContext());
        }
    }

    /**
     * Holds the pending frequency and keeps the schedule views in step with it.
     */
    private final class FrequencyListener implements AdapterView.OnItemSelectedListener {

        private AutoSyncFrequency selectedFrequency;

        public FrequencyListener() {
            // Starts from the stored frequency, so updateSaveButtonState sees no frequency change
            // before the user picks one.
            this.selectedFrequency = SyncSettings.create(getApplicationContext()).getAutoSyncFrequency();
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            this.selectedFrequency = AutoSyncFrequency.generateAutoSyncFrequencyFromIndex(position);
            updateSaveButtonState();

            // WEEKLY shows both the day row and the time label, DAILY only the time label, and
            // NEVER or anything else hides both.
            if (this.selectedFrequency == AutoSyncFrequency.WEEKLY) {
                setScheduleViewVisibility(View.VISIBLE, View.VISIBLE);
            } else if (this.selectedFrequency == AutoSyncFrequency.DAILY) {
                setScheduleViewVisibility(View.GONE, View.VISIBLE);
            } else {
                setScheduleViewVisibility(View.GONE, View.GONE);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do Nothing
        }

        public AutoSyncFrequency getSelectedFrequency() {
            return this.selectedFrequency;
        }
    }

    /**
     * Holds the pending day, converted from a spinner position.
     */
    private final class DayOfWeekListener implements AdapterView.OnItemSelectedListener {

        private AutoSyncDayOfWeek selectedDayOfWeek;

        public DayOfWeekListener() {
            // Starts from the stored day, so an untouched spinner counts as unchanged.
            this.selectedDayOfWeek = SyncSettings.create(getApplicationContext()).getAutoSyncDayOfWeek();
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            this.selectedDayOfWeek = AutoSyncDayOfWeek.generateAutoSyncDayOfWeekFromIndex(position);
            updateSaveButtonState();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do Nothing
        }

        public AutoSyncDayOfWeek getSelectedDayOfWeek() {
            return this.selectedDayOfWeek;
        }
    }

    private final class BatteryLevelListener implements AdapterView.OnItemSelectedListener {

        private AutoSyncBatteryLevel selectedBatteryLevel;

        public BatteryLevelListener() {
            // Starts from the stored level, so an untouched spinner counts as unchanged.
            this.selectedBatteryLevel = SyncSettings.create(getApplicationContext()).getAutoSyncBatteryLevel();
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Positions 0 to 2 map to TEN, FIFTEEN and TWENTY. Any other position goes to the
            // logger and keeps the previous level, but the Save state is still recomputed.
            switch (position) {
                case (0):
                    this.selectedBatteryLevel = AutoSyncBatteryLevel.TEN;
                    break;
                case (1):
                    this.selectedBatteryLevel = AutoSyncBatteryLevel.FIFTEEN;
                    break;
                case (2):
                    this.selectedBatteryLevel = AutoSyncBatteryLevel.TWENTY;
                    break;
                default:
                    logger.c("Invalid item position: " + position);
                    break;

            }

            updateSaveButtonState();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do Nothing
        }

        public AutoSyncBatteryLevel getSelectedBatteryLevel() {
            return this.selectedBatteryLevel;
        }
    }

    /**
     * Tracks the combined file-type choice of the three check boxes as one AutoSyncFileTypes
     * value.
     */
    private final class FileTypesListener implements View.OnClickListener {

        private AutoSyncFileTypes selectedFileTypes;

        public FileTypesListener() {
            this.selectedFileTypes = SyncSettings.create(getApplicationContext()).getAutoSyncFileTypes();
        }

        public void onClick(View v) {
            // Rebuilt from all three boxes on every click rather than toggled, so it matches what
            // is shown after each click. If the result is NONE, updateSaveButtonState keeps Save
            // disabled.
            this.selectedFileTypes = AutoSyncFileTypes.generateAutoSyncFileTypesFromCheckBoxValues(
                    getContactsCheckBox().isChecked(), getPicturesCheckBox().isChecked(),
                    getVideosCheckBox().isChecked());

            updateSaveButtonState();
        }

        public AutoSyncFileTypes getSelectedFileTypes() {
            return this.selectedFileTypes;
        }
    }

    private final class ConnectionTypeListener implements AdapterView.OnItemSelectedListener {

        private AutoSyncConnectionTypes selectedConnectionType;

        public ConnectionTypeListener() {
            // Starts from the stored connection type, so an untouched spinner counts as unchanged.
            this.selectedConnectionType = SyncSettings.create(getApplicationContext())
                    .getAutoSyncConnectionTypes(null);
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is ALL_TYPES and 1 is WIFI. Other positions go to the logger and keep the
            // previous value before the Save state is recomputed.
            switch (position) {
                case (0):
                    this.selectedConnectionType = AutoSyncConnectionTypes.ALL_TYPES;
                    break;
                case (1):
                    this.selectedConnectionType = AutoSyncConnectionTypes.WIFI;
                    break;
                default:
                    logger.c("Invalid item position: " + position);
                    break;

            }
            updateSaveButtonState();
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing
        }

        public AutoSyncConnectionTypes getSelectedConnectionType() {
            return this.selectedConnectionType;
        }
    }

    /**
     * Writes the pending choices to SyncSettings, updates the alarm and closes the screen.
     */
    private final class SaveClickListener implements View.OnClickListener {

        public void onClick(View v) {
            AppPrefs manager = getSyncSettingsManager();
            SyncSettings settings = SyncSettings.create(getApplicationContext());

            // Frequency and day are written together, and only when either changed. The old alarm
            // is cancelled and the next sync time cleared before any new alarm is set.
            // WEEKLY/MONDAY to WEEKLY/FRIDAY cancels and reschedules, while a change to NEVER
            // cancels without scheduling.
            if ((settings.getAutoSyncFrequency() != frequencyListener.getSelectedFrequency())
                    || (settings.getAutoSyncDayOfWeek() != dayOfWeekListener.getSelectedDayOfWeek())) {
                settings.setAutoSyncFrequency(frequencyListener.getSelectedFrequency());
                settings.setAutoSyncDayOfWeek(dayOfWeekListener.getSelectedDayOfWeek());

                Class receiverClass = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
                AutoSyncAlarmScheduler.cancelAlarm(SyncSettingsActivity.this, receiverClass);
                settings.setNextSyncTime((Date)null);

                // Reads back the frequency written above, so a NEVER choice leaves no alarm set.
                if (settings.getAutoSyncFrequency() != AutoSyncFrequency.NEVER) {
                    AutoSyncAlarmScheduler.scheduleAutoSyncFromSettings(SyncSettingsActivity.this, manager, receiverClass);
                }
            }

            // Compared before the setter below overwrites the stored connection type, so the
            // broadcast goes out only on an actual change.
            if (settings.getAutoSyncConnectionTypes(null) != connectionTypeListener.getSelectedConnectionType()) {
                SyncSettingsActivity.this.sendBroadcast(new Intent(AppConstants.AUTO_SYNC_CONNECTION_TYPE_CHANGED));
            }

            // These three are written on every save, whether changed or not.
            settings.setAutoSyncConnectionTypes(connectionTypeListener.getSelectedConnectionType());
            settings.setAutoSyncBatteryLevel(batteryLevelListener.getSelectedBatteryLevel());
            settings.setAutoSyncFileTypes(fileTypesListener.getSelectedFileTypes());

            logger.b("New Auto Sync Frequency: " + settings.getAutoSyncFrequency().name()
                    + " New Auto Sync Day of Week: " + settings.getAutoSyncDayOfWeek().name()
                    + " New Auto Sync Battery Level: " + settings.getAutoSyncBatteryLevel().name()
                    + " New Auto Sync File Types: " + settings.getAutoSyncFileTypes().name()
                    + " New Auto Sync Connection Types: " + settings.getAutoSyncConnectionTypes(null).name());

            // Runs after all new settings are written, so any property sync it starts follows the
            // saved state.
            checkBackgroundPermission();

            // Code after finish still runs in this handler; the survey check below uses the
            // settings already saved.
            finish();

            // The survey shows only on a switch to NEVER from a frequency that wasn't NEVER when
            // the screen opened. A user who opened with NEVER and saves NEVER sees none.
            if ((settings.getAutoSyncFrequency() == AutoSyncFrequency.NEVER)
                    && (initialFrequency != AutoSyncFrequency.NEVER)) {
                SyncSurveyHelper.showAutoSyncOptOutSurvey(SyncSettingsActivity.this);
            }
        }
    }

    /**
     * Closes without writing anything, so all pending choices held by the listeners are discarded.
     */
    private final class CancelClickListener implements View.OnClickListener {

        public void onClick(View v) {
            SyncSettingsActivity.this.finish();
        }

    }

    /**
     * These view getters look the view up on every call rather than caching it.
     */
    private CheckBox getContactsCheckBox() {
        return (CheckBox) this.findViewById(ResourceIds.ViewIds.contacts_checkbox);
    }

    private CheckBox getPicturesCheckBox() {
        return (CheckBox) this.findViewById(ResourceIds.ViewIds.pictures_checkbox);
    }

    private CheckBox getVideosCheckBox() {
        return (CheckBox) this.findViewById(ResourceIds.ViewIds.videos_checkbox);
    }

    private Button getSaveButton() {
        return (Button) this.findViewById(ResourceIds.ViewIds.sync_settings_save_button);
    }

    private Button getCancelButton() {
        return (Button) this.findViewById(ResourceIds.ViewIds.sync_settings_cancel_button);
    }
}
