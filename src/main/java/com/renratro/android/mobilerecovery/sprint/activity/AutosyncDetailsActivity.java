/*
 * Hooks the base auto-sync settings screen to this app's layout, spinners, buttons and alarm
 * receiver. It also converts between the frequency spinner's position and AutoSyncFrequency. The
 * two conversion methods are inverses and must stay in step with the order of the spinner's
 * entries: 0 NEVER, 1 DAILY, 2 WEEKLY, 3 MONTHLY.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.renratro.android.bangles.common.AutoSyncFrequency;
import com.renratro.android.bangles.common.activity.BaseAutosyncDetailsActivity;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.receiver.AlarmReceiver;

public class AutosyncDetailsActivity extends BaseAutosyncDetailsActivity {

    @Override
    protected Class<?> getAlarmReceiverClass() {
        return AlarmReceiver.class;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_autobackup;
    }

    @Override
    protected TextView getDayOfMonthTextView() {
        // Each getter looks up its view by id in the current layout and returns null if none
        // matches.
        return (TextView) findViewById(R.id.autobackup_choosedate);
    }

    @Override
    protected TextView getDayOfWeekTextView() {
        return (TextView) findViewById(R.id.autobackup_chooseday);
    }

    @Override
    protected TextView getTimeOfDayTextView() {
        return (TextView) findViewById(R.id.autobackup_backuptime);
    }

    @Override
    protected Spinner getAutoSyncFequencySpinner() {
        return (Spinner) findViewById(R.id.autobackup_freq_spinner);
    }

    @Override
    protected Spinner getAutoSyncDayOfMonthSpinner() {
        return (Spinner) findViewById(R.id.autobackup_choosedate_apinner);
    }

    @Override
    protected Spinner getAutoSyncDayOfWeekSpinner() {

        return (Spinner) findViewById(R.id.autobackup_chooseday_spinner);
    }

    @Override
    protected Spinner getAutoSyncTimeOfDaySpinner() {
        return (Spinner) findViewById(R.id.autobackup_backuptime_spinner);
    }

    @Override
    protected Button getAutoSyncSaveButton() {
        return (Button) findViewById(R.id.autobackup_save);
    }

    @Override
    protected Button getAutoSyncCancelButton() {
        return (Button) findViewById(R.id.autobackup_cancel);
    }
    
    @Override
    protected AutoSyncFrequency getFrequencyBySpinnerIndex(int frequencyIndex) {
        AutoSyncFrequency retVal;

        // Index 2 gives WEEKLY. Any index outside 0 to 3, such as -1 when nothing is selected,
        // throws a RuntimeException instead of picking a default.
        switch (frequencyIndex) {
        case 0:
            retVal = AutoSyncFrequency.NEVER;
            break;
        case 1:
            retVal = AutoSyncFrequency.DAILY;
            break;
        case 2:
            retVal = AutoSyncFrequency.WEEKLY;
            break;
        case 3:
            retVal = AutoSyncFrequency.MONTHLY;
            break;
        default:
            // The message includes the bad index, for example "Invalid frequency index!: 4".
            throw new RuntimeException("Invalid frequency index!: " + frequencyIndex);
        }
        return retVal;
    }

    @Override
    protected int getSpinnerIndexByFrequency(AutoSyncFrequency frequency) {
        int retVal;
        // WEEKLY gives 2. A null frequency makes the switch throw NullPointerException, and any
        // enum constant not listed reaches the default and throws.
        switch (frequency) {
        case NEVER:
            retVal = 0;
            break;
        case DAILY:
            retVal = 1;
            break;
        case WEEKLY:
            retVal = 2;
            break;
        case MONTHLY:
            retVal = 3;
            break;
        default:
            throw new RuntimeException("Invalid frequency index!: " + frequency);
        }
        return retVal;
    }
    
    @Override
    protected String getSettingsSavedString() {
        return getString(R.string.auto_sync_settings_saved);
    }


}
