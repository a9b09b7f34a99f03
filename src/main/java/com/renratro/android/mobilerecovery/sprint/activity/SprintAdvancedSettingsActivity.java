/*
 * Shows one push-notification toggle, starting from the value stored in PushPrefs. Flipping it
 * stores the new value and a changed flag, then starts a worker that waits two seconds before
 * restarting the proactive notification service. Each flip interrupts any worker still waiting, so
 * a burst of flips leads to one restart. Leaving the screen while a worker is waiting cancels it
 * and restarts the service at once instead. The clearThread field is shared by the UI thread and
 * the worker.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.renratro.android.app.prefs.PushPrefs;
import com.renratro.android.common.notification.ProactiveNotificationScheduler;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.SyncStatusUi;
import com.renratro.android.common.ui.views.ToggleSettingView;
import com.renratro.android.mobilerecovery.sprint.R;

public class SprintAdvancedSettingsActivity extends BaseActionBarHeader
{
    private PushPrefs pushSettings;
    /**
     * Worker still waiting to restart the service, or null when none is pending; the UI thread and
     * the worker both write it, hence volatile.
     */
    private volatile Thread clearThread;
    private ToggleButton pushToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_settings);

        pushSettings = PushPrefs.getInstance(getApplicationContext());
        ToggleSettingView pushToggleSettingView = (ToggleSettingView) findViewById(R.id.push_notification_toggle);
        pushToggle = pushToggleSettingView.getToggleButton();
        pushToggleSettingView.getAdditionalTextView().setVisibility(View.VISIBLE);
        pushToggleSettingView.setAdditionalText(getString(R.string.push_settings_info));

        pushToggleSettingView.getToggleButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                SyncStatusUi.setToggleText(SprintAdvancedSettingsActivity.this, isChecked, pushToggle);

                // Cancelling the earlier worker makes the two-second delay count from the latest
                // flip.
                if (clearThread != null)
                {
                    clearThread.interrupt();
                    clearThread = null;
                }

                // The write only happens when the stored value differs, so a checked change that
                // matches storage does not mark the setting changed or schedule a restart.
                if (pushSettings.isPushNotificationEnabled() != pushToggle.isChecked())
                {
                    pushSettings.setPushNotificationEnabled(pushToggle.isChecked());
                    pushSettings.setPushNotificationSettingChanged(true);

                    clearThread = new ClearStatusThread();
                    clearThread.start();
                }
            }
        });

        boolean pushNotificationEnabled = pushSettings.isPushNotificationEnabled();

        // The listener is already attached, so this may fire it; because the value matches
        // storage, that only updates the toggle text.
        pushToggleSettingView.getToggleButton().setChecked(pushNotificationEnabled);
        SyncStatusUi.setToggleText(SprintAdvancedSettingsActivity.this, pushNotificationEnabled, pushToggleSettingView.getToggleButton());
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // A worker that has already finished has set the field to null itself, so the service is
        // restarted here only when a change is still waiting.
        if (clearThread != null)
        {
            clearThread.interrupt();
            clearThread = null;

            //update the settings in the scheduler
            ProactiveNotificationScheduler.startNotificationService(getApplicationContext());
        }
    }

    private class ClearStatusThread extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                // An interrupt during this sleep lands in the empty catch, which drops the
                // restart; the caller that interrupted either starts a new worker or restarts the
                // service itself.
                Thread.sleep(2000);
                ProactiveNotificationScheduler.startNotificationService(getApplicationContext());

                // A null field tells onPause that no restart is pending.
                clearThread = null;
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    @Override
    public Menu inflateMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_items_activity_actions, menu);
        return menu;
    }

}
