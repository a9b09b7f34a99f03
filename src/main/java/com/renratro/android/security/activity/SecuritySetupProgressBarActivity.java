/*
 * Setup screen that follows two tasks: index 0 is the app catalog and index 1 is the threat
 * signature file download. At creation it fills bar 1 from the size and progress stored in
 * SecurityPrefs, and it listens for one local broadcast action per task. On every resume it
 * re-applies completion and error state from the preferences. Once both tasks are completed, the
 * screen closes if nothing failed. Otherwise it replaces the progress layout with an error layout
 * whose message depends on which task failed. The back key sends the task to the background
 * instead of closing the screen.
 */
package com.renratro.android.security.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.security.AppResources;

import java.text.DecimalFormat;

public class SecuritySetupProgressBarActivity extends ProgressBarActivity {

    // Fields
    protected SecurityPrefs settings;
    protected FeatureLevels features;
    // UI views
    protected View errorLayout;
    protected TextView appCatalogProgressText;
    protected TextView sigDownloadText;
    protected TextView catalogTitleText;
    protected TextView threatListTitleText;
    protected TextView incompleteParagraphText;
    
    protected ProgressBar appCatalogProgressBar;
    protected View progressLayout;
    private Handler handler;
    /**
     * The tracker records the error-message actions and the button clicks on this screen.
     */
    private final UITracker tracker = UITrackerRepository.Instance.getTracker(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, because the base class sizes its arrays and bar
        // list from progressBarCount.
        this.setProgressCount();
        this.settings = SecurityPrefs.getInstance(this.getApplicationContext());
        this.features = new FeatureLevels(this);
        // The layout is set, and errorLayout looked up, before super.onCreate. The base onCreate
        // calls createProgressBar and initViews, which call findViewById and use errorLayout.
        setContentView(progressDialogLayoutId());
        
        progressLayout = findViewById(progressLayoutId());
        errorLayout = findViewById(errorLayoutId());
        super.onCreate(savedInstanceState);
        // This intent has no status flags, so dispatchProgress sends it to onProgressUpdated.
        // There it paints bar 1 and its percentage from the stored values. For example, a size of
        // 200 with progress 50 shows 25 percent.
        Intent x = new Intent();

        x.putExtra("com.renratro.android.extra.max.progress", settings.getThreatSigFileSize());
        x.putExtra("com.renratro.android.extra.progress", settings.getThreatSigFileDownloadProgress());
        dispatchProgress(x, 1);
        // The Handler is bound to the main thread. onProgressCompleted posts the catalog-row UI
        // changes through it.
        handler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        SecurityPrefs prefs = SecurityPrefs.getInstance(this.getApplicationContext());
        boolean appAssistComplete = prefs.isAppCatalogComplete();
        // When app assist is disabled, the catalog task counts as complete, and that is also
        // stored so later checks agree.
        if (!features.isAppAssistEnabled()) {
            appAssistComplete = true;
            prefs.setAppCatalogComplete(true);
        }
        boolean threatListComplete = prefs.isThreatSigFileDownloadComplete();
        // The catalog counts as failed when it was never started and is not complete.
        boolean errored = !prefs.isAppCatalogStarted() && !prefs.isAppCatalogComplete();

        // onProgressCompleted does not read the intent passed here. Each call may finish the
        // screen or show the error layout once both flags are set.
        if (appAssistComplete) {
            markCompleted(0, this.getIntent());
        }
        if (threatListComplete) {
            markCompleted(1, this.getIntent());
        }
        // This runs after markCompleted(0), so onProgressCompleted runs again for index 0, this
        // time with errors[0] set. For example, a failed catalog with a finished threat list shows
        // the app-assist failure, as long as app assist is enabled.
        if (errored) {
            markError(0, this.getIntent());
        }
        updateFeatureVisibility();
    }

