/*
 * Shows the progress of a health scan as three rows, each driven by one of the tracker's
 * sub-reporters: cache for battery, data for speed and media for storage. onCreate builds the row
 * holders, attaches one listener per reporter and sets each row's starting look from the
 * reporters' current states. It then resumes the task runner if the main reporter has already
 * started, or launches the scan service if not. Progress from a sub-reporter is posted to the UI
 * thread and drawn by its row. Completion on the main reporter opens a results screen chosen by
 * the launch extra and closes this one; onDestroy detaches the same four listener instances.
 */
package com.renratro.android.common.ui.mts;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.mts.model.ScanProgressTracker;
import com.renratro.android.mts.notification.HealthScanProgressNotification;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.reporting.ListenerGroup;
import com.renratro.android.mts.service.HealthScanService;
import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.mts.util.ProgressListener;
import com.renratro.android.util.locator.ImplementationRegistry;

public class HealthScanMultiProgressActivity extends BaseActionBarHeader {

    /**
     * Each holder is created in createProgressViews and bound to one reporter: battery to the
     * cache reporter, speed to the data reporter, storage to the media reporter.
     */
    protected ScanProgressHolder batteryProgress;
    protected ScanProgressHolder speedProgress;
    protected ScanProgressHolder storageProgress;
    // scanners
    public ScanProgressTracker scanManager;
    /**
     * The listeners are kept in fields so onDestroy can remove exactly the instances that onCreate
     * added.
     */
    private ProgressListener navigationListener;
    private ProgressListener batteryListener;
    private ProgressListener speedListener;
    private ProgressListener storageListener;
    /**
     * bundle.getInt yields 0 when the extra is absent, and any value other than 3001 to 3003 makes
     * openResultsScreen fall back to ScanResultsActivity.
     */
    private int launchedFrom;// Track from where scan is initiated Battery/Memory/Storage
    /**
     * Static, so it is shared by every instance of this activity. It is only reassigned when the
     * launching intent carries an extras bundle; otherwise the value left by an earlier instance
     * is kept.
     */
    private static String actionId;
    /**
     * Only ever ORed with intent extras, in onCreate and onNewIntent, so once true it stays true
     * until openResultsScreen forwards it and resets it.
     */
    private boolean lowBatteryScan;
    /**
     * onStop posts the progress notification only while this is true; as a field it starts false.
     */
    private volatile boolean stopNotify;
    /**
     * These four strings are loaded in onCreate and must be set before any holder draws its row.
     */
    private String waitingText;
    private String percentCompleteText;
    private String completeText;
    private String scanningFileFormat;

    /**
     * Pairs one row's views with the reporter whose state it shows. As an inner class it reads the
     * outer label strings and uses runOnUiThread. fileText stays null for rows that lack that
     * view, which is why every use of it is guarded.
     */
    public class ScanProgressHolder {
        protected ListenerGroup scanner;
        protected TextView statusText;
        protected ProgressBar progressBar;
        ImageView completeImage;
        TextView fileText;

        /**
         * hasComplete forces the done look. Otherwise a reporter state of -1 means not started and
         * shows the waiting text, and any other state is taken as a percent; for example, state 40
         * puts the bar at 40 and the label at "40" followed by percentCompleteText.
         */
        public void update(boolean hasComplete) {
            if (hasComplete) {
                showComplete();
            } else {
                int state = scanner.getState();
                if (state == -1)
                    showWaiting();
                else
                    setProgress(state, null);
            }
        }

        /**
         * Any value of 100 or more shows the done look instead of the bar. When data is present it
         * must be a String, because it is cast and shown as the file being scanned.
         */
        public void setProgress(int progress, Object data) {
            if (progress >= 100)
                showComplete();
            else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                // The percent label is appended directly after the number, with no space added.
                statusText.setText("" + progress + percentCompleteText);

                if (data != null && fileText != null) {
                    String file = (String) data;
                    fileText.setVisibility(View.VISIBLE);
                    // scanningFileFormat is used as a prefix, not as a format pattern; the file
                    // name follows it after one space.
                    fileText.setText(scanningFileFormat + " " + file);
                }
            }
        }

        /**
         * Listener callbacks may arrive off the UI thread, so the update is handed to
         * runOnUiThread, which touches the views on the main thread. The parameters are final so
         * the anonymous Runnable can capture them.
         */
        public void postProgress(final int progress, final Object data) {
            runOnUiThread(new Runnable() {
                public void run() {
                    setProgress(progress, data);
                }
            });
        }

        /**
         * Hides both the bar and the done image, so only the waiting text remains.
         */
        protected void showWaiting() {
            statusText.setText(waitingText);
            progressBar.setVisibility(View.GONE);
            completeImage.setVisibility(View.GONE);
            if (fileText != null)
                fileText.setVisibility(View.GONE);
        }

