package com.renratro.android.common.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.renratro.android.battery.prediction.BatteryGraphRenderer;
import com.renratro.android.battery.prediction.BatteryPredictionStore;
import com.renratro.android.battery.prediction.BatteryUIHelper;
import com.renratro.android.battery.prediction.c.PredictionReadiness;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.mts.BatteryDetailsActivity;
import com.renratro.android.common.ui.receivers.FragmentScanListener;
import com.renratro.android.common.ui.views.buttons.iml.SubmitProcessButton;
import com.renratro.android.mts.model.ScanProgressTracker;
import com.renratro.android.mts.reporting.ListenerGroup;
import com.renratro.android.util.locator.ImplementationRegistry;

/**
 * The battery tab: the battery level plot and prediction from the stored snapshot, and a scan
 * button that runs the battery health scan.
 */
public class BatteryFragment extends BaseScanableFragment {

    @Override
    public int getTitleResId() {
        return StringIds.main_menu_feature_battery;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.battery_main_screen, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getView() != null) {
            getProgressButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startScanProgressActivity();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBatteryState();
    }

    /** Shows the prediction once there are readings for it, or "calculating" until then. */
    protected void updateBatteryState() {
        BatteryUIHelper.BatteryInfo info = new BatteryUIHelper().getBatteryInfo(getActivity(),
                BatteryPredictionStore.getStore(getActivity()).loadSnapshot());
        TextView prediction = (TextView) getView().findViewById(Id.battery_datetime_prediction);
        if (info.isFullyCharged() && !info.isUnplugged()) {
            prediction.setText(StringIds.battery_full);
        } else if (PredictionReadiness.isReadyForPredictions(getActivity().getApplicationContext()) && info.getAmount() > 0) {
            prediction.setText(info.formatAmount() + " " + info.getUnitLabel());
        } else {
            prediction.setText(StringIds.prediction_calculating);
        }
        new BatteryGraphRenderer().drawPlot(getActivity(), (XYPlot) getView().findViewById(Id.batteryLevelPlot),
                info.getAmount() > 0, System.currentTimeMillis());
    }

    @Override
    protected SubmitProcessButton getProgressButton() {
        return (SubmitProcessButton) getView().findViewById(Id.battery_scan_button);
    }

    @Override
    protected int getScanTitleResId() {
        return StringIds.battery_scan;
    }

    @Override
    protected FragmentScanListener.ScanType getScanType() {
        return FragmentScanListener.ScanType.BatteryScan;
    }

    @Override
    protected ListenerGroup createScanTask() {
        return ScanProgressTracker.getInstance(getActivity()).getMainReporter();
    }

    @Override
    protected Class<?> getScanResultActivity() {
        return ImplementationRegistry.getInstance().getImplementationClass(BatteryDetailsActivity.class);
    }
}
