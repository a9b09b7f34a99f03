/*
 * Lists every package from PackageCache, sorted by last use. Each row shows battery, memory and
 * storage severity, where the app is stored, and controls to stop or uninstall it. An uninstall
 * tap stores the app in pendingApp and opens the system uninstall flow. On the next onResume the
 * code checks whether the package is still installed and reports a failure or a success; success
 * also records the action and launches a survey. Back records a view action and shows a survey
 * when one launches, otherwise it leaves normally.
 */
package com.renratro.android.common.ui.mts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.common.util.SurveyLauncher;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.model.PackageFilter;
import com.renratro.android.mts.model.PackageSortOrder;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.util.AppStopHelper;
import com.renratro.android.mts.util.ResultListAdapter;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;
import com.renratro.android.util.util.ActionStore;
import com.renratro.android.util.util.PackageUtil;

import java.util.List;

/**
 * List the performance details of the apps on the device.
 *
 */
public class PerformanceDetailsActivity extends BasePerformanceDetailsActivity {

    /**
     * Read from the launching intent, passed to every helper call, and cleared in onDestroy.
     */
    private String actionId;
    /**
     * Set by an uninstall tap and consumed once by the next onResume.
     */
    private PackageData pendingApp;

    public class AppListAdapter extends ResultListAdapter {

        public AppListAdapter(Activity context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AppRowHolder holder;
            if (convertView == null) {
                holder = new AppRowHolder();
                convertView = inflater.inflate(ResourceIds.LayoutIds.battery_performance_details_item_layout,
                        null);
                holder.appIcon = (ImageView) convertView.findViewById(ResourceIds.Id.performance_app_icon);
                holder.appName = (TextView) convertView.findViewById(ResourceIds.Id.performance_app_name);
                holder.storageText = (TextView) convertView.findViewById(ResourceIds.Id.performance_storage);
                holder.batteryIcon = (ImageView) convertView.findViewById(ResourceIds.Id.battery_usage_icon);
                holder.batteryText = (TextView) convertView.findViewById(ResourceIds.Id.battery_usage_text);
                holder.memoryIcon = (ImageView) convertView.findViewById(ResourceIds.Id.memory_usage_icon);
                holder.memoryText = (TextView) convertView.findViewById(ResourceIds.Id.memory_usage_text);
                holder.storageIcon = (ImageView) convertView.findViewById(ResourceIds.Id.storage_usage_icon);
                holder.storageUsageText = (TextView) convertView.findViewById(ResourceIds.Id.storage_usage_text);
                holder.systemAppText = (TextView) convertView.findViewById(ResourceIds.Id.system_app_text);
                holder.stopButton = (Button) convertView.findViewById(ResourceIds.Id.stop_button);
                holder.stopButtonText = (TextView) convertView.findViewById(ResourceIds.Id.stop_button_text);
                holder.uninstallButton = (Button) convertView.findViewById(ResourceIds.Id.uninstall_button);
                holder.uninstallButtonText = (TextView) convertView.findViewById(ResourceIds.Id.uninstall_button_text);
                holder.stopLayout = (RelativeLayout) convertView.findViewById(ResourceIds.Id.stop_relative);
                holder.uninstallLayout = (RelativeLayout) convertView.findViewById(ResourceIds.Id.uninstall_relative);

                convertView.setTag(holder);

            } else {
                holder = (AppRowHolder) convertView.getTag();
            }

            // Adapter items must be PackageData for this cast to hold.
            final PackageData item = (PackageData) getItem(position);
            AppStopHelper.bindAppView(PerformanceDetailsActivity.this.getApplicationContext(), holder.appIcon,
                    holder.appName, item);

            // bind usage levels
            int batLevel = AppStopHelper.severityLevel(item.batteryPercent);
            AppStopHelper.setBackgroundBySeverity(holder.batteryIcon, batLevel, ResourceIds.Drawable2.dot_red,
                    ResourceIds.Drawable2.dot_yellow, ResourceIds.Drawable2.dot_green);
            AppStopHelper.setTextBySeverity(holder.batteryText, batLevel, ResourceIds.StringIds.high_battery,
                    ResourceIds.StringIds.medium_battery, ResourceIds.StringIds.low_battery);
            int memLevel = AppStopHelper.severityLevel(item.memoryPercent);
            AppStopHelper.setBackgroundBySeverity(holder.memoryIcon, memLevel, ResourceIds.Drawable2.dot_red,
                    ResourceIds.Drawable2.dot_yellow, ResourceIds.Drawable2.dot_green);
            AppStopHelper.setTextBySeverity(holder.memoryText, memLevel, ResourceIds.StringIds.high_memory,
                    ResourceIds.StringIds.medium_memory, ResourceIds.StringIds.low_memory);
            int storLevel = AppStopHelper.severityLevel(item.storagePercent);
            AppStopHelper.setBackgroundBySeverity(holder.storageIcon, storLevel, ResourceIds.Drawable2.dot_red,
                    ResourceIds.Drawable2.dot_yellow, ResourceIds.Drawable2.dot_green);
            AppStopHelper
                    .setTextBySeverity(holder.storageUsageText, storLevel, ResourceIds.StringIds.high_storage,
                            ResourceIds.StringIds.medium_storage, ResourceIds.StringIds.low_storage);
            // Chooses between the on-device and SD card labels based on the item.
            AppStopHelper.setTextByState(item, holder.storageText, ResourceIds.StringIds.stored_on_device,
                    ResourceIds.StringIds.stored_on_sd_card);

            // The buttons are bound last; both methods reset visibility for the reused row.
            bindStopButton(holder, item);
            bindUninstallButton(holder, item);

            return convertView;
        }
    }

