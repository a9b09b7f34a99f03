/*
 * Shows three scan progress rows fed by a shared tracker singleton, then moves to the results
 * screen when the main reporter completes. onCreate gets the tracker and builds the rows. It
 * registers one listener per reporter: main for navigation, and cache, data and media for the
 * rows. It then paints each row's current state and either resumes a running scan or starts the
 * scan service. Row listeners hand progress to ScanProgressViews, which applies it on the UI
 * thread, and onDestroy removes the same listener objects. A low-battery flag is gathered from
 * every intent received and passed on to the results screen.
 */
package com.renratro.android.mts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.model.ScanProgressTracker;
import com.renratro.android.mts.notification.HealthScanProgressNotification;
import com.renratro.android.mts.reporting.ListenerGroup;
import com.renratro.android.mts.service.HealthScanService;
import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.mts.util.ProgressListener;
import com.renratro.android.util.locator.ImplementationRegistry;

public class HealthScanMultiProgressActivity extends BaseActivityWithApplicationHeader {

    /**
     * Static and assigned only when the launching intent has extras, so without extras the value
     * from an earlier launch remains.
     */
    private static String actionId;
    /**
     * When true, leaving the screen posts a scan progress notification from onStop.
     */
    private volatile boolean notifyOnStop;
    protected ScanProgressViews batteryProgress;
    protected ScanProgressViews speedProgress;
    protected ScanProgressViews storageProgress;
    private ProgressListener navigationListener;
    private ProgressListener batteryListener;
    private ProgressListener speedListener;
    private ProgressListener storageListener;
    public ScanProgressTracker scanManager;
    /**
     * ORed with each received intent's extra, so once set it stays true until openResults copies
     * and clears it.
     */
    private boolean lowBatteryScan;

    /**
     * Loaded in onCreate before any row is refreshed; the row views read these when building their
     * status text.
     */
    private String scanCompleteText;
    private String scanningFileText;
    private String waitingText;
    private String percentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        scanCompleteText = getString(AppResourceIds.StringRes.health_scan_multi_scan_complete);
        scanningFileText = getString(AppResourceIds.StringRes.health_scan_multi_scanning_file);
        waitingText = getString(AppResourceIds.StringRes.health_scan_multi_waiting_for_scan);
        percentText = getString(AppResourceIds.StringRes.health_scan_multi_percent_complete);

        // Must be set before initProgressViews, because the row constructors read their reporters
        // from it.
        scanManager = ScanProgressTracker.getInstance(getApplicationContext());
        initProgressViews();

        // Listeners are kept in fields so onDestroy can remove the exact instances added here.
        navigationListener = createNavigationListener();

        batteryListener = createProgressListener(batteryProgress);
        speedListener = createProgressListener(speedProgress);
        storageListener = createProgressListener(storageProgress);

