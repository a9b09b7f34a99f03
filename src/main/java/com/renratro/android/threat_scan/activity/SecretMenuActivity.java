/*
 * Shows stored threat-definition and checkin values from SecurityPrefs and lets the user change
 * the checkin interval. onCreate reads the prefs once and fills the labels, showing "N/A" for
 * missing dates. Saving stores a new interval in milliseconds when one was typed, reschedules the
 * checkin alarm through ScanAlarms and re-reads the due time. The other button starts
 * CloudConsultationService directly.
 */
package com.renratro.android.threat_scan.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.security.cloud.CloudConsultationService;
import com.renratro.android.threat_scan.R;
import com.renratro.android.threat_scan.service2.ScanAlarms;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.util.Date;

public class SecretMenuActivity extends Activity {
    private TextView fileVersionView, dateUpdatedView, checkinTimeView, currentIntervalView;
    private EditText intervalInput;
    private Button saveButton, randomCheckinButton;
    private SecurityPrefs settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secret_menu_activity);
        fileVersionView = (TextView) findViewById(R.id.fileVersion);
        dateUpdatedView = (TextView) findViewById(R.id.dateUpdated);
        checkinTimeView = (TextView) findViewById(R.id.checkinTime);
        currentIntervalView = (TextView) findViewById(R.id.currentInterval);
        intervalInput = (EditText) findViewById(R.id.interval);
        saveButton = (Button) findViewById(R.id.saveButton);
        randomCheckinButton = (Button) findViewById(R.id.crButton);

        settings = SecurityPrefs.getInstance(getApplicationContext());
        Date virusVery = settings.getSecurityLastVirusUpdateVersion();
        long interval = settings.getThreatFileCheckinIntervalInMs();
        Date lastCheckin = settings.getThreatLastCheckinTime();
        Date dueCheckin = settings.getThreatCheckinTimeMillis();

        // An unset version date shows as an empty label.
        fileVersionView.setText(virusVery != null ? virusVery.toString() : "");
        // Shown as the raw number of milliseconds.
        currentIntervalView.setText(interval + "");

        if (lastCheckin == null) {
            dateUpdatedView.setText("N/A");
        }
        else {
            dateUpdatedView.setText(lastCheckin.toString());
        }

        if (dueCheckin == null) {
            checkinTimeView.setText("N/A");
        }
        else {
            checkinTimeView.setText(dueCheckin.toString());
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newValueString = intervalInput.getText().toString();
                // Blank input keeps the stored interval, but the alarm below is still rescheduled.
                // Input that is not a whole number makes parseLong throw NumberFormatException,
                // which nothing here catches.
                if (newValueString != null && newValueString.trim().length() > 0) {
                    long newValue = Long.parseLong(newValueString);
                    settings.setThreatFileCheckinIntervalInMs(newValue);
                }

                // The receiver class comes from ImplementationRegistry, so the alarm targets
                // whichever BaseAlarmReceiver implementation is registered.
                Class alarmReceiver = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
                Intent intent = new Intent(AppConstants.ACTION_CHECKIN_ALARM, null, getApplicationContext(), alarmReceiver);
                // With an identical intent, request code 0 and flags 0, getBroadcast returns a
                // PendingIntent matching any earlier one built the same way.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
                AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

                ScanAlarms.scheduleAlarmAt(getApplicationContext(), alarmReceiver, pendingIntent, alarmManager);

                // Re-reads the stored due time so the label follows the new schedule.
                refreshCheckinTime();

                Toast.makeText(getApplicationContext(), "Random Checkin Updated.", Toast.LENGTH_SHORT).show();
            }
        });

        randomCheckinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the service at once, with no alarm involved.
                Intent intent = new Intent(getApplicationContext(), CloudConsultationService.class);
                startService(intent);
            }
        });
    }

    private void refreshCheckinTime() {
        Date dueCheckin = settings.getThreatCheckinTimeMillis();
        checkinTimeView.setText(dueCheckin.toString());
    }

    @Override
    protected void onDestroy() {
        // Each time the screen is destroyed, 100L is stored as the last virus update version
        // before super.onDestroy runs.
        settings.setSecurityLastVirusUpdateVersion(100L);
        super.onDestroy();
    }
}
