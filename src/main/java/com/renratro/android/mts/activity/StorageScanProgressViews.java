/*
 * Wires the storage row of the multi-scan progress screen to the media reporter and its views. Of
 * the three rows it alone sets fileText, so only it can show the path being scanned.
 */
package com.renratro.android.mts.activity;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renratro.android.mts.AppResourceIds;

class StorageScanProgressViews extends HealthScanMultiProgressActivity.ScanProgressViews {

    StorageScanProgressViews(HealthScanMultiProgressActivity activity) {
        activity.super();
        tracker = activity.scanManager.getMediaReporter();
        inProgressImage = (ImageView) activity.findViewById(AppResourceIds.IdRes.storage_scan_in_progress_image);
        statusText = (TextView) activity.findViewById(AppResourceIds.IdRes.storage_scan_status_text);
        progressBar = (ProgressBar) activity.findViewById(AppResourceIds.IdRes.storage_scan_progress_bar);
        completeImage = (ImageView) activity.findViewById(AppResourceIds.IdRes.storage_scan_complete_image);
        // If the layout lacks this ID, findViewById returns null and the base class skips the path
        // line.
        fileText = (TextView) activity.findViewById(AppResourceIds.IdRes.storage_scan_file_text);
    }
}
