/*
 * Shows a summary of recent security, recovery, app assist, contact sync, safe browsing and
 * profile update events. The values are read from SecurityPrefs and SyncSettings every time the
 * screen resumes. Each view and value is reached through a protected getter, so subclasses can
 * change layouts, texts or data sources. The contact sync, safe browsing and profile update views
 * are checked for null, so a layout may leave them out. onResume runs updateAllEvents first and
 * updateSummaryViews second, so on the security and contact sync rows the summary values are the
 * ones left showing.
 */
package com.renratro.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.activity.flow.ActivityDispatcher;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.util.Date;

public class RecenteventActivity extends BaseActivityWithApplicationHeader {

    /**
     * Set in onCreate from the layout inflater service; protected, so subclasses can read it.
     */
    protected LayoutInflater inflater;
    private View threatHistoryLink;

    /**
     * Each view getter looks its view up by id on every call and returns null if the layout has no
     * view with that id.
     */
    protected TextView getRecoveryEventView() {
        return (TextView) findViewById(CommonResourceIds.idValue.history_recovery_event_textview);
    }

    protected TextView getRecoveryTimeView() {
        return (TextView) findViewById(CommonResourceIds.idValue.history_recovery_time_textview);
    }

    protected TextView getThreatUpdateEventView() {
        return (TextView) findViewById(CommonResourceIds.idValue.history_threat_update_event_textview);
    }

    protected TextView getThreatUpdateTimeView() {
        return (TextView) findViewById(CommonResourceIds.idValue.history_threat_update_time_textview);
    }

    protected TextView getSecurityEventView() {
        return (TextView) findViewById(CommonResourceIds.idValue.history_security_event_textview);
    }

    protected TextView getSecurityTimeView() {
        return (TextView) findViewById(CommonResourceIds.idValue.history_security_time_textview);
    }

    protected TextView getAppAssistEventView() {
        return (TextView) findViewById(CommonResourceIds.idValue.history_app_assist_event_textview);
    }

    protected TextView getAppAssistTimeView() {
        return (TextView) findViewById(CommonResourceIds.idValue.history_app_assist_time_textview);
    }

    /**
     * Returns a fixed string resource; the null check in updateAllEvents matters only for subclass
     * overrides.
     */
    protected String getVirusDefinitionText() {
        return getString(CommonResourceIds.string.recent_event_virus_definition_installed);
    }

    protected TextView getContactSyncEventView() {
        return (TextView) findViewById(CommonResourceIds.idValue.history_contact_sync_event_textview);
    }

    protected TextView getContactSyncTimeView() {
        return (TextView) findViewById(CommonResourceIds.idValue.history_contact_sync_time_textview);
    }

    protected TextView getSafeBrowsingEventView() {
        return (TextView) findViewById(CommonResourceIds.idValue.history_safe_browsing_event_textview);
    }

    protected TextView getProfileUpdateTimeView() {
        return (TextView) findViewById(CommonResourceIds.idValue.history_profile_update_time_textview);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommonResourceIds.layout.recent_event_layout);

        boolean showHelpIcon = ConfigurationManager.getInstance().get(
                "Android_RecentEventActivity_ShouldShowHelpIcon",
                Boolean.class, true);

        configureHeader(true, true, showHelpIcon);
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        
        // The layout must contain this link, because the click listener is set without a null
        // check.
        threatHistoryLink = 
                findViewById(CommonResourceIds.idValue.history_security_view_threat_history_link);

