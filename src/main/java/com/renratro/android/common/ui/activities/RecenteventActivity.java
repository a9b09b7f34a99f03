/*
 * Shows the latest security, recovery, threat-definition, app assist, contact sync and profile
 * update events with their times. Values come from SecurityPrefs and SyncSettings through
 * protected getters, and views are found through protected getters too, so subclasses can swap
 * either source. On every resume refreshEventViews fills each field whose value is non-null.
 * showLastEvents then overwrites the security text, with a fallback string when there is none, and
 * replaces the contact sync count with a formatted summary. The threat history link opens a
 * registered activity for a result; if that result is 101, this activity returns 101 to its own
 * caller and closes.
 */
package com.renratro.android.common.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.activity.flow.ActivityDispatcher;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.LocaleUtils;

import java.util.Date;
import java.util.Locale;

public class RecenteventActivity extends BaseActionBarHeader {

    protected LayoutInflater layoutInflater;

    protected TextView getRecoveryEventTextView() {
        return (TextView) findViewById(ResourceIds.Id.history_recovery_event_textview);
    }

    protected TextView getRecoveryTimeTextView() {
        return (TextView) findViewById(ResourceIds.Id.history_recovery_time_textview);
    }

    protected TextView getThreatUpdateEventTextView() {
        return (TextView) findViewById(ResourceIds.Id.history_threat_update_event_textview);
    }

    protected TextView getThreatUpdateTimeTextView() {
        return (TextView) findViewById(ResourceIds.Id.history_threat_update_time_textview);
    }

    @Override
    public Menu inflateMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(ResourceIds.MenuIds.menu_items_activity_actions, menu);

