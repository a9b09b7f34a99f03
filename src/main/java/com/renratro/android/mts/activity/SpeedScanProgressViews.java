/*
 * Wires the speed row of the multi-scan progress screen to the data reporter and its four views.
 * With fileText left null, no file path is shown.
 */
package com.renratro.android.mts.activity;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renratro.android.mts.AppResourceIds;

class SpeedScanProgressViews extends HealthScanMultiProgressActivity.ScanProgressViews {

    SpeedScanProgressViews(HealthScanMultiProgressActivity activity) {
        activity.super();
        // Reads scanManager, so the activity must assign it before building this row, as onCreate
        // does.
        tracker = activity.scanManager.getDataReporter();
        inProgressImage = (ImageView) activity.findViewById(AppResourceIds.IdRes.speed_scan_in_progress_image);
        statusText = (TextView) activity.findViewById(AppResourceIds.IdRes.speed_scan_status_text);
        progressBar = (ProgressBar) activity.findViewById(AppResourceIds.IdRes.speed_scan_progress_bar);
        completeImage = (ImageView) activity.findViewById(AppResourceIds.IdRes.speed_scan_complete_image);
    }
}
