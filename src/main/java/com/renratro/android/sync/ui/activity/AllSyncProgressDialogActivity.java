/*
 * Shows live progress for three sync groups and, when told to close, passes the outcome on to the
 * rest of the app. Progress arrives as local broadcasts. A receiver registered in onCreate and
 * removed in onDestroy catches them. Each broadcast names a group type (1 contacts, 2 images, 3
 * videos), and that group's SyncTypeProgress posts the view changes through a Handler. The close
 * actions record why the dialog is closing in fields that onStop reads. onStop then broadcasts an
 * error, a threat-scan request or a summary built from stored sync counts.
 */
package com.renratro.android.sync.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.models.SyncDirection;

import java.text.NumberFormat;
import java.util.Locale;

public class AllSyncProgressDialogActivity extends Activity {

    /**
     * Created in onCreate on the main thread, so every Runnable the trackers post runs there, in
     * the order it was posted.
     */
    private Handler handler;

    /**
     * Maps the syncgrouptype extra to its tracker. onCreate fills it with keys 1 to 3, and nothing
     * in this class changes it afterwards.
     */
    private SparseArray<SyncTypeProgress> progressTrackers = new SparseArray<SyncTypeProgress>(3);
    /**
     * Set only by a close broadcast without the threat-scan flag. Otherwise it stays null, and
     * buildSyncSummary treats null like any other direction that is not Backup.
     */
    protected SyncDirection syncDirection;

    /**
     * Set by either close action. onStop sends a result broadcast only when this is true, so a
     * button close sends nothing.
     */
    private boolean closeRequested;

    private BroadcastReceiver syncReceiver;

    /**
     * True only after a closeonly broadcast. In onStop it takes precedence over showThreatScan,
     * and errorMessage is forwarded as received, which may be null.
     */
    private boolean errorClosed;
    private String errorMessage;
    private boolean showThreatScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the trackers are built, because each SyncTypeProgress
        // constructor looks up its views with findViewById.
        this.setContentView(ResourceIds.LayoutIds.sync_all_dialog);

        // Must exist before the trackers are built below, because each constructor posts its reset
        // through it.
        handler = new Handler();

        Button cancelButton = (Button) findViewById(ResourceIds.ViewIds.button_sync_dialog_cancel);
        Button hideButton = (Button) findViewById(ResourceIds.ViewIds.button_sync_dialog_hide);

        // clickListener is set by a field initializer, so it already exists here even though it is
        // declared further down.
        cancelButton.setOnClickListener(clickListener);
        hideButton.setOnClickListener(clickListener);
        SyncTypeProgress contacts = new SyncTypeProgress("Contacts", ResourceIds.ViewIds.progressbar_dialog_contact_sync,
                ResourceIds.ViewIds.textview_contacts_percentage, ResourceIds.ViewIds.textview_contacts_fraction);

        SyncTypeProgress images = new SyncTypeProgress("Images", ResourceIds.ViewIds.progressbar_dialog_photo_sync,
                ResourceIds.ViewIds.textview_photos_percentage, ResourceIds.ViewIds.textview_photos_fraction);

        SyncTypeProgress videos = new SyncTypeProgress("Videos", ResourceIds.ViewIds.progressbar_dialog_video_sync,
                ResourceIds.ViewIds.textview_videos_percentage, ResourceIds.ViewIds.textview_videos_fraction);
        // Keyed by the sync group type sent in the progress broadcasts
        progressTrackers.put(1, contacts);
        progressTrackers.put(2, images);
        progressTrackers.put(3, videos);

        registerSyncReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result code of whatever activity this one started straight through as this
        // activity's own result. The request code and data are ignored.
        setResult(resultCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a close broadcast already set closeRequested, the dialog finishes instead of staying
        // visible when it comes back to the foreground.
        if (closeRequested) {
            finish();
        }
    }