        /**
         * The file line is hidden as well, so a finished storage row does not keep the last
         * scanned file name.
         */
        protected void showComplete() {
            progressBar.setVisibility(View.GONE);
            completeImage.setVisibility(View.VISIBLE);
            statusText.setText(completeText);
            if (fileText != null)
                fileText.setVisibility(View.GONE);
        }
    }

    @Override
    public Menu inflateMenu(Menu menu) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before createProgressViews, because the holders look up their
        // views with findViewById.
        setContentView(getLayoutId());

        completeText = getString(ResourceIds.StringIds.health_scan_multi_scan_complete);
        scanningFileFormat = getString(ResourceIds.StringIds.health_scan_multi_scanning_file);
        waitingText = getString(ResourceIds.StringIds.health_scan_multi_waiting_for_scan);
        percentCompleteText = getString(ResourceIds.StringIds.health_scan_multi_percent_complete);

        // The tracker is fetched with the application context, not the activity.
        scanManager = ScanProgressTracker.getInstance(getApplicationContext());

        ListenerGroup scanReporter = scanManager.getMainReporter();
        ListenerGroup scanReporterCache = scanManager.getCacheReporter();
        ListenerGroup scanReporterData = scanManager.getDataReporter();
        ListenerGroup scanReporterMedia = scanManager.getMediaReporter();

        // This must run after scanManager is set, because each holder's initializer reads its
        // reporter from the tracker.
        createProgressViews();

        navigationListener = createNavigationListener();
        batteryListener = createProgressListener(batteryProgress);
        speedListener = createProgressListener(speedProgress);
        storageListener = createProgressListener(storageProgress);

        // link up listeners
        scanReporter.addListener(navigationListener);
        scanReporterCache.addListener(batteryListener);
        scanReporterData.addListener(speedListener);
        scanReporterMedia.addListener(storageListener);

        // A state above -1 means that reporter has started.
        boolean hasData = (scanReporterData.getState() > -1);
        boolean hasMedia = (scanReporterMedia.getState() > -1);

        // activate progress bars for running scanners (and wait for unstarted ones)
        batteryProgress.update(hasMedia || hasData);
        speedProgress.update(hasMedia);
        storageProgress.update(false);

        // Intent Extras
        if (getIntent() != null) {
            // Extras are read after the rows are drawn; only actionId and launchedFrom come from
            // the bundle.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                actionId = bundle.getString("action_id");
                launchedFrom = bundle.getInt("com.renratro.android.extralaunched.from");
            }
        }
        boolean lowBatteryScanExtra = getIntent().getBooleanExtra("lowBatteryScanExtra", false);
        // The flag keeps any earlier true value and never turns back to false here.
        lowBatteryScan = lowBatteryScan || lowBatteryScanExtra;

        // If scan is not in progress start the service now.
        if (scanManager.getMainReporter().getState() > -1) {
            // scan already in progress
            ServiceRegistry.getInstance(getApplicationContext()).getTaskRunner().resume();
        } else {
            // launch scans
            MtsUtils.startScanService(getApplicationContext(), actionId);
            // On a fresh start both run: the MtsUtils helper first, then the local method, which
            // refreshes battery usage data and starts HealthScanService.
            startScanService();
        }

        // The orientation is requested last, from the value UiHelper gives for this context.
        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    /**
     * Protected so a subclass can supply another layout, which must still hold every view id that
     * createProgressViews looks up.
     */
    protected int getLayoutId() {
        return com.renratro.android.common.ui.ResourceIds.LayoutIds.health_scan_progress_new;
    }

    /**
     * Each holder is an anonymous subclass whose instance initializer fills the inherited fields.
     * Only the storage row looks up a file text view, so fileText stays null in the other two.
     */
    protected void createProgressViews() {
        batteryProgress = new ScanProgressHolder() {
            {
                scanner = scanManager.getCacheReporter();
                statusText = (TextView) findViewById(ResourceIds.Id.battery_scan_status_text);
                progressBar = (ProgressBar) findViewById(ResourceIds.Id.battery_scan_progress_bar);
                completeImage = (ImageView) findViewById(ResourceIds.Id.battery_scan_complete_image);
            }
        };

        speedProgress = new ScanProgressHolder() {
            {
                scanner = scanManager.getDataReporter();
                statusText = (TextView) findViewById(ResourceIds.Id.speed_scan_status_text);
                progressBar = (ProgressBar) findViewById(ResourceIds.Id.speed_scan_progress_bar);
                completeImage = (ImageView) findViewById(ResourceIds.Id.speed_scan_complete_image);
            }
        };

        storageProgress = new ScanProgressHolder() {
            {
                scanner = scanManager.getMediaReporter();
                statusText = (TextView) findViewById(ResourceIds.Id.storage_scan_status_text);
                progressBar = (ProgressBar) findViewById(ResourceIds.Id.storage_scan_progress_bar);
                completeImage = (ImageView) findViewById(ResourceIds.Id.storage_scan_complete_image);
                fileText = (TextView) findViewById(ResourceIds.Id.storage_scan_file_text);
            }
        };
    }

    /**
     * super is not called, so the back key has no effect on this screen.
     */
    @Override
    public void onBackPressed() {
        // override to disable when scans are running

    }

    @Override
    protected void onDestroy() {
        // Removing the listeners stops the reporters from posting updates to the rows of this
        // activity once it is gone.
        super.onDestroy();

        scanManager.getMainReporter().removeListener(navigationListener);
        scanManager.getCacheReporter().removeListener(batteryListener);
        scanManager.getDataReporter().removeListener(speedListener);
        scanManager.getMediaReporter().removeListener(storageListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the low-battery flag is taken from a new intent; actionId and launchedFrom keep
        // their first values.
        boolean lowBatteryScanExtra = intent.getBooleanExtra("lowBatteryScanExtra", false);
        lowBatteryScan = lowBatteryScan || lowBatteryScanExtra;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (stopNotify) {
            // The notification is built with the application context, so it does not hold onto
            // this activity.
            MtsUtils.runAndNotify(getApplicationContext(),
                    new HealthScanProgressNotification(getApplicationContext()));
        }
    }

    /**
     * Only onComplete acts: when the main reporter finishes, the results screen opens. This
     * listener reports itself as cancellable, while the row listeners do not.
     */
    private ProgressListener createNavigationListener() {
        return new ProgressListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onProgressWithData(int progress, Object progressData) {
            }

            @Override
            public void onComplete() {
                openResultsScreen();
            }

            @Override
            public boolean isCancellable() {
                return true;
            }
        };
    }

    /**
     * Only onProgressWithData updates the row; plain onProgress and onComplete are ignored. A row
     * therefore reaches its done look only through a progress of 100 or more, or through update.
     */
    private ProgressListener createProgressListener(final ScanProgressHolder holder) {
        return new ProgressListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onProgressWithData(int progress, Object progressData) {
                // we may be in a different thread so make sure we handle properly
                holder.postProgress(progress, progressData);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public boolean isCancellable() {
                return false;
            }
        };
    }

    private void startScanService() {

        // Battery usage data is refreshed before the service starts.
        ServiceRegistry.getInstance(getApplicationContext()).getBatteryUsageManager().refresh();

        Intent serviceIntent = new Intent(HealthScanMultiProgressActivity.this,
                HealthScanService.class);

        // The action id is only added when one is known.
        if (actionId != null) {
            serviceIntent.putExtra("action_id", actionId);
        }
        // This flag is set on every launch made from this screen.
        serviceIntent.putExtra("avoid_apk_scan_new_ui", true);
        startService(serviceIntent);

    }

    private void openResultsScreen() {
        Intent intent = null;

        // 3001: battery, 3002: memory, 3003: storage
        if (launchedFrom == 3001) {
            // The class comes from ImplementationRegistry, so a registered implementation can take
            // the place of the base details activity. The fallback branch uses ScanResultsActivity
            // directly.
            Class<?> batteryDetailsActivity = ImplementationRegistry
                    .getInstance().getImplementationClass(BatteryDetailsActivity.class);
            intent = new Intent(HealthScanMultiProgressActivity.this, batteryDetailsActivity);
        } else if (launchedFrom == 3002) {
            Class<?> memoryDetailsActivity = ImplementationRegistry
                    .getInstance().getImplementationClass(MemoryDetailsActivity.class);
            intent = new Intent(HealthScanMultiProgressActivity.this, memoryDetailsActivity);
        } else if (launchedFrom == 3003) {
            Class<?> storageDetailsActivity = ImplementationRegistry
                    .getInstance().getImplementationClass(StorageDetailsActivity.class);
            intent = new Intent(HealthScanMultiProgressActivity.this, storageDetailsActivity);
        } else {
            intent = new Intent(HealthScanMultiProgressActivity.this, ScanResultsActivity.class);
        }

        if (intent != null) {
            // The flag and action id are copied into the intent before the flag is reset below.
            intent.putExtra("lowBatteryScanExtra", lowBatteryScan);
            if (actionId != null) {
                intent.putExtra("action_id", actionId);
            }
            // Resetting here keeps a later completion from passing on a flag that belonged to this
            // scan.
            lowBatteryScan = false;
            startActivity(intent);
        }
        // finish always runs, so the progress screen is not left in the back stack behind the
        // results.
        finish();
    }
}
