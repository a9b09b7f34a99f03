/*
 * Lets the user pick a critical battery level from a spinner whose positions map to a string array
 * of level values; the choice is stored in app prefs as a string. onCreate reads the saved value,
 * selects the matching entry and wires Save and Cancel. Save stores a changed level, runs a
 * low-battery check when the current charge is already below it, then syncs properties.
 */
package com.renratro.android.mts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.battery.BatteryLevelMonitor;
import com.renratro.android.mts.util.BatteryUtil;
import com.renratro.android.pss.utils.ConfigurationManager;

public class MtsSettingsActivity extends BaseActivityWithApplicationHeader {
    private Spinner criticalBatterySpinner;
    private AppPrefs prefs;
    private String savedBatteryLevel;
    private int criticalBatteryLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(AppResourceIds.LayoutRes.settings_screen);

        prefs = AppPrefs.getInstance(getApplicationContext());

        // Falls back to "0" when nothing is stored; parseInt throws NumberFormatException if the
        // stored text is not a number.
        savedBatteryLevel = prefs.getString("DeviceCriticalBatteryLevel", "0");
        criticalBatteryLevel = Integer.parseInt(savedBatteryLevel);

        criticalBatterySpinner = (Spinner) findViewById(AppResourceIds.IdRes.spinner);

        selectCurrentLevel();
        bindButtons();
        configureHelpIcon();
    }

    private void configureHelpIcon() {
        boolean supportDisplayHelpIcon = ConfigurationManager.getInstance().get("Android_MtsSettingsActivity_ShouldShowHelpIcon", Boolean.class, true);
        configureHeader(true, true, supportDisplayHelpIcon);
    }

    private void bindButtons() {
        Button saveButton = (Button) findViewById(AppResourceIds.IdRes.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveSelectedLevel();
                finish();
            }
        });

        Button cancelButton = (Button) findViewById(AppResourceIds.IdRes.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Matches by exact string, so "05" does not match "5". If no entry matches, the spinner keeps
     * its default selection.
     */
    private void selectCurrentLevel() {
        String[] supportedLevels = getResources().getStringArray(AppResourceIds.ArrayRes.critical_battery_level_array_values);

        for (int i = 0; i < supportedLevels.length; i++) {
            if (supportedLevels[i].equals(savedBatteryLevel)) {
                criticalBatterySpinner.setSelection(i);
                break;
            }
        }
    }

    private void saveSelectedLevel() {
        String[] supportedLevels = getResources().getStringArray(AppResourceIds.ArrayRes.critical_battery_level_array_values);
        // Assumes the spinner entries are in the same order and count as the values array.
        int selectedIndex = criticalBatterySpinner.getSelectedItemPosition();
        String selected = supportedLevels[selectedIndex];
        int selectedValue = Integer.parseInt(selected);

        // Unchanged or negative levels skip saving. For example, a saved 10 with 10 chosen writes
        // nothing and does not sync.
        if(selectedValue >= 0 && selectedValue != criticalBatteryLevel) {
            prefs.set("DeviceCriticalBatteryLevel", selected);
            int batteryLevel = BatteryUtil.getBatteryLevel();
            // For example, a charge of 15 with a new threshold of 20 passes 15 to the monitor at
            // once, without waiting for the next battery change.
            if(batteryLevel < selectedValue) { //check if we need warn about low battery
                BatteryLevelMonitor.getInstance(getApplicationContext()).onBatteryLevelChanged(batteryLevel);
            }
            syncProperties();
        }
    }

    private void syncProperties() {
        AppHelper.syncPropertiesIfNeeded(getApplicationContext());
    }
}
