/*
 * Wires the battery row of the multi-scan progress screen to the cache reporter and to its four
 * views. fileText stays null, so this row never shows a file path.
 */
package com.renratro.android.mts.activity;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renratro.android.mts.AppResourceIds;

class BatteryScanProgressViews extends HealthScanMultiProgressActivity.ScanProgressViews {

    BatteryScanProgressViews(HealthScanMultiProgressActivity activity) {
        // Needed because the base is an inner class whose methods use the activity's strings and
        // its UI thread.
        activity.super();
        tracker = activity.scanManager.getCacheReporter();
        inProgressImage = (ImageView) activity.findViewById(AppResourceIds.IdRes.battery_scan_in_progress_image);
        statusText = (TextView) activity.findViewById(AppResourceIds.IdRes.battery_scan_status_text);
        progressBar = (ProgressBar) activity.findViewById(AppResourceIds.IdRes.battery_scan_progress_bar);
        completeImage = (ImageView) activity.findViewById(AppResourceIds.IdRes.battery_scan_complete_image);
    }
}
