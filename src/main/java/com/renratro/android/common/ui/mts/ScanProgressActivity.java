/*
 * Shows a progress screen for one scan, chosen by the integer extra "mts_scan_type" (1 battery, 2
 * memory, 3 storage), starts that scan through HealthScanService, and opens the matching details
 * screen when it ends. Types 1 and 2 learn that the scan is done from a ProgressListener added to
 * the tracker's reporter for that type. Type 3 also registers that listener but ignores its
 * onComplete, and waits for the local ACTION_SCAN_COMPLETED broadcast instead. One action id,
 * generated in initScan, goes both to the scan service and to the details screen. mScanType must
 * be set before updateTitle and initScan run, since both branch on it.
 */
package com.renratro.android.common.ui.mts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.mts.model.ScanProgressTracker;
import com.renratro.android.mts.reporting.ListenerGroup;
import com.renratro.android.mts.service.HealthScanService;
import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.mts.util.ProgressListener;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ActionStore;

public class ScanProgressActivity extends Activity {

    /**
     * Singleton tracker whose per-type reporters deliver progress to mScanListener.
     */
    private ScanProgressTracker mScanManager;
    private ProgressListener mScanListener;
    /**
     * Generated once per screen in initScan, then passed to the scan service and to the details
     * screen.
     */
    private String mActionId;
    /**
     * Defaults to 0 when the intent lacks the extra; 0, or any value outside 1–3, gets no title,
     * no reporter and no receiver.
     */
    private int mScanType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.scan_progress_layout);

        if (getIntent() != null) {
            mScanType = getIntent().getIntExtra("mts_scan_type", 0);
        }

        updateTitle();
        initScan();

        // Only the storage scan listens for broadcasts; ACTION_SCAN_UPDATED is registered, but
        // onReceive acts only on ACTION_SCAN_COMPLETED.
        if (mScanType == 3) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(AppConstants.ACTION_SCAN_COMPLETED);
            intentFilter.addAction(AppConstants.ACTION_SCAN_UPDATED);

            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            localBroadcastManager.registerReceiver(resultReceiver, intentFilter);
        }

        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    /**
     * Because super is not called, the back key does nothing, and the screen stays up until
     * openDetailsAndFinish closes it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Detaches both completion paths, the broadcast receiver and the reporter listener, so
        // neither can reach openDetailsAndFinish on a destroyed activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(resultReceiver);
        ListenerGroup reporter = scanReporter();
        if (reporter != null) {
            reporter.removeListener(mScanListener);
        }
        super.onDestroy();
    }

    private void updateTitle() {
        // Update scan title
        TextView title = (TextView) findViewById(ResourceIds.Id.scan_title_textview);
        if (mScanType == 1)
            title.setText(ResourceIds.StringIds.battery_scan);
        else if (mScanType == 2)
            title.setText(ResourceIds.StringIds.memory_scan);
        else if (mScanType == 3)
            title.setText(ResourceIds.StringIds.storage_scan);
    }

    private void initScan() {
        mScanManager = ScanProgressTracker.getInstance(getApplicationContext());
        mScanListener = createScanListener();

        // The listener is added before either start call below, so it is already in place when the
        // scan begins reporting.
        registerScanListener();

        mActionId = ActionStore.generateActionId();
        // Both start calls get the same id: MtsUtils.startScanService first, then this class's own
        // startScanService, which also sends the scan type to HealthScanService.
        MtsUtils.startScanService(getApplicationContext(), mActionId);
        startScanService(mActionId);
    }

    private void registerScanListener() {
        // Register the ProgressListener; for battery and memory scans it calls openDetailsAndFinish() when the scan is finished
        ListenerGroup reporter = scanReporter();
        if (reporter != null) {
            reporter.addListener(mScanListener);
        }
    }

    /** The progress reporter of this screen's scan type, or null for another type. */
    private ListenerGroup scanReporter() {
        if (mScanType == 1) {
            return mScanManager.getCacheReporter();
        } else if (mScanType == 2) {
            return mScanManager.getDataReporter();
        } else if (mScanType == 3) {
            return mScanManager.getMediaReporter();
        }
        return null;
    }

    /**
     * Builds an explicit HealthScanService intent; "action_id" is added only when non-null, while
     * "mts_scan_type" and "avoid_apk_scan_new_ui" are always set.
     */
    protected void startScanService(String actionId) {
        Intent scanService = new Intent(getApplicationContext(), HealthScanService.class);
        if (null != actionId) {
            scanService.putExtra("action_id", actionId);
        }

        scanService.putExtra("mts_scan_type", mScanType);
        scanService.putExtra("avoid_apk_scan_new_ui", true);

        startService(scanService);
    }

    private ProgressListener createScanListener() {
        return new ProgressListener() {

            @Override
            public void onComplete() {
                if (mScanType != 3) {// the storage scan waits for the completion broadcast instead
                    openDetailsAndFinish();
                }
            }

            @Override
            public void onProgress(int percentComplete) {
            }

            @Override
            public void onProgressWithData(int percentComplete, Object optionalData) {
            }

            @Override
            public boolean isCancellable() {
                return true;
            }
        };
    }

    /**
     * Reached only for types 1–3: the listener is registered only when scanReporter returns
     * non-null, and the receiver calls this only for type 3, so one branch below always sets
     * intent.
     */
    protected void openDetailsAndFinish() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        // Unregistering first keeps a later completion broadcast from starting a second details
        // screen after this one has finished.
        localBroadcastManager.unregisterReceiver(resultReceiver);

        Intent intent = null;

        if (mScanType == 1) {
            Class<?> batteryDetailsActivity = ImplementationRegistry.getInstance().getImplementationClass(BatteryDetailsActivity.class);
            intent = new Intent(getApplicationContext(), batteryDetailsActivity);
            // Removing the listener here stops the reporter from calling onComplete again on a
            // finishing activity; onDestroy removes it once more.
            mScanManager.getCacheReporter().removeListener(mScanListener);
        } else if (mScanType == 2) {
            Class<?> memoryDetailsActivity = ImplementationRegistry.getInstance().getImplementationClass(MemoryDetailsActivity.class);
            intent = new Intent(getApplicationContext(), memoryDetailsActivity);
            mScanManager.getDataReporter().removeListener(mScanListener);
        } else if (mScanType == 3) {
            Class<?> storageDetailsActivity = ImplementationRegistry.getInstance().getImplementationClass(StorageDetailsActivity.class);
            intent = new Intent(getApplicationContext(), storageDetailsActivity);
            mScanManager.getMediaReporter().removeListener(mScanListener);
        }

        if (null != mActionId) {
            intent.putExtra("action_id", mActionId);
        }

        // With FLAG_ACTIVITY_SINGLE_TOP, a details activity already at the top of the task
        // receives onNewIntent instead of a second instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards the string compare below against a null intent or a null action.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals(AppConstants.ACTION_SCAN_COMPLETED)) {
                if (mScanType == 3) {// only the storage scan waits for this broadcast
                    openDetailsAndFinish();
                }
            }
        }
    };
}