        scanManager.getMainReporter().addListener(navigationListener);
        scanManager.getCacheReporter().addListener(batteryListener);
        scanManager.getDataReporter().addListener(speedListener);
        scanManager.getMediaReporter().addListener(storageListener);
        // Paints the current state at once instead of waiting for the next callback. For example,
        // a reporter state of 40 shows the bar at 40, and 100 shows the complete view.
        batteryProgress.refresh();
        speedProgress.refresh();
        storageProgress.refresh();

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            actionId = bundle.getString("action_id");
        }

        boolean startedFromLowBatteryScan = getIntent().getBooleanExtra("lowBatteryScanExtra", false);
        // OR keeps a flag set by an earlier intent from being cleared by one that lacks the extra.
        lowBatteryScan |= startedFromLowBatteryScan;

        // a scan is already running, otherwise start a new one
        if(scanManager.getMainReporter().getState() > -1) {
            ServiceRegistry.getInstance(getApplicationContext()).getTaskRunner().resume();
        } else {
            // Starts the scan through both the utility helper and the local service start, which
            // also refreshes battery usage.
            MtsUtils.startScanService(getApplicationContext(), actionId);
            startScanService();
        }

        configureHeader(false, false, false);
    }

    /**
     * Subclasses may supply another layout, but it must contain every view ID the row constructors
     * look up.
     */
    protected int getLayoutId() {
        return AppResourceIds.LayoutRes.health_scan_progress;
    }

    /**
     * Runs after setContentView and after scanManager is set; an override must assign all three
     * row fields, since onCreate refreshes them right after.
     */
    protected void initProgressViews() {
        batteryProgress = new BatteryScanProgressViews(this);
        speedProgress = new SpeedScanProgressViews(this);
        storageProgress = new StorageScanProgressViews(this);
    }

    @Override
    public void onBackPressed() {
        // back press is ignored
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker comes from an application-wide getInstance, so without removal it would keep
        // calling into this activity's views after destruction.
        scanManager.getMainReporter().removeListener(navigationListener);
        scanManager.getCacheReporter().removeListener(batteryListener);
        scanManager.getDataReporter().removeListener(speedListener);
        scanManager.getMediaReporter().removeListener(storageListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the low-battery flag is read from later intents; their action_id is not used.
        boolean startedFromLowBatteryScan = intent.getBooleanExtra("lowBatteryScanExtra", false);
        lowBatteryScan |= startedFromLowBatteryScan;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(notifyOnStop) {
            MtsUtils.runAndNotify(getApplicationContext(), new HealthScanProgressNotification(getApplicationContext()));
        }
    }

    /**
     * Ignores all progress and reacts only to completion of the main reporter, which opens the
     * results screen.
     */
    private ProgressListener createNavigationListener() {
        return new ProgressListener() {
            @Override
            public void onProgressWithData(int percent, Object item) {
            }

            @Override
            public boolean isCancellable() {
                return true;
            }

            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onComplete() {
                openResults();
            }

        };
    }

    /**
     * Forwards only data-bearing progress to the row; plain onProgress and onComplete calls leave
     * the row unchanged.
     */
    private ProgressListener createProgressListener(final ScanProgressViews views) {
        return new ProgressListener() {
            @Override
            public void onProgressWithData(int percent, Object item) {
                views.postProgress(percent, item);
            }

            @Override
            public boolean isCancellable() {
                return false;
            }

            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onComplete() {
            }

        };
    }

    /**
     * Refreshes battery usage before starting HealthScanService, and forwards actionId only when
     * one is set.
     */
    private void startScanService() {
        ServiceRegistry.getInstance(getApplicationContext()).getBatteryUsageManager().refresh();
        Intent intent = new Intent(this, HealthScanService.class);

        if(actionId!=null){
            intent.putExtra("action_id", actionId);
        }
        startService(intent);
    }

    private void openResults() {
        // The class is looked up in the implementation registry, so a registered subclass can
        // replace ScanResultsActivity.
        Class<?> resultsClass = ImplementationRegistry.getInstance().getImplementationClass(ScanResultsActivity.class);

        Intent intent = new Intent(this, resultsClass);
        intent.putExtra("lowBatteryScanExtra", lowBatteryScan);

        if(actionId != null ) {
            intent.putExtra("action_id", actionId);
        }
        // Cleared after being copied into the intent, so a later opening does not carry a stale
        // flag.
        lowBatteryScan = false;
        startActivity(intent);
        // Finishing removes this screen from the back stack, so back from the results screen does
        // not return here.
        finish();
    }

    /**
     * One row of the screen; the subclass constructors fill tracker and the views, and a null
     * fileText turns off the path line.
     */
    public class ScanProgressViews {

        protected ListenerGroup tracker;
        ImageView inProgressImage;
        protected TextView statusText;
        protected ProgressBar progressBar;
        ImageView completeImage;
        TextView fileText;

        public void refresh() {
            int state = tracker.getState();
            // -1 means this scan has not started yet
            if(state == -1) {
                showWaiting();
            } else {
                updateProgress(state, null);
            }
        }

        /**
         * At 100 the row switches to the complete view; otherwise it shows the bar and the number
         * followed by percentText, so 40 becomes "40" plus that string. When data is not null and
         * fileText is set, data is cast to String, so callers must pass a path or null.
         */
        public void updateProgress(int progress, Object data) {
            if(progress == 100) {
                showComplete();
            } else {
                inProgressImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                statusText.setText(progress + percentText);
                if(data != null && fileText != null) {
                    String path = (String) data;
                    fileText.setVisibility(View.VISIBLE);
                    fileText.setText(scanningFileText + " " + path);
                }
            }
        }

        /**
         * Reporter callbacks may arrive off the UI thread; runOnUiThread makes the view changes
         * happen on it.
         */
        public void postProgress(final int progress, final Object data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateProgress(progress, data);
                }
            });
        }

        protected void showWaiting() {
            // INVISIBLE keeps the image's space in the layout, while GONE removes the bar and the
            // complete image from it.
            inProgressImage.setVisibility(View.INVISIBLE);
            statusText.setText(waitingText);
            progressBar.setVisibility(View.GONE);
            completeImage.setVisibility(View.GONE);
            if(fileText != null) {
                fileText.setVisibility(View.GONE);
            }
        }

        protected void showComplete() {
            inProgressImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.GONE);
            completeImage.setVisibility(View.VISIBLE);
            statusText.setText(scanCompleteText);
            if(fileText != null) {
                fileText.setVisibility(View.GONE);
            }
        }

    }

}
