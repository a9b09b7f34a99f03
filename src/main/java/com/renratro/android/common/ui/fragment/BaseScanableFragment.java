/*
 * Runs a device scan from a fragment and shows its progress on a progress button. startScan builds
 * the scan task, attaches the listener and starts the scan services with a fresh action id. While
 * resumed, the fragment receives local broadcasts named after its scan type. Each broadcast either
 * advances the button or, when it carries the finished flag, resets the button and opens the
 * result activity. Subclasses supply the task, the result activity, the scan type and the button.
 */
package com.renratro.android.common.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.mts.ScanProgressActivity;
import com.renratro.android.common.ui.receivers.FragmentScanListener;
import com.renratro.android.common.ui.views.buttons.iml.SubmitProcessButton;
import com.renratro.android.mts.reporting.ListenerGroup;
import com.renratro.android.mts.service.HealthScanService;
import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ActionStore;

public abstract class BaseScanableFragment extends BaseFragment {

    private ListenerGroup scanTask;

    /**
     * Built when the fragment object is constructed, so getScanType is called at that point. A
     * subclass implementation must not depend on its own fields being set.
     */
    private FragmentScanListener scanListener = new FragmentScanListener(getActivity(), getScanType());

    protected FragmentScanListener getScanListener() {
        return scanListener;
    }

    protected void updateProgress(int percent) {
        // -1 means the broadcast carried no progress extra, so the button is left as it is.
        if (percent != -1) {
            getProgressButton().setText(ResourceIds.StringIds.scanning);
            getProgressButton().setEnabled(false);
            getProgressButton().setProgress(percent);
        }
    }

    protected void onScanFinished() {
        getProgressButton().setText(getScanTitleResId());
        getProgressButton().setProgress(100);
        getProgressButton().setEnabled(true);

        // SINGLE_TOP reuses a result activity already at the top instead of stacking a new one.
        Intent intent = new Intent(getActivity(), getScanResultActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // scanTask is null when startScan has not run in this instance.
        if (scanTask != null) {
            scanTask.removeListener(getScanListener());
        }
        startActivity(intent);
    }

    protected SubmitProcessButton getProgressButton() {
        // Defaults to null. Subclasses that scan must return their button, because updateProgress,
        // onScanFinished and startScan use it directly.
        return null;
    }

    protected int getScanTitleResId() {
        return ResourceIds.StringIds.start_button_text;
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (getActivity() == null || getView() == null) {
                // ignore updates while the fragment has no activity or view
                return;
            }

            int progress = -1;
            // A finished flag takes precedence over any progress value in the same broadcast.
            if (intent.getBooleanExtra("extras_scan_finished", false)) {
                onScanFinished();
            } else {
                progress = intent.getIntExtra("scan_progress", progress);
                updateProgress(progress);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Scan broadcasts sent while paused are not delivered. The button catches up with the next
        // progress or finish broadcast after resume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getScanReceiver());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter action is the scan type's enum name, so each fragment hears only broadcasts
        // for its own scan type.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(getScanReceiver(),
                new IntentFilter(getScanType().name()));
    }

    protected void startScanService(String actionId) {
        Class<?> scanService = ImplementationRegistry.getInstance().getImplementationClass(HealthScanService.class);
        Intent service = new Intent(getActivity(), scanService);
        // A null action id is simply left out of the service intent.
        if (actionId != null) {
            service.putExtra("action_id", actionId);
        }
        service.putExtra("mts_scan_type", getScanTypeCode());
        service.putExtra("avoid_apk_scan_new_ui", true);
        getActivity().startService(service);
    }

    protected void startScanProgressActivity() {
        Class<?> progressActivity = ImplementationRegistry.getInstance().getImplementationClass(
                ScanProgressActivity.class);
        Intent intent = new Intent(getActivity(), progressActivity);
        // A fresh timestamp token is sent as action_id, and the scan type code is sent along with
        // it.
        String token = MtsUtils.createTimestampToken();
        intent.putExtra("action_id", token);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mts_scan_type", getScanTypeCode());
        startActivity(intent);
    }

    protected abstract ListenerGroup createScanTask();

    protected abstract Class<?> getScanResultActivity();

    protected abstract FragmentScanListener.ScanType getScanType();

    protected void startScan() {
        // The task from createScanTask is kept so that onScanFinished can detach the listener from
        // it.
        scanTask = createScanTask();
        scanTask.addListener(getScanListener());
        String token = ActionStore.generateActionId();
        getProgressButton().setText(ResourceIds.StringIds.scanning);
        // MtsUtils and startScanService are both given the same action id token.
        MtsUtils.startScanService(getActivity(), token);
        startScanService(token);
    }

    protected int getScanTypeCode() {
        // BatteryScan maps to 1, MemoryScan to 2 and StorageScan to 3; any other scan type yields
        // 0.
        int result = 0;
        switch (getScanType()) {
        case BatteryScan:
            result = 1;
            break;
        case MemoryScan:
            result = 2;
            break;
        case StorageScan:
            result = 3;
            break;
        }
        return result;
    }

    protected BroadcastReceiver getScanReceiver() {
        return scanReceiver;
    }
}
