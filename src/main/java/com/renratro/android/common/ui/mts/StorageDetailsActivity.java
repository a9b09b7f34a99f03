/*
 * Lists removable apps, ordered by total storage, in the tabbed layout of BaseTabbedActivity, with
 * a summary of free and total space that adds the SD sizes to the phone sizes. The class only
 * supplies layouts, strings, sort orders and the app list, and binds an uninstall button and a
 * size label to each row. Tapping uninstall stores the app in pendingApp and opens the uninstall
 * intent through AppStopHelper. On the next onResume, the activity checks whether that package is
 * still installed, starts either the failure path or the success path, then clears pendingApp and
 * refreshes the summary.
 */
package com.renratro.android.common.ui.mts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.common.util.SurveyLauncher;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.model.PackageFilter;
import com.renratro.android.mts.model.PackageSortOrder;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.storage.StorageCalculator;
import com.renratro.android.mts.storage.StorageSizes;
import com.renratro.android.mts.util.AppStopHelper;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.util.ActionStore;
import com.renratro.android.util.util.PackageUtil;
import com.renratro.android.util.util.SizeUtils;

import java.util.List;

public class StorageDetailsActivity extends BaseTabbedActivity {

    /**
     * Uninstall clicks are sent under the "StorageCapacityScreen" dispatcher name.
     */
    private IAnalyticsDispatcher analytics = Analytics.Instance.createDispatcher("StorageCapacityScreen");

    /**
     * Set by an uninstall click and used on the next onResume; a non-null value means a result
     * check is due.
     */
    private PackageData pendingApp;
    private TextView summaryText;
    private String actionId;

    @Override
    protected boolean isSdCardEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Update Summary
        summaryText = (TextView) findViewById(ResourceIds.Id.storage_capacity_summary);
        TextView note = (TextView) findViewById(ResourceIds.Id.storage_capacity_note);
        note.setText(ResourceIds.StringIds.storage_capacity_note);
        // summaryText must be bound before this call, because updateSummary writes to it.
        updateSummary();

        Intent intent = getIntent();
        actionId = intent.getStringExtra("action_id");

        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    /** Checks the result of a pending uninstall and refreshes the summary. */
    @Override
    public void onResume() {
        // A resume with no pending uninstall only runs the base class's onResume.
        if (pendingApp != null) {
            boolean appInstalled = PackageUtil.isPackageInstalled(this, pendingApp.packageName);

            // A package that is still installed when the user returns is reported as failed,
            // whatever the reason it remained.
            if (appInstalled) {
                AppStopHelper.startUninstallFailedService(this, pendingApp.packageName, pendingApp.label, pendingApp.hash, actionId, "failed");
            } else {
                // On removal, "uninstallApp" is applied in ActionStore, the uninstall service
                // starts, and a survey is launched for the MTS_APP_UNINSTALL event.
                ActionStore.getInstance(this).applyAction(this, "uninstallApp", actionId);

                AppStopHelper.startUninstallService(this, pendingApp.packageName, pendingApp.label, pendingApp.hash, actionId);

                SurveyLauncher surveyLauncher = new SurveyLauncher(getApplicationContext(), SurveyEventTypes.MTS_APP_UNINSTALL, null, "uninstallApp");
                surveyLauncher.launchSurvey();
            }

            // Cleared before the refresh so that the next resume does not report the same app
            // again; the refreshed summary then reflects the freed space.
            pendingApp = null;
            updateSummary();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        actionId = null;
    }

    @Override
    protected int getEmptyTextId() {
        return ResourceIds.StringIds.no_apps_on_device;
    }

    protected void updateSummary() {
        StorageCalculator storageCalculator = StorageCalculator.getInstance(getApplicationContext());

        StorageSizes storageSizes = storageCalculator.getStorageSizes();

        // Phone and SD sizes are added; for example, 32 GB of phone plus 16 GB of SD shows a total
        // of 48 GB.
        long totalPhone = storageSizes.totalPhone + storageSizes.totalSd;
        long freePhone = storageSizes.freePhone + storageSizes.freeSd;

        int summaryId = getSummaryId();
        String total = SizeUtils.formatBytes(totalPhone, null, 10);
        String free = SizeUtils.formatBytes(freePhone, null, 10);
        // The summary format receives the free size first and the total size second.
        String summary = String.format(getString(summaryId), free, total);

        summaryText.setText(summary);
    }

    @Override
    protected List<PackageData> loadApps() {
        PackageCache cache = PackageCache.getInstance();
        // Only packages passing PackageFilter.removable are listed.
        return cache.getPackages(PackageFilter.removable);
    }

    @Override
    protected int getMainLayoutId() {
        return ResourceIds.LayoutIds.storage_capacity_main_layout_new;
    }

    @Override
    protected int getListLayoutId() {
        return ResourceIds.LayoutIds.storage_capacity_list_layout_new;
    }

    @Override
    protected int getRowLayoutId() {
        return ResourceIds.LayoutIds.storage_list_row_layout;
    }

    @Override
    protected int getSummaryId() {
        return ResourceIds.StringIds.storage_capacity_summary;
    }

    @Override
    protected PackageSortOrder getComparator() {
        return PackageSortOrder.storageTotalOrder;
    }

    @Override
    protected PackageSortOrder getMetric() {
        return PackageSortOrder.storagePercentOrder;
    }

    @Override
    protected void bindItem(final PackageData app, int position, View row) {
        super.bindItem(app, position, row);

        Button uninstall = (Button) row.findViewById(ResourceIds.Id.storage_capacity_uninstall);
        // Visibility is set in both branches, so a row view bound earlier for a system app does
        // not keep its button hidden when bound again for another app.
        if (app.isSystemApp()) {
            uninstall.setVisibility(View.GONE);
        } else {
            uninstall.setVisibility(View.VISIBLE);
            uninstall.setText(ResourceIds.StringIds.uninstall_button);
            uninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored before the intent opens, so that onResume can check this package when
                    // the user comes back.
                    StorageDetailsActivity.this.pendingApp = app;
                    // The action id is set as the registry's receiver name before the uninstall
                    // intent is opened.
                    ServiceRegistry.getInstance(StorageDetailsActivity.this.getApplicationContext()).setReceiverName(actionId);

                    AppStopHelper.openUninstallIntent(StorageDetailsActivity.this, pendingApp.packageName, actionId);

                    analytics.dispatch("Click", new Extra<String>("UninstallApp", pendingApp.packageName));
                }
            });
        }

        // storage size of the app
        TextView appSize = (TextView) row.findViewById(ResourceIds.Id.storage_capacity_app_size);
        // The row layout may lack this view, in which case the size is skipped.
        if (appSize != null) {
            appSize.setText(SizeUtils.formatBytes(app.storageTotal, null, 100));
        }
    }
}