    private void registerSyncReceiver() {
        syncReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Close is handled by a plain if, outside the else-if chain below, and a close
                // action matches none of those branches. When the threat-scan flag is set, the
                // direction extra is not read and syncDirection keeps its previous value.
                if ("allsyncprogressdialogactivity.action.close".equals(action)) {
                    closeRequested = true;
                    showThreatScan = intent.getBooleanExtra("alsyncprogressdialogactivity.extra.showthreatscan", false);
                    if (!showThreatScan) {
                        syncDirection = SyncDirection.fromString(intent.getStringExtra("com.renratro.android.extra.sync.direction"));
                    }
                    finish();
                }
                // Marks an error close, so onStop forwards errorMessage instead of a summary.
                if ("allsyncprogressdialogactivity.action.closeonly".equals(action)) {
                    errorClosed = true;
                    closeRequested = true;
                    errorMessage = intent.getStringExtra("allsyncprogressdialogactivity.extra.errormessage");
                    finish();
                } else if ("allsyncprogressdialogactivity.action.updatemessage".equals(action)) {
                    // A missing syncgrouptype extra defaults to 0, which has no tracker, so
                    // getTracker throws inside onReceive.
                    int syncTypeId = intent.getIntExtra("allsyncprogressdialogactivity.extra.syncgrouptype", 0);
                    String progresstextString = intent.getStringExtra("allsyncprogressdialogactivity.extra.progressmessage");
                    updateMessage(syncTypeId, progresstextString);
                } else if ("allsyncprogressdialogactivity.action.updateprogress".equals(action)) {
                    int syncTypeId = intent.getIntExtra("allsyncprogressdialogactivity.extra.syncgrouptype", 0);
                    int progresscount = intent.getIntExtra("allsyncprogressdialogactivity.extra.progresscount", 0);
                    int totalCount = intent.getIntExtra("allsyncprogressdialogactivity.extra.totalcount", 0);
                    updateProgress(syncTypeId, progresscount, totalCount);
                } else if ("allsyncprogressdialogactivity.action.updateitemscompleted".equals(action)) {
                    int syncTypeId = intent.getIntExtra("allsyncprogressdialogactivity.extra.syncgrouptype", 0);
                    int currentCount = intent.getIntExtra("allsyncprogressdialogactivity.extra.currentitemcount", 0);
                    int itemCount = intent.getIntExtra("allsyncprogressdialogactivity.extra.maxitemcount", 0);
                    updateItemsCompleted(syncTypeId, currentCount, itemCount);
                } else if ("allsyncprogressdialogactivity.extra.showcompleteprogress".equals(action)) {
                    int syncTypeId = intent.getIntExtra("allsyncprogressdialogactivity.extra.syncgrouptype", 0);
                    getTracker(syncTypeId).showComplete();
                }
            }
        };

        // Every action handled above must also be added here, or LocalBroadcastManager never
        // delivers it to the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("allsyncprogressdialogactivity.action.close");
        intentFilter.addAction("allsyncprogressdialogactivity.action.updatemessage");
        intentFilter.addAction("allsyncprogressdialogactivity.action.updateprogress");
        intentFilter.addAction("allsyncprogressdialogactivity.action.updateitemscompleted");
        intentFilter.addAction("allsyncprogressdialogactivity.extra.showcompleteprogress");
        intentFilter.addAction("allsyncprogressdialogactivity.action.closeonly");

        // Only broadcasts sent through this same LocalBroadcastManager in this process arrive.
        // onDestroy unregisters with the same instance.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(syncReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        // Acts only on closes requested by broadcast. The error case is checked first, then threat
        // scan, then the summary. So a closeonly arriving after a close that set showThreatScan
        // still reports the error.
        if (closeRequested) {
            if (errorClosed) {
                Intent syncCompleteIntent = new Intent(AppConstants.ACTION_SYNC_RESULT);
                syncCompleteIntent.putExtra("com.renratro.android.extra.syncresult.message", errorMessage);
                syncCompleteIntent.putExtra("com.renratro.android.extra.syncresult.errormessage", true);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(syncCompleteIntent);
            } else {
                if (showThreatScan) {
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(AppConstants.ACTION_SHOW_THREAT_SCAN));
                } else {
                    Intent syncCompleteIntent = new Intent(AppConstants.ACTION_SYNC_RESULT);
                    syncCompleteIntent.putExtra("com.renratro.android.extra.syncresult.message", buildSyncSummary());
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(syncCompleteIntent);
                }
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver stays registered from onStop until here, so trackers keep receiving updates
        // while the dialog is hidden behind another activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(syncReceiver);
    }

    protected String buildSyncSummary() {
        SyncSettings syncSettings = SyncSettings.create(getApplicationContext());
        // Determine results counts
        int numContactsTransferred;
        int numPhotosTransferred;
        int numVideosTransferred;
        // Backup reports what was created on the server, and any other direction, including null,
        // reports what was created on the client. Example: Backup with 5, 12 and 0 server-created
        // contacts, images and videos formats the summary string with 5, 12, 0 in that order.
        if (SyncDirection.Backup.equals(syncDirection)) {
            numContactsTransferred = syncSettings.getNumContactsCreatedServer();
            numPhotosTransferred = syncSettings.getNumImagesCreatedServer();
            numVideosTransferred = syncSettings.getNumVideoCreatedServer();
        } else {
            numContactsTransferred = syncSettings.getNumContactsCreatedClient();
            numPhotosTransferred = syncSettings.getNumImagesCreatedClient();
            numVideosTransferred = syncSettings.getNumVideoCreatedClient();
        }

        // Create and return the summary text
        return getString(getSummaryStringId(), numContactsTransferred, numPhotosTransferred, numVideosTransferred);
    }

    /**
     * String resource used for the sync summary; subclasses may override.
     */
    protected int getSummaryStringId() {
        return ResourceIds.StringIds.synccomplete_details;
    }

    /**
     * Message shown when a sync group has completed.
     */
    protected String getCompleteMessage() {
        return getString(ResourceIds.StringIds.sync_progress_complete);
    }

    private void updateMessage(int progressTrackerType, String message) {
        SyncTypeProgress progressTracker = getTracker(progressTrackerType);
        progressTracker.setMessage(message);
    }

    private void updateProgress(int progressTrackerType, int progress, int total) {
        SyncTypeProgress progressTracker = getTracker(progressTrackerType);
        progressTracker.updateProgressBar(progress, total);
    }

    private void updateItemsCompleted(int progressTrackerType, int currentItems, int maxItems) {
        SyncTypeProgress progressTracker = getTracker(progressTrackerType);
        progressTracker.updateCounts(currentItems, maxItems);
    }

    private SyncTypeProgress getTracker(int progressTrackerType) {
        SyncTypeProgress progressTracker = progressTrackers.get(progressTrackerType);
        // Any code other than 1, 2 or 3 ends here with a RuntimeException instead of returning a
        // null tracker.
        if (progressTracker == null) {
            throw new RuntimeException("Unknown sync type progress code: " + progressTrackerType);
        }
        return progressTracker;
    }

    private void cancelSync() {
        // Sent as an application-wide broadcast, not through LocalBroadcastManager, so it reaches
        // receivers registered through a Context rather than through the local manager.
        this.finish();
        getApplicationContext().sendBroadcast(new Intent(AppConstants.ACTION_CANCEL_SYNC));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Both buttons close the dialog, but only cancel also broadcasts a cancel. Neither
            // sets closeRequested, so onStop sends no result after a button close.
            if (v.getId() == ResourceIds.ViewIds.button_sync_dialog_cancel) {
                cancelSync();
            }
            AllSyncProgressDialogActivity.this.finish();
        }
    };

    /**
     * One tracker per sync group: a progress bar, a percentage view that also carries text
     * messages, and a fraction view for item counts. Every view change goes through the handler,
     * so changes apply in call order.
     */
    protected class SyncTypeProgress {
        private String label;
        private TextView percentageView;
        private TextView fractionView;
        private ProgressBar progressBar;
        /**
         * Set by the first updateCounts call. That first call only resets the views and shows none
         * of its counts.
         */
        private boolean initialized = false;

        public SyncTypeProgress(String label, int progressBarViewId, int percentageViewId, int fractionViewId) {
            this.label = label;
            this.progressBar = (ProgressBar) findViewById(progressBarViewId);
            this.percentageView = (TextView) findViewById(percentageViewId);
            this.fractionView = (TextView) findViewById(fractionViewId);
            reset();
        }

        public void updateCounts(final int current, final int total) {
            // Example: a first call with (2, 10) clears the views, and a second call with (3, 10)
            // shows "3/10".
            if (!initialized) {
                reset();
                initialized = true;
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        AllSyncProgressDialogActivity.SyncTypeProgress.this.fractionView.setText(current + "/" + total);
                    }
                });
            }
        }

        public void setMessage(final String message) {
            // Null messages are ignored. The message replaces the percentage text and the fraction
            // is blanked, so a later updateProgressBar overwrites the message with a percentage.
            if (message != null) {
                handler.post(new Runnable() {
                    public void run() {
                        AllSyncProgressDialogActivity.SyncTypeProgress.this.percentageView.setText(message);
                        AllSyncProgressDialogActivity.SyncTypeProgress.this.fractionView.setText("  ");
                    }
                });
            }
        }

        private void resetLabel() {
            setMessage("   ");
        }

        public void showComplete() {
            // Fills the bar to its current max, or to 1 when the max is 0 or less; for example,
            // max 0 gives 1/1, shown as 100%. The three posts run in order, so the percentage view
            // ends up showing the complete message, not 100%.
            int max = progressBar.getMax();
            if (max <= 0) {
                max = 1;
            }
            updateProgressBar(max, max);
            resetLabel();
            setMessage(getCompleteMessage());
        }

        public void reset() {
            resetLabel();
            // Progress 0 of 1 gives an empty bar and 0%. A max of 0 would be skipped entirely by
            // updateProgressBar.
            updateProgressBar(0, 1);
        }

        public void updateProgressBar(final int progress, final int max) {
            handler.post(new Runnable() {
                public void run() {
                    // A max of 0 or less changes nothing, which also keeps the division below from
                    // dividing by zero.
                    if (max > 0) {
                        if (AllSyncProgressDialogActivity.SyncTypeProgress.this.progressBar.getMax() != max) {
                            AllSyncProgressDialogActivity.SyncTypeProgress.this.progressBar.setMax(max);
                        }

                        AllSyncProgressDialogActivity.SyncTypeProgress.this.progressBar.setProgress(progress);
                        // Example: progress 50 of 200 gives 0.25, formatted with the configuration
                        // locale, as "25%" in an English locale.
                        float dec = (float) progress / max;
                        Locale currentLocale = getApplicationContext().getResources().getConfiguration().locale;
                        String percentageText = NumberFormat.getPercentInstance(currentLocale).format(dec);
                        AllSyncProgressDialogActivity.SyncTypeProgress.this.percentageView.setText(percentageText);
                    }
                }
            });
        }
    }
}
