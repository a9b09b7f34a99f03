/*
 * Shows the sync home screen: storage usage, the state of the last sync, the next automatic sync,
 * and buttons to start a sync or open automatic-sync settings. onCreate wires the buttons,
 * registers a receiver for status and completion broadcasts, and builds the sync-type dialog once.
 * updateSyncStatus redraws the status area on every resume and on every broadcast. Pressing sync
 * either starts at once or, when isSyncAllowed is false, shows the dialog, whose OK button builds
 * a type bitmask and calls startSyncIfReady. The syncStarted flag is set by startSync and cleared
 * in onResume; it decides whether a completion broadcast closes this screen or schedules a survey.
 */
package com.renratro.android.sync.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.activity.HelpActivity;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.service.beans.BackupServiceBean;
import com.renratro.android.common.ui.backup.SyncProgressActivity;
import com.renratro.android.common.util.SyncMaskUtil;
import com.renratro.android.common.util.WebUrlUtil;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.models.ComponentSyncResults;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.models.SyncResults;
import com.renratro.android.sync.results.ContactSyncResults;
import com.renratro.android.sync.results.ImageSyncResults;
import com.renratro.android.sync.results.SyncResultTally;
import com.renratro.android.sync.results.VideoSyncResults;
import com.renratro.android.sync.service.SyncBackupService;
import com.renratro.android.sync.util.AutoSyncAlarmScheduler;
import com.renratro.android.sync.util.SyncStatusMessages;
import com.renratro.android.sync.util.SyncSurveyHelper;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.RelativeDayText;
import com.renratro.android.util.util.ServiceRegistry;
import com.renratro.android.util.util.ServiceUtil;
import com.renratro.android.util.util.SpanUtils;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SyncHomeActivity extends AbstractStartSyncActivity {
    private static final Logger LOG = LoggerFactory.getLogger(SyncHomeActivity.class);
    /**
     * Written on the UI thread by startSync and onResume and read by the receiver. True means this
     * screen launched the current sync, so a completion broadcast finishes the activity instead of
     * offering the survey.
     */
    private volatile boolean syncStarted = false;
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, or
     * unregisterReceiver throws IllegalArgumentException.
     */
    private BroadcastReceiver syncReceiver;
    /**
     * Built once in onCreate, so its checkbox state carries over between showings within one
     * activity instance.
     */
    private AlertDialog syncTypeDialog;
    /* Bitmask of the sync types selected in the dialog; -1 until a selection is made. */
    private int selectedSyncType = -1;

    @Override
    public Class<?> getHelpActivityClass() {
        return HelpActivity.class;
    }

    @Override
    protected Button getStartButton() {
        return null;
    }

    @Override
    protected Class<?> getSyncProgressActivityClass() {
        return SyncProgressActivity.class;
    }

    @Override
    protected int getRequiredBatteryLevel() {
        return selectedSyncType;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(ResourceIds.LayoutIds.sync_home);

        // The trailing true is passed as the default for the help-icon configuration key.
        configureHeader(true, true, ConfigurationManager.getInstance().get("Android_SyncHomeActivity_ShouldShowHelpIcon", Boolean.class, true));
        getSyncNowButton().setOnClickListener(new SyncNowClickListener());
        getAutoSyncSettingsButton().setOnClickListener(new AutoSyncSettingsClickListener());

        // The receiver stays registered for the activity's whole lifetime, not just while resumed.
        // Broadcasts that arrive while another screen is on top therefore still refresh this one.
        syncReceiver = new SyncStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_SYNC_STATUS_CHANGED);
        filter.addAction(AppConstants.ACTION_SYNC_COMPLETED);
        registerReceiver(syncReceiver, filter);

        // Created here so the dialog's listeners can reach syncTypeDialog and so openSyncSettings
        // runs only once. The checked array it returns is shared by the dialog and its listeners.
        syncTypeDialog = createSyncTypeDialog();
        // Only fills in the website link text. It must run after setContentView because it looks
        // the view up by id.
        unregisterBatteryReceiver();
    }

    /**
     * Sets the link text only when the view is visible in the layout and the configuration flag
     * allows it (the passed default is true); otherwise the layout's own text stays.
     */
    protected void unregisterBatteryReceiver() {
        TextView websiteLinkTextView = (TextView) findViewById(ResourceIds.ViewIds.sync_home_website_link);
        if (websiteLinkTextView.getVisibility() == View.VISIBLE
                && ConfigurationManager.getInstance().get("Android_SyncHome_ShowWebUrl", Boolean.class, true)) {
            websiteLinkTextView.setText(WebUrlUtil.getFormattedWebUrlText(this, ResourceIds.StringIds.website_url));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(syncReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status is refreshed first and syncStarted is cleared after. Once the user is back on
        // this screen, a later completion broadcast shows the survey rather than closing the
        // screen.
        updateSyncStatus();
        syncStarted = false;
    }

    /**
     * For a last sync, returns the last-sync label, the days-ago text, the "at" string and the
     * formatted time, joined by single spaces. For a next sync, returns only the days-until text.
     */
    private String formatSyncTime(Date date, LastOrNextSync type) {
        // Locale.ENGLISH makes the pattern's output the same whatever the device locale is.
        String timeOfDay = new SimpleDateFormat(getString(ResourceIds.StringIds.date_format_hour_format_english), Locale.ENGLISH).format(date);
        String lastOrNextSync;
        if (LastOrNextSync.LAST_SYNC_DATE == type) {
            String daysAgo = RelativeDayText.getDaysAgoText(getApplicationContext(), date.getTime());
            lastOrNextSync = getString(ResourceIds.StringIds.last_sync_status_message) + " " + daysAgo + " " + getString(ResourceIds.StringIds.string_at) + " " + timeOfDay;
        } else {
            lastOrNextSync = RelativeDayText.getDaysUntilText(getApplicationContext(), date.getTime());
        }
        return lastOrNextSync;
    }

    /**
     * Redraws the screen in three stages. First storage usage, then the last-sync block (in
     * progress, complete, incomplete or absent), then the next-auto-sync block, rescheduling the
     * alarm first if it has already expired.
     */
    private void updateSyncStatus() {
        SyncStatusMessages.showStorageUsage(this, getAppPreferences(), getStorageUsageView(), getStorageAllocationView());

        // The registry may supply an app-specific backup service. Without one, the default
        // SyncBackupService is checked for whether it is running.
        Class backupServiceImplementation = ImplementationRegistry.getInstance().getImplementationClass(BackupServiceBean.class);
        if (backupServiceImplementation == null) {
            backupServiceImplementation = SyncBackupService.class;
        }

        // While a sync or restore runs, the button names the active direction, the status shows an
        // in-progress text, and the per-type details are hidden.
        if (ServiceUtil.isServiceRunning(this, backupServiceImplementation)) {
            String syncInProgress = getString(ResourceIds.StringIds.in_progress_ellipsis);
            if (SyncDirection.Restore == SyncBackupService.getCurrentDirection()) {
                getSyncNowButton().setText(getString(ResourceIds.StringIds.restore_in_progress_ellipsis));
            } else {
                getSyncNowButton().setText(getString(ResourceIds.StringIds.sync_in_progress_ellipsis));
            }
            getLastSyncStatusView().setText(Html.fromHtml(syncInProgress));

            getSyncDetailsLayout().setVisibility(View.GONE);
            getLastSyncDetailsLayout().setVisibility(View.VISIBLE);
        } else {
            getSyncNowButton().setText(getString(ResourceIds.StringIds.sync_data_now));
            getFileSizesView().invalidate();
            // With no registered SyncResults there is nothing to report, so both detail blocks are
            // hidden.
            SyncResults syncResultsViewModel = ServiceRegistry.getInstance().get(SyncResults.class);
            if (syncResultsViewModel == null) {
                getLastSyncDetailsLayout().setVisibility(View.GONE);
                getSyncDetailsLayout().setVisibility(View.GONE);
            } else {
                // load refreshes the model from stored data before its date and completion flag
                // are read. A null date leaves both layouts' visibility as it was.
                syncResultsViewModel.load(getApplicationContext());
                if (syncResultsViewModel.getSyncDate() != null) {
                    getLastSyncDetailsLayout().setVisibility(View.VISIBLE);
                    if (syncResultsViewModel.isComplete()) {
                        String syncText = formatSyncTime(syncResultsViewModel.getSyncDate(), LastOrNextSync.LAST_SYNC_DATE);

                        getLastSyncStatusView().setText(Html.fromHtml(syncText));

                        showSyncDetails(syncResultsViewModel);
                    } else {
                        // An incomplete sync shows a small warning icon, the "incomplete" title on
                        // its own line and then the cancellation reason. It also hides the
                        // per-type counts.
                        String errorMessage = SyncStatusMessages.getCancellationMessage(syncResultsViewModel, this);
                        String updateTitle = getString(ResourceIds.StringIds.incomplete) + "\n";
                        SpanUtils.setHtmlText(this, getLastSyncStatusView(), updateTitle, errorMessage, ResourceIds.DrawableIds.main_menu_warning_icon_small);

                        getSyncDetailsLayout().setVisibility(View.GONE);
                    }
                }
            }
        }

        SyncSettings sharedPreferences = SyncSettings.create(getApplicationContext());
        Date nextAutoSyncTime = sharedPreferences.getNextSyncTime();
        // The block is made visible first and hidden again only when no next sync time is stored.
        getNextSyncDetailsLayout().setVisibility(View.VISIBLE);
        if (nextAutoSyncTime == null) {
            getNextSyncDetailsLayout().setVisibility(View.GONE);
        } else {
            // An expired alarm is cancelled and a new one scheduled from the saved frequency, day
            // of month, day of week and time of day. The next time is then read again so the text
            // reflects whatever the rescheduling wrote to settings.
            if (AutoSyncAlarmScheduler.isAlarmExpired(getApplicationContext())) {
                Class<?> alarmReceiverImpl = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
                AutoSyncAlarmScheduler.cancelAlarm(this, alarmReceiverImpl);
                AutoSyncAlarmScheduler.scheduleAutoSync(this,
                        sharedPreferences.getAutoSyncFrequency(),
                        sharedPreferences.getAutoSyncDayOfMonth(),
                        sharedPreferences.getAutoSyncDayOfWeek(),
                        sharedPreferences.getAutoSyncTimeOfDay(), true, false, alarmReceiverImpl);
                nextAutoSyncTime = sharedPreferences.getNextSyncTime();
            }

            String nextSyncText = formatSyncTime(nextAutoSyncTime, LastOrNextSync.NEXT_SYNC_DATE);
            getNextAutoSyncTimeView().setText(Html.fromHtml(nextSyncText));
        }
    }

    /**
     * Starts from three message templates and replaces each template's count placeholder with the
     * matching component's count. Contact results sit at the top level, while photo and video
     * results are nested inside a SyncResultTally. Each text then goes through fixPlurals with the
     * singular type names and is shown as HTML. The details block is made visible last.
     */
    protected void showSyncDetails(SyncResults syncResults) {
        String contactsDetails = getString(ResourceIds.StringIds.last_sync_contacts_details_message);
        String photosDetails = getString(ResourceIds.StringIds.last_sync_photos_details_message);
        String videosDetails = getString(ResourceIds.StringIds.last_sync_videos_details_message);
        Collection<ComponentSyncResults> componentResults = syncResults.getComponents();
        // A template whose component is absent, or synced nothing, keeps its placeholder text
        // unchanged.
        for (ComponentSyncResults componentSyncResults : componentResults) {
            if (componentSyncResults instanceof ContactSyncResults) {
                contactsDetails = appendSyncedCount(componentSyncResults, contactsDetails, getString(ResourceIds.StringIds.num_contacts));
            } else if (componentSyncResults instanceof SyncResultTally) {
                Collection<ComponentSyncResults> tallyComponents = ((SyncResultTally) componentSyncResults).getComponents();
                for (ComponentSyncResults tallyComponent : tallyComponents) {
                    if (tallyComponent instanceof ImageSyncResults) {
                        photosDetails = appendSyncedCount(tallyComponent, photosDetails, getString(ResourceIds.StringIds.num_photos));
                    } else if (tallyComponent instanceof VideoSyncResults) {
                        videosDetails = appendSyncedCount(tallyComponent, videosDetails, getString(ResourceIds.StringIds.num_videos));
                    }
                }
            }
        }

        contactsDetails = SyncStatusMessages.fixPlurals(contactsDetails, getResources().getStringArray(ResourceIds.ArrayIds.sync_file_types_singular));
        StringBuffer buff = new StringBuffer(contactsDetails);
        getContactsDetailsView().setText(Html.fromHtml(buff.toString()));

        photosDetails = SyncStatusMessages.fixPlurals(photosDetails, getResources().getStringArray(ResourceIds.ArrayIds.sync_file_types_singular));
        buff = new StringBuffer(photosDetails);
        getPhotosDetailsView().setText(Html.fromHtml(buff.toString()));

        videosDetails = SyncStatusMessages.fixPlurals(videosDetails, getResources().getStringArray(ResourceIds.ArrayIds.sync_file_types_singular));
        buff = new StringBuffer(videosDetails);
        getVideosDetailsView().setText(Html.fromHtml(buff.toString()));

        getSyncDetailsLayout().setVisibility(View.VISIBLE);
    }

    /**
     * Loads the component's stored counts, then replaces every occurrence of numItem in content
     * with the synced count. For example, a count of 5 turns each placeholder into "5", while a
     * count of 0 or below returns content untouched.
     */
    protected String appendSyncedCount(ComponentSyncResults syncDetails, String content, String numItem) {
        syncDetails.load(getApplicationContext());
        int numSynced = syncDetails.getSynced();
        if (numSynced > 0) {
            content = content.replace(numItem, String.valueOf(numSynced));
        }
        return content;
    }

    @Override
    protected void startSync(int contentType) {
        // A positive contentType is the type bitmask from the dialog and is saved before
        // launching. 0, as passed by the sync button, keeps the content already saved.
        if (contentType > 0) {
            SyncSettings settings = SyncSettings.create(getApplicationContext());
            settings.setSyncContent(contentType);
        }

        overridePendingTransition(0, 0);
        Intent intent = new Intent(this, SyncProgressActivity.class);
        // The extras ask the progress screen to sync content in the Sync direction, and pass on
        // the inherited showErrorDialogs and proceedWithSync flags.
        intent.putExtra("com.renratro.android.extra.sync.content", true);
        intent.putExtra("com.renratro.android.extra.network.settings.error.dialogs.on", showErrorDialogs);
        intent.putExtra("com.renratro.android.extra.battery.error.dialogs.on", proceedWithSync);
        intent.putExtra("com.renratro.android.extra.sync.direction", SyncDirection.Sync.name());
        // When this screen was opened with a UI intent extra, all of this intent's extras are
        // forwarded as a Bundle under that same key.
        if (getIntent().getParcelableExtra("com.renratro.android.extra.sync.ui.intent") != null) {
            intent.putExtra("com.renratro.android.extra.sync.ui.intent", getIntent().getExtras());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // A negative request code means no result is delivered back to this activity.
        startActivityForResult(intent, -1);
        // Set after launching, so the completion broadcast finishes this screen instead of
        // scheduling the survey.
        syncStarted = true;
    }

    private final class SyncNowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // When isSyncAllowed is false, the user must pick the content types in the dialog
            // before any sync starts.
            if (isSyncAllowed()) {
                startSync(0);
            } else {
                syncTypeDialog.show();
            }
        }
    }

    private final class AutoSyncSettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            overridePendingTransition(0, 0);
            // Opens the automatic-sync settings screen without animation. The negative request
            // code means no result comes back.
            final Intent intent = new Intent(SyncHomeActivity.this, SyncSettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, -1);
        }
    }

    /**
     * Builds a three-item multi-choice dialog whose checked state lives in the array from
     * openSyncSettings. Index 0 is contacts, 1 photos and 2 videos, the same order passed to
     * buildSyncMask.
     */
    private AlertDialog createSyncTypeDialog() {
        final CharSequence[] items = {getString(ResourceIds.StringIds.contacts), getString(ResourceIds.StringIds.photos),
                getString(ResourceIds.StringIds.videos)};
        final boolean[] selectedTypes = openSyncSettings();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(ResourceIds.StringIds.sync_file_types));
        builder.setMultiChoiceItems(getDialogItems(items), selectedTypes, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                selectedTypes[which] = isChecked;
                // Disables OK whenever all three boxes are unchecked. syncTypeDialog is assigned
                // in onCreate before the dialog can ever be shown, so it is set by the time this
                // runs.
                syncTypeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(selectedTypes[0] || selectedTypes[1]
                        || selectedTypes[2]);
            }
        });

        builder.setPositiveButton(ResourceIds.StringIds.okay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // For example, contacts and videos checked gives buildSyncMask(true, false, true).
                // A mask of 0 or below does nothing more, so no sync starts.
                selectedSyncType = SyncMaskUtil.buildSyncMask(selectedTypes[0], selectedTypes[1], selectedTypes[2]);
                if (selectedSyncType > 0) {

                    boolean syncContacts = selectedTypes[0];
                    boolean syncImages = selectedTypes[1];
                    boolean syncVideos = selectedTypes[2];

                    LOG.b("User selected the following checkboxes: Contacts [" + syncContacts + "] Photos ["
                            + syncImages + "] Videos [" + syncVideos + "]");

                    startSyncIfReady();
                }
            }
        });
        builder.setNegativeButton(ResourceIds.StringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Hook for subclasses to change the dialog labels; by default the labels pass through
     * unchanged.
     */
    protected CharSequence[] getDialogItems(CharSequence[] items) {
        return items;
    }

    /**
     * Hook for the initial checks, all three by default. The dialog writes into the returned
     * array, so it must be a fresh, writable array of length three.
     */
    protected boolean[] openSyncSettings() {
        return new boolean[]{true, true, true};
    }

    /**
     * Every status or completion broadcast refreshes the screen. On completion, a sync launched
     * from this screen closes it, while any other sync schedules the survey.
     */
    private final class SyncStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateSyncStatus();
            if (intent.getAction().equals(AppConstants.ACTION_SYNC_COMPLETED)) {
                if (syncStarted) {
                    finish();
                } else {
                    showSurveyDelayed();
                }
            }
        }
    }

    private void showSurveyDelayed() {
        // Posts the survey to the main looper with a 3000 ms delay.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SyncSurveyHelper.showSyncCompletedSurvey(SyncHomeActivity.this);
            }
        }, 3000);
    }

    /**
     * Chooses which text formatSyncTime builds.
     */
    private enum LastOrNextSync {
        LAST_SYNC_DATE,
        NEXT_SYNC_DATE;
    }

    /**
     * Each view getter calls findViewById on every use, so the getters return null until
     * setContentView has run in onCreate.
     */
    private Button getSyncNowButton() {
        return (Button) findViewById(ResourceIds.ViewIds.sync_home_sync_data_now_button);
    }

    private Button getAutoSyncSettingsButton() {
        return (Button) findViewById(ResourceIds.ViewIds.sync_home_view_automatic_sync_settings_button);
    }

    private TextView getLastSyncStatusView() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_home_last_sync_status_textview);
    }

    private LinearLayout getLastSyncDetailsLayout() {
        return (LinearLayout) findViewById(ResourceIds.ViewIds.sync_home_last_sync_details);
    }

    private TextView getNextAutoSyncTimeView() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_home_next_auto_sync_time_textview);
    }

    private LinearLayout getNextSyncDetailsLayout() {
        return (LinearLayout) findViewById(ResourceIds.ViewIds.sync_home_next_sync_details);
    }

    private TextView getStorageUsageView() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_home_storage_usage);
    }

    private TextView getStorageAllocationView() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_home_storage_usage_allocation);
    }

    protected TextView getContactsDetailsView() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_home_sync_details_contacts_textview);
    }

    protected TextView getPhotosDetailsView() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_home_sync_details_photos_textview);
    }

    protected TextView getVideosDetailsView() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_home_sync_details_videos_textview);
    }

    protected LinearLayout getSyncDetailsLayout() {
        return (LinearLayout) findViewById(ResourceIds.ViewIds.sync_home_sync_details);
    }

    protected View getFileSizesView()
    {
        return findViewById(ResourceIds.ViewIds.sync_home_file_sizes);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, 0, 0, "Simulate an Auto-Sync in 30s");
        return getAppPreferences().isShowHiddenMenus();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == 0) {
            // Replaces any pending auto-sync alarm with one set 30000 ms from now. The auto-sync
            // failure count is then reset to 0.
            Class<?> alarmReceiverImpl = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
            AutoSyncAlarmScheduler.cancelAlarm(this, alarmReceiverImpl);
            AutoSyncAlarmScheduler.scheduleAlarmAt(this, System.currentTimeMillis() + 30000, alarmReceiverImpl, true, null, false, false);
            LOG.b("Setting Backup Alarm for 30 seconds in the future");
            SyncSettings.create(getApplicationContext()).setAutoSyncNumberOfFailures(0);
        } else {
            handled = false;
        }
        return handled;
    }
}
