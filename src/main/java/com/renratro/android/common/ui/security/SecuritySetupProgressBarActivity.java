/*
 * Shows a two-bar setup dialog: bar 0 tracks the app catalog and bar 1 the threat signature file
 * download. Progress arrives as local broadcasts, which createReceiver routes into the base
 * class's handleProgressIntent. onCreate seeds bar 1 from saved SecurityPrefs values, and onResume
 * replays stages that already finished or failed from prefs, treating the catalog as done when App
 * Assist is off. onProgressChanged writes the percent text, and onProgressFinished swaps each
 * finished row to its completion text. Once allCompleted reports true, the activity either
 * finishes or replaces the progress layout with the error layout, choosing the message from
 * errorFlags.
 */
package com.renratro.android.common.ui.security;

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
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;

import java.text.DecimalFormat;

public class SecuritySetupProgressBarActivity extends
        ProgressBarActivity {
	/**
	 * Decides whether the catalog row is shown at all and whether a catalog failure counts toward
	 * the final error message.
	 */
	protected FeatureLevels featureChecker;
    protected SecurityPrefs settings;
    private Handler handler;

    protected TextView catalogProgressText;
    protected TextView downloadProgressText;
	protected TextView catalogTitleText;
	protected TextView threatListTitleText;
    protected TextView incompleteParagraphText;
	
    protected ProgressBar appCatalogProgressBar;
    
    protected View progressLayout;
    protected View errorLayout;
    
	private final UITracker analyticsTracker = UITrackerRepository.Instance.getTracker(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Runs before super.onCreate so progressBarCount already holds 2 when the base class's
    	// onCreate runs.
    	configureProgressIndex();	
        settings = SecurityPrefs.getInstance(getApplicationContext());
        featureChecker = new FeatureLevels(this);
        setContentView(getDialogLayoutId());
        progressLayout = findViewById(getProgressLayoutId());
        // errorLayout is looked up only here, and initProgressBars hides it without a lookup of
        // its own, so the content view must be set and this view found before that override runs.
        errorLayout = findViewById(getErrorLayoutId());
        super.onCreate(savedInstanceState);	

        // Builds an intent that mimics a download broadcast from the saved size and progress, so
        // the signature bar shows the stored progress immediately instead of starting empty.
        Intent intent = new Intent();

        intent.putExtra("com.renratro.android.extra.max.progress",
                settings.getThreatSigFileSize());
        intent.putExtra("com.renratro.android.extra.progress",
                settings.getThreatSigFileDownloadProgress());

        // index 1: threat signature file download
        handleProgressIntent(intent, 1);
        // Handler is bound to the main thread's looper here. Only the catalog branch of
        // onProgressFinished posts to it, and the seeding call above uses index 1, which does not
        // touch it.
        handler = new Handler();
        
        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }      
    

    @Override
    public void onResume() {
        super.onResume();
        SecurityPrefs settings = SecurityPrefs.getInstance(getApplicationContext());
        
        boolean appcatalogPopular = settings.isAppCatalogComplete();
        // Treat the app catalog as complete when App Assist is not enabled
        if(!featureChecker.isAppAssistEnabled()) {
	        settings.setAppCatalogComplete(true);
	        appcatalogPopular = true;
        }

        boolean sigFileComplete = settings.isThreatSigFileDownloadComplete();
        // Computed after the App Assist override above. With App Assist off the catalog is already
        // marked complete, so no error is raised. With it on, an error means the catalog has
        // neither started nor completed.
        boolean appcatalogError = !settings.isAppCatalogStarted() &&
        		!settings.isAppCatalogComplete();
        // Finished or failed stages are passed through the base class with the activity's own
        // intent, so work that ended before this resume is reflected without waiting for a
        // broadcast.
        if(appcatalogPopular) {
        	onProgressComplete(0, getIntent());
        }
        if(sigFileComplete) {
            onProgressComplete(1, getIntent());
        }
        if(appcatalogError) {
        	onProgressError(0, getIntent());
        }
        
        updateProgressVisibility();
    }

    /**
     * Relies on the catalog views assigned in initProgressBars; calling it before they are set
     * would throw a NullPointerException.
     */
    protected void updateProgressVisibility() {
        if (featureChecker.isAppAssistEnabled()) {
            catalogProgressText.setVisibility(View.VISIBLE);
            catalogTitleText.setVisibility(View.VISIBLE);
            appCatalogProgressBar.setVisibility(View.VISIBLE);
        } else {
            catalogProgressText.setVisibility(View.GONE);
            catalogTitleText.setVisibility(View.GONE);
            appCatalogProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Two bars, matching the two indices accepted by createProgressBar and createReceiver.
     */
    protected void configureProgressIndex() {
    	progressBarCount = 2;
    }
    

    @Override
    protected ProgressBar createProgressBar(int index) {
        ProgressBar bar;
        // Index 0 is the catalog bar and index 1 the signature bar; any other index throws, so
        // progressBarCount must not exceed 2.
        switch (index) {
            case 0:
                bar = (ProgressBar) this.findViewById(getAppCatalogProgressBarId());
                break;
            case 1:
                bar = (ProgressBar) this.findViewById(getSigFileProgressBarId());
                break;
            default:
                throw new IllegalArgumentException("Index " + index + " is not a valid argument.");
        }

        return bar;
    }

    @Override
    protected void onProgressFinished(final int progressBarType, Intent intent) {
        switch (progressBarType) {
            case 0:
                // A failed catalog row is left untouched; on success the hide-and-retitle change
                // is posted through the handler rather than applied directly.
                final ProgressBar bar = (ProgressBar)this.findViewById(getAppCatalogProgressBarId());
                if(!errorFlags[progressBarType] && bar!=null) {
                    handler.post(new Runnable() {
                        public void run() {
                            bar.setVisibility(View.INVISIBLE);
                            catalogProgressText.setVisibility(View.INVISIBLE);
                            catalogTitleText.setText(getAppCatalogCompleteText());
                        }
                    });
                }
                break;
            case 1:
                final ProgressBar progressBar = (ProgressBar)this.findViewById(getSigFileProgressBarId());
                // Unlike the catalog case, the signature row is hidden on failure too, and the
                // failure is also saved to prefs through setThreatSigFileDownloadError.
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    downloadProgressText.setVisibility(View.INVISIBLE);
                    if(!errorFlags[progressBarType]) {
                    	threatListTitleText.setText(getThreatFileDownloadCompleteText());
                    }
                    else {
                        settings.setThreatSigFileDownloadError(true);
                    	threatListTitleText.setText("Threat List Download Failed");
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Index " + progressBarType + " is not a valid argument.");
        }

        // The outcome is decided only after every bar has finished. A catalog failure counts only
        // while App Assist is enabled, so errorFlags {true, false} with App Assist off takes the
        // finish branch.
        if(this.allCompleted()) {
            boolean threatScanIncomplete = errorFlags[1];
            boolean appAssistIncomplete = errorFlags[0] && featureChecker.isAppAssistEnabled();
            if(threatScanIncomplete && appAssistIncomplete) {
            	// Each analytics event fires only if the error layout is not yet showing, so later
            	// finish callbacks after the message is up do not log it again.
            	if(!this.isErrorLayoutVisible()) {
            		analyticsTracker.onAction("ErrorMessageDisplayed_AppAssistAndThreatScan");
            	}            	
                showBothIncompleteMessage();
            }
            else if(threatScanIncomplete) {
            	if(!this.isErrorLayoutVisible()) {
            		analyticsTracker.onAction("ErrorMessageDisplayed_ThreatScan");
            	}            	
                showThreatScanIncompleteMessage();
            }
            else if(appAssistIncomplete) {
            	if(!this.isErrorLayoutVisible()) {
            		analyticsTracker.onAction("ErrorMessageDisplayed_AppAssist");
            	}            	
            	showAppAssistIncompleteMessage();
            }
            else {
            	// No counted failure, so the dialog closes itself.
            	finish();
            }
        }

    }

    @Override
    protected void onProgressStarted(int index, Intent intent) {
    }

    /**
     * Each show*Message method switches to the error layout and then fills the shared paragraph
     * with its own description string.
     */
    protected void showBothIncompleteMessage() {
        showErrorLayout();
        this.incompleteParagraphText.setText(getString(getBothIncompleteDescriptionId()));
    	
    }

    protected void showThreatScanIncompleteMessage() {
    	showErrorLayout();
    	incompleteParagraphText.setText(getString(getThreatScanIncompleteDescriptionId()));
    }

    protected void showAppAssistIncompleteMessage() {
    	showErrorLayout();
    	incompleteParagraphText.setText(getString(getAppAssistIncompleteDescriptionId()));
    }

    private void resetFlags() {
    	errorFlags[0] = false;
    	errorFlags[1] = false;    	
    	completedFlags[0] = false;
    	completedFlags[0] = false;    	
    }
    
    protected boolean isErrorLayoutVisible() {
    	return errorLayout.getVisibility()==View.VISIBLE;
    }
    
    /**
     * Keeps the two layouts mutually exclusive: progress gone, error visible. initProgressBars
     * sets the opposite state.
     */
    protected void showErrorLayout() {
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);    	
    }
    	
    @Override
    protected void initProgressBars() {
        // Both buttons are optional; a layout from getDialogLayoutId that lacks one simply gets no
        // listener.
        Button hideButton = (Button)this.findViewById(getHideButtonId());
        if(hideButton!=null) {
            hideButton.setOnClickListener(createHideClickListener());
        }

        Button okButton = (Button)this.findViewById(getOkButtonId());
        if(okButton!=null) {
            okButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v)
                {
                	analyticsTracker.onAction("ErrorMessage_Click_Ok");
                	resetFlags();
                    finish();
                }
            });
        }


        // Views used later by updateProgressVisibility, onProgressChanged and onProgressFinished
        // are looked up here. progressLayout is found again even though onCreate already assigned
        // it.
        catalogProgressText = (TextView)this.findViewById(getAppCatalogProgressTextId());
        catalogTitleText = (TextView)this.findViewById(getCatalogTitleId());
        downloadProgressText = (TextView)this.findViewById(getSigFileTextId());
        threatListTitleText = (TextView)this.findViewById(getThreatListTitleId());
        incompleteParagraphText = (TextView)this.findViewById(getIncompleteParagraphId());
        appCatalogProgressBar = (ProgressBar)this.findViewById(getAppCatalogProgressBarId());
        progressLayout = findViewById(getProgressLayoutId());         
        // Always starts in the progress state, whatever the error layout showed before.
        progressLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

    }


    
    protected View.OnClickListener createHideClickListener() {
        return new HideButtonClickListener();
    }

    @Override
    protected BroadcastReceiver createReceiver(final int index) {
        // Each index listens for its own action and forwards intents tagged with that index, so
        // the base class can tell the two streams apart. Registering with LocalBroadcastManager
        // means only broadcasts sent through it inside this app arrive.
        IntentFilter filter = new IntentFilter();
        BroadcastReceiver receiver;
        switch (index) {
            case 0:
                filter.addAction(AppConstants.THREAT_APP_CATALOG_PROGRESS);
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        handleProgressIntent(intent, index);
                    }
                };

                break;
            case 1:
                filter.addAction(AppConstants.THREAT_SIG_FILE_DOWNLOAD_PROGRESS);
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        handleProgressIntent(intent, index);
                    }
                };
                break;

            default:
                throw new IllegalArgumentException("Index " + index + " is not a valid argument.");
        }


        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(receiver, filter);

        return receiver;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled without passing it to super.onKeyDown.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the task to the background instead of closing the dialog
            moveTaskToBack(true);
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
    
    /**
     * Hide only logs the click and finishes the dialog.
     */
    private class HideButtonClickListener implements View.OnClickListener {
        public void onClick(View v) {
            analyticsTracker.onClick(v);
            finish();
        }
    }

    @Override
    protected void onProgressChanged(int progressBarType, Intent intent) {
        int progress = getProgressExtra(intent);
        double maxProgress = getMaxProgressExtra(intent);
        // Double division keeps the fraction before flooring. For example, progress 37 of 120
        // gives 30.83, floored to 30.0 and formatted as "30", since no fraction digits are
        // required.
        double percentProgress = Math.floor((progress / maxProgress) * 100);
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMinimumFractionDigits(0);
        String percentString = decimalFormat.format(percentProgress);

        String maxProgressString;

        // The catalog text shows the percent plus raw counts. The signature text passes -1, so
        // formatProgressText picks the percent-only string.
        if(progressBarType==0) {
            maxProgressString = decimalFormat.format(maxProgress);
            catalogProgressText.setText(formatProgressText(percentString, progress, maxProgressString));
        }
        else if(1 == progressBarType) {

            downloadProgressText.setText(formatProgressText(percentString, -1, ""));
        }
    }

    /**
     * -1 is the sentinel for showing no counts; any other progress value uses the label that takes
     * percent, current count and maximum.
     */
    protected String formatProgressText(String percentString, int progress, String maxProgressString) {
        return (progress != -1) ? getString(ResourceIds.StringIds.security_setup_percent_progress_max_label, percentString, progress, maxProgressString) : getString(ResourceIds.StringIds.security_setup_percent_label, percentString);
    }
    
    /**
     * Both progress extras default to 0 when missing.
     */
    private int getProgressExtra(Intent intent) {
        return intent.getIntExtra("com.renratro.android.extra.progress", 0);
    }

    private int getMaxProgressExtra(Intent intent) {
        return intent.getIntExtra("com.renratro.android.extra.max.progress", 0);
    }

    /**
     * The id getters below are protected, so a subclass can override them to run this logic
     * against a different layout, as long as equivalent views exist.
     */
    protected int getAppCatalogProgressBarId() {
        return ResourceIds.Id.security_setup_progress_app_catalog_progress_bar;
    }

    protected int getSigFileProgressBarId() {
        return ResourceIds.Id.security_setup_progress_sig_file_download_progress_bar;
    }

    protected int getDialogLayoutId() {
        return ResourceIds.LayoutIds.security_setup_progress_bar_dialog_new;
    }

    protected int getHideButtonId() {
        return ResourceIds.Id.security_setup_progress_hide_button;
    }

    protected int getAppCatalogProgressTextId() {
        return ResourceIds.Id.security_setup_progress_app_catalog_progress_textview;
    }

    protected int getSigFileTextId() {
        return ResourceIds.Id.security_setup_progress_sig_file_download_textview;
    }

    protected int getBothIncompleteDescriptionId() {
        return ResourceIds.StringIds.security_setup_app_assist_and_threat_scan_incomplete_description;
    }

    protected int getAppAssistIncompleteDescriptionId() {
        return ResourceIds.StringIds.security_setup_app_assist_incomplete_description;
    }
    
    protected int getThreatScanIncompleteDescriptionId() {
        return ResourceIds.StringIds.security_setup_threat_scan_incomplete_description;
    }
    
    protected int getOkButtonId() {
        return ResourceIds.Id.security_setup_feature_incomplete_ok_button;
    }

    protected int getProgressLayoutId() {
        return ResourceIds.Id.security_setup_progress_layout;
    }
    
    protected int getErrorLayoutId() {
        return ResourceIds.Id.security_setup_error_layout;
    }

    protected int getIncompleteParagraphId() {
        return ResourceIds.Id.security_setup_features_incomplete_paragraph_textview;
    }
    
    protected String getAppCatalogCompleteText() {
    	return getString(ResourceIds.StringIds.security_setup_app_catalog_complete);
    }
    
    protected String getThreatFileDownloadCompleteText() {
    	return getString(ResourceIds.StringIds.security_setup_threat_file_download_complete);
    }
    
    protected int getCatalogTitleId() {
    	return ResourceIds.Id.security_setup_catalog_apps_title_textview;
    }
    
    protected int getThreatListTitleId() {
    	return ResourceIds.Id.security_setup_threat_list_download_title_textview;
    }
}