    /**
     * Caches the views of one row so getView does not repeat the lookups when a row is reused.
     */
    final class AppRowHolder {
        ImageView appIcon;
        TextView appName;
        TextView storageText;
        ImageView batteryIcon;
        TextView batteryText;
        ImageView memoryIcon;
        TextView memoryText;
        ImageView storageIcon;
        TextView storageUsageText;
        Button stopButton;
        TextView stopButtonText;
        Button uninstallButton;
        TextView uninstallButtonText;
        TextView systemAppText;
        RelativeLayout stopLayout;
        RelativeLayout uninstallLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionId = getIntent().getStringExtra("action_id");
        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    @Override
    protected void onResume() {
        // The pending uninstall is settled before super.onResume runs. If the user backed out of
        // the system dialog and the package is still installed, the failed service is started with
        // "failed"; if it is gone, success is reported, the action is applied and a survey is
        // launched.
        if (pendingApp != null) {
            String packageName = pendingApp.packageName;
            if (PackageUtil.isPackageInstalled(this, packageName)) {
                AppStopHelper.startUninstallFailedService(this, packageName, pendingApp.label,
                        pendingApp.hash, actionId, "failed");
            } else {
                AppStopHelper.startUninstallService(this, packageName, pendingApp.label, pendingApp.hash,
                        actionId);
                ActionStore.getInstance(this).applyAction(this, "uninstallApp", actionId);
                SurveyLauncher launcher = new SurveyLauncher(getApplicationContext(),
                        SurveyEventTypes.MTS_APP_UNINSTALL, null, "uninstallApp");
                launcher.launchSurvey();
            }
            // Cleared so each uninstall tap is reported only once.
            pendingApp = null;
        }

        getListView().setDivider(null);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The view action is recorded even when no survey launches. The survey is given an intent
        // for ScanResultsActivity, and normal back handling runs only when launchSurvey returns
        // false.
        ActionStore.getInstance(this).applyAction(this, "mts_performance_view", actionId);
        SurveyLauncher launcher = new SurveyLauncher(getApplicationContext(),
                SurveyEventTypes.MTS_PERFORMANCE_VIEW, new Intent(this, ScanResultsActivity.class),
                "mts_performance_view");

        if (!launcher.launchSurvey()) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        actionId = null;
    }