        threatHistoryLink.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View view) {
                Intent intent = new Intent(RecenteventActivity.this, 
                        RecenteventActivity.this.getHistoryActivityClass());
                // Started for a result with request code 100, so a 101 returned from the history
                // screen closes this screen too.
                startActivityForResult(intent, 100);
            }
        });
        
        // Runs after the header and link are set up and before the first onResume fills in the
        // events.
        onContentReady();
    }
    
    /**
     * Empty by default; a subclass can override it to add content once the layout is ready.
     */
    protected void onContentReady() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Running the summary second lets it overwrite the security event text and the contact
        // sync text set by updateAllEvents.
        updateAllEvents();
        updateSummaryViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == 101) {
            setResult(101);
            finish();
        }
    }
    
    protected void updateSummaryViews() {
        String securityEvent = getSecurityEventText();
        // Unlike updateAllEvents, which leaves the view unchanged on null, a null event here shows
        // the "none" text.
        if (securityEvent == null) {
            securityEvent = getString(CommonResourceIds.string.recent_event_last_security_text_none);
        }

        getSecurityEventView().setText(securityEvent);

        // Gives the same stored time that updateAllEvents shows on this row, through a separate
        // getter that subclasses can override.
        Date securityTime = getLastSecurityTime();
        if (securityTime != null) {
            getSecurityTimeView().setText(formatDate(securityTime));
        }

        // A new SyncSettings is created from the application context on each refresh, so the
        // counts reflect the current stored values.
        SyncSettings syncSettings = SyncSettings.create(getApplicationContext());
        int numContactEvents = syncSettings.getNumContactsSaved();
        int numImageEvents = syncSettings.getTotalNumImagesSynced();
        int numVideoEvents = syncSettings.getTotalNumVideosSynced();
        String formatText = getResources().getString(
                CommonResourceIds.string.recent_event_last_contact_sync_text);
        // The format string must take three integer placeholders, filled in this order: contacts
        // saved, images synced and videos synced; for example 12, 40 and 3 are filled in that
        // order.
        String contactSyncEvent = String.format(formatText, numContactEvents, numImageEvents,
                numVideoEvents);
        getContactSyncEventView().setText(contactSyncEvent);

        Date contactSyncTime = getContactSyncTime();
        if (contactSyncTime != null) {
            getContactSyncTimeView().setText(formatDate(contactSyncTime));
        }

    }

    /**
     * Updates the textViews with all events.
     */
    private void updateAllEvents() {

        // Each text and time below is written only when it is non-null, so the layout's own text
        // stays when nothing has been recorded.
        String virusDefText = getVirusDefinitionText();
        if (virusDefText != null) {
            getThreatUpdateEventView().setText(virusDefText);
        }

        // The threat update row shows the virus definitions update time, while the security row
        // below shows the last security activity time.
        Date updateTime = getSecurityEventTime();
        if (updateTime != null) {
            getThreatUpdateTimeView().setText(formatDate(updateTime));
        }

        String recoveryEventText = getRecoveryEventText();
        if (recoveryEventText != null) {
            getRecoveryEventView().setText(recoveryEventText);
        }

        Date recoveryTime = getRecoveryTime();
        if (recoveryTime != null) {
            getRecoveryTimeView().setText(formatDate(recoveryTime));
        }

        String securityEvent = getSecurityEventText();
        if (securityEvent != null) {
            getSecurityEventView().setText(securityEvent);
        }

        Date securityTime = getThreatUpdateTime();
        if (securityTime != null) {
            getSecurityTimeView().setText(formatDate(securityTime));
        }

        String appAssistEvent = getAppAssistEventText();
        if (appAssistEvent != null) {
            getAppAssistEventView().setText(appAssistEvent);
        }

        Date appAssistTime = getAppAssistTime();
        if (appAssistTime != null) {
            getAppAssistTimeView().setText(formatDate(appAssistTime));
        }

        // Zero is shown as "0", so the row always shows a number.
        if (getContactSyncEventView() != null) {
            int contactSyncCount = getContactSyncCount();

            if (contactSyncCount != 0) {
                getContactSyncEventView().setText(Integer.toString(contactSyncCount));
            } else {
                getContactSyncEventView().setText("0");
            }
        }

        if (getContactSyncTimeView() != null) {
            Date contactSyncTime = getContactSyncTime();

            if (contactSyncTime != null) {
                getContactSyncTimeView().setText(formatDate(contactSyncTime));
            }
        }

        if (getSafeBrowsingEventView() != null) {
            // The preference value decides between the "off" text and the normal safe browsing
            // text.
            Boolean isSafeBrowsingOn = isSafeBrowsingEnabled();

            if (!isSafeBrowsingOn) {
                getSafeBrowsingEventView().setText(
                        getString(CommonResourceIds.string.recent_event_last_safe_browsing_off_text));
            } else {
                getSafeBrowsingEventView().setText(
                        getString(CommonResourceIds.string.recent_event_last_safe_browsing_text));
            }
        }

        if (getProfileUpdateTimeView() != null) {
            Date profileUpdateTime = getProfileUpdateTime();

            if (profileUpdateTime != null) {
                getProfileUpdateTimeView().setText(formatDate(profileUpdateTime));
            }
        }
    }

    /**
     * Formats the date as MM/dd/yy.
     */
    protected String formatDate(Date date) {
        // Produces a zero-padded month and day with a two-digit year, separated by slashes.
        return (String)DateFormat.format("MM/dd/yy", date);
    }

    protected String getRecoveryEventText() {
        return SecurityPrefs.getInstance(
                getApplicationContext()).getLastRecoveryEvent();
    }

    protected Date getRecoveryTime() {
        return SecurityPrefs.getInstance(
                getApplicationContext()).getLastRecoveryActivityTime();
    }

    protected Date getSecurityEventTime() {
        return SecurityPrefs.getInstance(
                getApplicationContext()).getSecurityVirusDefsLastUpdateTime();
    }

    protected String getAppAssistEventText() {
        return SecurityPrefs.getInstance(
                getApplicationContext()).getLastAppAssistEvent();
    }

    protected Date getAppAssistTime() {
        return SecurityPrefs.getInstance(
                getApplicationContext()).getLastAppAssistActivityTime();
    }

    protected String getSecurityEventText() {
        return SecurityPrefs.getInstance(
                getApplicationContext()).getLastSecurityEvent();
    }

    protected Date getThreatUpdateTime() {
        return SecurityPrefs.getInstance(
                getApplicationContext()).getLastSecurityActivityTime();
    }

    /**
     * Reads the same preference as getThreatUpdateTime; keeping two getters lets the summary and
     * the event row be overridden separately.
     */
    protected Date getLastSecurityTime() {
        return SecurityPrefs.getInstance(
                getApplicationContext()).getLastSecurityActivityTime();
    }

    /**
     * Returns the total number of contacts protected, which differs from the contacts-saved count
     * used in the summary text.
     */
    protected int getContactSyncCount() {
        return SyncSettings.create(
                getApplicationContext()).getNumTotalContactsProtected();
    }

    protected Date getContactSyncTime() {
        return SyncSettings.create(getApplicationContext()
                ).getLastSyncTime();
    }

    protected boolean isSafeBrowsingEnabled() {
        return SecurityPrefs.getInstance(
                getApplicationContext()).isSecuritySafeBrowser();
    }

    protected Date getProfileUpdateTime() {
        return SecurityPrefs.getInstance(
                getApplicationContext()).getLastProfileUpdateTime();
    }
    
    /**
     * Resolved through the registry entry keyed by ActivityDispatcher, and protected, so a
     * subclass can point the history link somewhere else.
     */
    protected Class<?> getHistoryActivityClass() {
        return ImplementationRegistry.getInstance().getImplementationClass(ActivityDispatcher.class);
    }
    
    
} //RecenteventActivity