    protected void updateFeatureVisibility() {
        // GONE, rather than INVISIBLE, removes the catalog row from the layout so it takes no
        // space.
        if (features.isAppAssistEnabled()) {
            appCatalogProgressText.setVisibility(View.VISIBLE);
            catalogTitleText.setVisibility(View.VISIBLE);
            appCatalogProgressBar.setVisibility(View.VISIBLE);
        } else {
            appCatalogProgressText.setVisibility(View.GONE);
            catalogTitleText.setVisibility(View.GONE);
            appCatalogProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected ProgressBar createProgressBar(int index) {
        ProgressBar bar;
        // Only indices 0 and 1 are valid and any other index throws, so progressBarCount must
        // remain 2.
        switch (index) {
            case 0:
                bar = (ProgressBar) findViewById(appCatalogProgressBarId());
                break;
            case 1:
                bar = (ProgressBar) findViewById(sigDownloadProgressBarId());
                break;
            default:
                throw new IllegalArgumentException("Index " + index + " is not a valid argument.");
        }
        return bar;
    }

    @Override
    protected void onProgressCompleted(int index, Intent intent) {
        final ProgressBar progressBar;
        switch (index) {
            case 0:
                progressBar = (ProgressBar) findViewById(appCatalogProgressBarId());
                // A successful catalog hides the bar and the percentage text and shows the
                // completion title. A failed catalog leaves the row unchanged.
                if (!errors[index]) {
                    if (progressBar != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                appCatalogProgressText.setVisibility(View.INVISIBLE);
                                catalogTitleText.setText(appCatalogCompleteText());
                            }

                        });
                    }
                }
                break;
            case 1:
                progressBar = (ProgressBar) findViewById(sigDownloadProgressBarId());
                if (progressBar != null) {
                    // The signature row is hidden whether or not it failed. On failure the error
                    // is also stored in settings and the title is set to a fixed English text.
                    progressBar.setVisibility(View.INVISIBLE);
                    sigDownloadText.setVisibility(View.INVISIBLE);
                    if (!errors[index]) {
                        threatListTitleText.setText(this.threatFileDownloadCompleteText());
                    } else {
                        this.settings.setThreatSigFileDownloadError(true);
                        threatListTitleText.setText("Threat List Download Failed");
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Index " + index + " is not a valid argument.");
        }

        // The final outcome is decided only once both tasks are completed; errored tasks count as
        // completed.
        if (allCompleted()) {
            boolean threatScanError = errors[1]; // the threat signature file
                                                 // download.
            boolean cloudConsultationError = errors[0]; // the app catalog scan.
            // A catalog failure is ignored when the app assist feature is disabled.
            cloudConsultationError = cloudConsultationError && features.isAppAssistEnabled();

            if (cloudConsultationError && threatScanError) {
                // The tracker is only told before the error layout first appears. Later passes
                // through here, for example on each resume, show the message again without logging
                // it again.
                if (!isErrorShown())
                    tracker.onAction("ErrorMessageDisplayed_AppAssistAndThreatScan");
                showAppAssistAndThreatScanFailure();
            } else if (threatScanError) {
                if (!isErrorShown())
                    tracker.onAction("ErrorMessageDisplayed_ThreatScan");
                showThreatScanFailure();
            } else if (cloudConsultationError) {
                if (!isErrorShown())
                    tracker.onAction("ErrorMessageDisplayed_AppAssist");
                showAppAssistFailure();
            } else {

                // Both tasks succeeded, or the catalog failed with app assist disabled, so the
                // screen simply closes.
                this.finish();
            }
        }
    }

    @Override
    protected void onProgressStarted(int index, Intent intent) {
    }

    protected void setProgressCount() {
        progressBarCount = 2;
    }

    protected void showAppAssistAndThreatScanFailure() {
        showErrorLayout();
        incompleteParagraphText.setText(getString(this.appAssistAndThreatScanDescriptionId()));

    }

    protected void showThreatScanFailure() {
        showErrorLayout();
        incompleteParagraphText.setText(getString(this.threatScanDescriptionId()));

    }

    protected void showAppAssistFailure() {
        showErrorLayout();
        incompleteParagraphText.setText(getString(this.appAssistDescriptionId()));
    }

    private void resetErrorState() {
        // This clears both error flags and the catalog's completed flag before the OK button
        // finishes the activity.
        this.errors[0] = false;
        this.errors[1] = false;
        this.completed[0] = false;
        this.completed[0] = false;
    }

    protected boolean isErrorShown() {
        // The error layout being visible is the only state used to tell whether an error was
        // already shown.
        return errorLayout.getVisibility() == View.VISIBLE;
    }
    protected void showErrorLayout() {
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        // The hide and OK buttons are optional: a layout without them simply gets no listener.
        Button button = (Button) findViewById(hideButtonId());
        if (button != null)
            button.setOnClickListener(createHideButtonListener());
        button = (Button) findViewById(okButtonId());
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tracker.onAction("ErrorMessage_Click_Ok");
                    // The OK button only appears in the error layout, so this is the way out after
                    // a failure.
                    resetErrorState();
                    finish();
                }
            });
        }
        appCatalogProgressText = (TextView) findViewById(appCatalogProgressTextId());
        catalogTitleText = (TextView) findViewById(catalogTitleId());
        sigDownloadText = (TextView) findViewById(sigDownloadTextId());
        threatListTitleText = (TextView) findViewById(threatListTitleId());
        incompleteParagraphText = (TextView) findViewById(incompleteParagraphId());
        appCatalogProgressBar = (ProgressBar) findViewById(appCatalogProgressBarId());
        // Each new instance starts with the progress layout visible and the error layout hidden.
        progressLayout = findViewById(progressLayoutId());
        progressLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    protected View.OnClickListener createHideButtonListener() {
        return new HideButtonListener();
    }

    @Override
    protected BroadcastReceiver createReceiver(int index) {
        IntentFilter filter = new IntentFilter();
        BroadcastReceiver receiver;
        switch (index) {
            case 0:
                filter.addAction(AppConstants.ACTION_APP_CATALOG_PROGRESS);
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Each anonymous receiver keeps its own index, so every action is routed
                        // to the bar it belongs to.
                        dispatchProgress(intent, index);
                    }
                };
                break;
            case 1:
                filter.addAction(AppConstants.ACTION_SIG_FILE_DOWNLOAD_PROGRESS);
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        dispatchProgress(intent, index);
                    }
                };
                break;
            default:
                throw new IllegalArgumentException("Index " + index + " is not a valid argument.");
        }
        // The receiver is registered here, and the base class keeps the returned instance so it
        // can unregister it in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        return receiver;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back moves the whole task to the background instead of finishing, so this screen
                // and its receivers stay alive.
                moveTaskToBack(true);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onProgressUpdated(int index, Intent intent) {
        // The progress value is an int and the total is a double, so the division is done in
        // floating point. For example, 30 of 120 gives 25.0, floor leaves 25, and the formatter
        // prints "25".
        int progress = getProgressExtra(intent);
        double totalDownload = getMaxProgressExtra(intent);

        double percentage = 0;
        percentage = (progress / totalDownload) * 100;
        percentage = Math.floor(percentage);

        DecimalFormat df = new DecimalFormat();
        // DecimalFormat prints a whole-number double without decimals. It also uses locale
        // grouping, so a total of 1200 may appear as "1,200".
        df.setMinimumFractionDigits(0);

        String percent = df.format(percentage);
        // The catalog label shows the percentage plus the count and total. The signature label
        // shows only the percentage.
        if (index == 0) {
            String total = df.format(totalDownload);
            appCatalogProgressText.setText(formatProgressLabel(percent, progress, total));
        } else if (1 == index) {
            sigDownloadText.setText(formatProgressLabel(percent, -1, ""));
        }
    }

    protected String formatProgressLabel(String percent, int progress, String total) {
        String progressText;
        // A progress value of -1 selects the shorter, percentage-only label.
        if (progress != -1) {
            progressText = getString(AppResources.Strings.security_setup_percent_progress_max_label, percent, progress,
                    total);
        } else {
            progressText = getString(AppResources.Strings.security_setup_percent_label, percent);
        }
        return progressText;
    }

    private int getProgressExtra(Intent intent) {
        int progress = intent.getIntExtra("com.renratro.android.extra.progress", 0);
        return progress;
    }

    private int getMaxProgressExtra(Intent intent) {
        // A missing extra gives 0 here, as in getProgressExtra.
        int max = intent.getIntExtra("com.renratro.android.extra.max.progress", 0);
        return max;
    }

  

    /**
     * These protected id getters let a subclass use its own layout and strings without changing
     * the logic above.
     */
    protected int appCatalogProgressBarId() {
        return AppResources.Ids.security_setup_progress_app_catalog_progress_bar;
    }

    protected int sigDownloadProgressBarId() {
        return AppResources.Ids.security_setup_progress_sig_file_download_progress_bar;
    }

    protected int progressDialogLayoutId() {
        return AppResources.Layouts.security_setup_progress_bar_dialog;
    }

    protected int hideButtonId() {
        return AppResources.Ids.security_setup_progress_hide_button;
    }

    protected int appCatalogProgressTextId() {
        return AppResources.Ids.security_setup_progress_app_catalog_progress_textview;
    }

    protected int sigDownloadTextId() {
        return AppResources.Ids.security_setup_progress_sig_file_download_textview;
    }

    protected int appAssistAndThreatScanDescriptionId() {
        return AppResources.Strings.security_setup_app_assist_and_threat_scan_incomplete_description;
    }
    protected int appAssistDescriptionId() {
        return AppResources.Strings.security_setup_app_assist_incomplete_description;
    }
    protected int threatScanDescriptionId() {
        return AppResources.Strings.security_setup_threat_scan_incomplete_description;
    }
    protected int okButtonId() {
        return AppResources.Ids.security_setup_feature_incomplete_ok_button;
    }
    protected int progressLayoutId() {
        return AppResources.Ids.security_setup_progress_layout;
    }
    
    protected int errorLayoutId() {
        return AppResources.Ids.security_setup_error_layout;
    }
    protected int incompleteParagraphId() {
        return AppResources.Ids.security_setup_features_incomplete_paragraph_textview;
    }
    protected String appCatalogCompleteText() {
        return getString(AppResources.Strings.security_setup_app_catalog_complete);
    }

    protected String threatFileDownloadCompleteText() {
        return getString(AppResources.Strings.security_setup_threat_file_download_complete);
    }

    protected int catalogTitleId() {
        return AppResources.Ids.security_setup_catalog_apps_title_textview;
    }

    protected int threatListTitleId() {
        return AppResources.Ids.security_setup_threat_list_download_title_textview;
    }
    // Listeners

    private class HideButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The click is tracked and the screen closes; unlike the OK button, no error state is
            // reset.
            tracker.onClick(v);
            finish();
        }
    }
}