    @Override
    protected List<PackageData> loadItems() {
        // The cast gives the null argument the type PackageFilter.
        return PackageCache.getInstance().getPackages((PackageFilter) null);
    }

    @Override
    protected PackageSortOrder getComparator() {
        return PackageSortOrder.lastUsedOrder;
    }

    @Override
    public BaseAdapter createAdapter() {
        return new AppListAdapter(this);
    }

    private void bindStopButton(final AppRowHolder holder, final PackageData item) {
        // Three cases. An app that is not running shows text instead of the button: "not yet used"
        // when lastUsed is 0, or else the last-used date. A running app that fails
        // isRunningNonAndroid shows the cannot-stop text. Only a running app that passes it shows
        // the stop button.
        boolean defaultStoppable = item.running;
        if (!defaultStoppable) {
            long lastUsed = item.lastUsed;
            holder.stopButton.setVisibility(View.GONE);
            holder.stopButtonText.setVisibility(View.VISIBLE);
            if (lastUsed == 0) {
                holder.stopButtonText.setText(ResourceIds.StringIds.not_yet_used);
            } else
                holder.stopButtonText.setText(formatLastUsed(lastUsed));
        } else {
            if (!item.isRunningNonAndroid()) {
                holder.stopButtonText.setVisibility(View.VISIBLE);
                holder.stopButtonText.setText(ResourceIds.StringIds.cannot_stop_app);
                holder.stopButton.setVisibility(View.GONE);
            } else {
                holder.stopButtonText.setVisibility(View.GONE);
                holder.stopButton.setVisibility(View.VISIBLE);
            }
        }

        // The listener is set in every case, even when the button is hidden.
        holder.stopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The progress message is passed as a resource id and resolved with getString when
                // the button is clicked.
                AppStopHelper.stopApp(PerformanceDetailsActivity.this, item, actionId,
                        getString(getStopProgressMessage()), getStopWarning(), getRestartWarning(),
                        getStoppedMessage());
            }

        });
    }

    public void bindUninstallButton(final AppRowHolder holder, final PackageData item) {
        // A system app gets the cannot-uninstall text and no listener. Only the non-system branch
        // sets a click listener.
        if (item.isSystemApp()) {
            // If the app is a system app then show proper message
            holder.uninstallButton.setVisibility(View.GONE);
            holder.uninstallButtonText.setVisibility(View.VISIBLE);
            holder.uninstallButtonText.setText(ResourceIds.StringIds.cannot_uninstall_system_app);
        } else {
            holder.uninstallButtonText.setVisibility(View.GONE);
            holder.uninstallButton.setVisibility(View.VISIBLE);
            holder.uninstallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pendingApp is stored before the uninstall flow opens, so onResume can check
                    // the result when the user returns.
                    pendingApp = item;

                    ServiceRegistry serviceRegistry = ServiceRegistry.getInstance(getApplicationContext());
                    serviceRegistry.setReceiverName(actionId);

                    AppStopHelper.openUninstallIntent(PerformanceDetailsActivity.this,
                            pendingApp.packageName, actionId);
                }
            });
        }
    }

    private String formatLastUsed(long lastUsed) {
        // The label and the date are joined with no separator; the date is two-digit month, day
        // and year, formatted from the lastUsed value.
        return getText(ResourceIds.StringIds.last_used).toString()
                + DateFormat.format("MM/dd/yy", lastUsed);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.battery_performance_details_layout_new;
    }

    /**
     * These text getters are public or protected, so a subclass can change the messages passed to
     * AppStopHelper.stopApp.
     */
    public String getStopWarning() {
        return getString(ResourceIds.StringIds.app_not_stopped_warning);
    }

    public String getRestartWarning() {
        return getString(ResourceIds.StringIds.app_restart_warning);
    }

    public int getStopProgressMessage() {
        return ResourceIds.StringIds.force_stop_progress_dialog_message;
    }

    protected String getStoppedMessage() {
        return getString(ResourceIds.StringIds.single_app_stopped_msg);
    }
}