        return menu;
    }

    protected TextView getSecurityEventTextView() {
        return (TextView) findViewById(ResourceIds.Id.history_security_event_textview);
    }

    protected TextView getSecurityTimeTextView() {
        return (TextView) findViewById(ResourceIds.Id.history_security_time_textview);
    }

    protected TextView getAppAssistEventTextView() {
        return (TextView) findViewById(ResourceIds.Id.history_app_assist_event_textview);
    }

    protected TextView getAppAssistTimeTextView() {
        return (TextView) findViewById(ResourceIds.Id.history_app_assist_time_textview);
    }

    /**
     * Returns a fixed string resource, not a time, so the null check in refreshEventViews never
     * skips it.
     */
    protected String getVirusDefinitionText() {
        return getString(ResourceIds.StringIds.recent_event_virus_definition_installed);
    }

    protected TextView getContactSyncEventTextView() {
        return (TextView) findViewById(ResourceIds.Id.history_contact_sync_event_textview);
    }

    protected TextView getContactSyncTimeTextView() {
        return (TextView) findViewById(ResourceIds.Id.history_contact_sync_time_textview);
    }

    protected TextView getProfileUpdateTimeTextView() {
        return (TextView) findViewById(ResourceIds.Id.history_profile_update_time_textview);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.recent_event_layout_new);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        findViewById(ResourceIds.Id.history_security_view_threat_history_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecenteventActivity.this, getHistoryActivityClass());
                // onActivityResult ignores the request code and looks only at the result code.
                startActivityForResult(intent, 100);
            }
        });

        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: showLastEvents runs second, so its security text and contact sync summary
        // replace what refreshEventViews wrote to those views.
        refreshEventViews();
        showLastEvents();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, including a plain back press (RESULT_CANCELED), leaves this
        // screen open and refreshes it through onResume.
        if(resultCode == 101) {
            setResult(101);
            finish();
        }
    }

    protected void showLastEvents() {
        String lastSecurityEvent = getLastSecurityEvent();

        // Unlike refreshEventViews, this path always writes text, so an empty preference shows the
        // none string instead of leftover layout text.
        if (lastSecurityEvent == null) {
            lastSecurityEvent = getString(ResourceIds.StringIds.recent_event_last_security_text_none);
        }
        getSecurityEventTextView().setText(lastSecurityEvent);

        Date lastScanTime = getLastScanTime();

        // When null, the time view keeps what refreshEventViews set, which reads the same
        // preference as getLastScanTime, so the two stay in agreement.
        if (lastScanTime != null) {
            String timeAsString = formatDate(lastScanTime);
            getSecurityTimeTextView().setText(timeAsString);
        }

        SyncSettings syncSettings = SyncSettings.create(getApplicationContext());
        int lastContactsSaved = syncSettings.getNumContactsSaved();
        int totalImagesSynced = syncSettings.getTotalNumImagesSynced();
        int totalVideosSynced = syncSettings.getTotalNumVideosSynced();

        // The resource must hold placeholders for three integers, in the order contacts saved,
        // images, videos; for 12, 30 and 4 each fills its slot in turn. A fourth placeholder would
        // make String.format throw.
        String lastContactSyncEventText = String.format(getResources().getString(
                ResourceIds.StringIds.recent_event_last_contact_sync_text), lastContactsSaved,
                totalImagesSynced, totalVideosSynced);
        // Replaces the bare total count that refreshEventViews wrote to this view just before.
        getContactSyncEventTextView().setText(lastContactSyncEventText);

        Date lastContactSyncTime = getLastContactSyncTime();

        if (lastContactSyncTime != null) {
            String timeAsString = formatDate(lastContactSyncTime);
            getContactSyncTimeTextView().setText(timeAsString);
        }
    }

    /**
     * Each field is written only when its source is non-null, so a view with no data keeps its
     * layout text or its previous value from an earlier resume.
     */
    private void refreshEventViews() {
        String virusDefinitionTime = getVirusDefinitionText();
        if (virusDefinitionTime != null) {
            getThreatUpdateEventTextView().setText(virusDefinitionTime);
        }
        Date lastThreatUpdateTime = getLastThreatUpdateTime();
        if (lastThreatUpdateTime != null) {
            getThreatUpdateTimeTextView().setText(formatDate(lastThreatUpdateTime));
        }

        String lastRecoveryEvent = getLastRecoveryEvent();
        if (lastRecoveryEvent != null) {
            getRecoveryEventTextView().setText(lastRecoveryEvent);
        }
        Date recoveryEventTime = getLastRecoveryTime();
        if (recoveryEventTime != null) {
            getRecoveryTimeTextView().setText(formatDate(recoveryEventTime));
        }

        String lastSecurityEvent = getLastSecurityEvent();
        if (lastSecurityEvent != null) {
            getSecurityEventTextView().setText(lastSecurityEvent);
        }
        Date securityEventTime = getLastSecurityTime();
        if (securityEventTime != null) {
            getSecurityTimeTextView().setText(formatDate(securityEventTime));
        }

        String lastAppAssistEvent = getLastAppAssistEvent();
        if (lastAppAssistEvent != null) {
            getAppAssistEventTextView().setText(lastAppAssistEvent);
        }
        Date appAssistEventTime = getLastAppAssistTime();
        if (appAssistEventTime != null) {
            getAppAssistTimeTextView().setText(formatDate(appAssistEventTime));
        }

        // findViewById returns null when the current layout lacks the id, so this check lets
        // layouts without a contact sync row work.
        if (getContactSyncEventTextView() != null) {
            int numContactsSaved = getLastContactSyncCount();
            // Both branches write the decimal count: 0 gives "0" and 42 gives "42".
            if (numContactsSaved != 0) {
                getContactSyncEventTextView().setText(Integer.toString(numContactsSaved));
            } else {
                getContactSyncEventTextView().setText("0");
            }
        }

        if (getContactSyncTimeTextView() != null) {
            Date contactSyncEventTime = getLastContactSyncTime();
            if (contactSyncEventTime != null) {
                getContactSyncTimeTextView().setText(formatDate(contactSyncEventTime));
            }
        }
        if (getProfileUpdateTimeTextView() != null) {
            Date profileUpdateEventTime = getLastProfileUpdateTime();
            if (profileUpdateEventTime != null) {
                getProfileUpdateTimeTextView().setText(formatDate(profileUpdateEventTime));
            }
        }
    }

    /**
     * Formats with the date pattern LocaleUtils gives for the app's chosen locale, not necessarily
     * the device default.
     */
    protected String formatDate(Date date) {
        return formatDateInLocale(LocaleUtils.getLocale(getApplicationContext()), date);
    }

    private String formatDateInLocale(Locale locale, Date date) {
        return (String) DateFormat.format(LocaleUtils.getDateFormat(locale), date);
    }

    protected String getLastRecoveryEvent() {
        return SecurityPrefs.getInstance(getApplicationContext()).getLastRecoveryEvent();
    }

    protected Date getLastRecoveryTime() {
        return SecurityPrefs.getInstance(getApplicationContext()).getLastRecoveryActivityTime();
    }

    protected Date getLastThreatUpdateTime() {
        return SecurityPrefs.getInstance(getApplicationContext()).getSecurityVirusDefsLastUpdateTime();
    }

    protected String getLastAppAssistEvent() {
        return SecurityPrefs.getInstance(getApplicationContext()).getLastAppAssistEvent();
    }

    protected Date getLastAppAssistTime() {
        return SecurityPrefs.getInstance(getApplicationContext()).getLastAppAssistActivityTime();
    }

    protected String getLastSecurityEvent() {
        return SecurityPrefs.getInstance(getApplicationContext()).getLastSecurityEvent();
    }

    protected Date getLastSecurityTime() {
        return SecurityPrefs.getInstance(getApplicationContext()).getLastSecurityActivityTime();
    }

    /**
     * Reads the same preference as getLastSecurityTime; the two are kept as separate override
     * points.
     */
    protected Date getLastScanTime() {
        return SecurityPrefs.getInstance(getApplicationContext()).getLastSecurityActivityTime();
    }

    /**
     * Total contacts protected, unlike showLastEvents, which shows getNumContactsSaved from the
     * same SyncSettings.
     */
    protected int getLastContactSyncCount() {
        return SyncSettings.create(getApplicationContext()).getNumTotalContactsProtected();
    }

    protected Date getLastContactSyncTime() {
        return SyncSettings.create(getApplicationContext()).getLastSyncTime();
    }
    protected Date getLastProfileUpdateTime() {
        return SecurityPrefs.getInstance(getApplicationContext()).getLastProfileUpdateTime();
    }

    protected Class<?> getHistoryActivityClass() {
        return ImplementationRegistry.getInstance().getImplementationClass(ActivityDispatcher.class);
    }
}
