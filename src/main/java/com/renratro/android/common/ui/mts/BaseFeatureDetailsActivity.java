/*
 * Adds stop buttons to the two-tab running-app list that the tabbed base screen manages. onCreate
 * reads the action id from the launching intent. bindItem runs once per row from the tab adapter
 * and shows a stop button only for running non-Android packages. refreshResults first lets the
 * base class load, sort and show the current tab's packages. It then fills that tab's summary and
 * note texts and wires its stop-all button to the list the tab's adapter holds. Subclasses supply
 * the metric, the ordering and the note strings.
 */
package com.renratro.android.common.ui.mts;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.model.PackageFilter;
import com.renratro.android.mts.util.AppStopHelper;

import java.util.List;

public abstract class BaseFeatureDetailsActivity extends BaseTabbedActivity
{
    /**
     * Read from the "action_id" intent extra in onCreate and passed to every stop request, whether
     * it comes from a row or from the stop-all button.
     */
    private static String actionId;

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // This lookup runs after super.onCreate, which sets the main layout, so the view named by
        // getNoteViewId() can be found.
        TextView note = (TextView) findViewById(getNoteViewId());
        note.setText(getHeaderText());

        actionId = getIntent().getStringExtra("action_id");
        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    @Override
    protected void bindItem(final PackageData packageData, int metricValue, View view)
    {
        super.bindItem(packageData, metricValue, view);
        Button uninstall = (Button) view.findViewById(ResourceIds.Id.storage_capacity_uninstall);

        // Both conditions must hold. A package that is not running, or that fails
        // isRunningNonAndroid, gets its button set to GONE. This also matters because the tab
        // adapter reuses row views, and a reused row may still carry a visible button from an
        // earlier package.
        if (packageData.running && packageData.isRunningNonAndroid())
        {
            uninstall.setVisibility(View.VISIBLE);
            uninstall.setText(ResourceIds.StringIds.stop_app);
            uninstall.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    BaseFeatureDetailsActivity activity = BaseFeatureDetailsActivity.this;
                    String progressMessage = getString(ResourceIds.StringIds.force_stop_progress_dialog_message);
                    String appNotStoppedWarning = getString(ResourceIds.StringIds.app_not_stopped_warning);
                    String appRestartWarning = getString(ResourceIds.StringIds.app_restart_warning);
                    String appStoppedMessage = getString(ResourceIds.StringIds.single_app_stopped_msg);

                    // packageData is captured as final from bindItem, so the click stops the
                    // package that the row showed when it was last bound.
                    AppStopHelper.stopApp(
                            activity,
                            packageData,
                            actionId,
                            progressMessage,
                            appNotStoppedWarning,
                            appRestartWarning,
                            appStoppedMessage
                    );
                }
            });
        } else
        {
            uninstall.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshResults()
    {
        // The base refresh loads, sorts and shows the current tab's packages first. The text views
        // filled below belong to the tab content that the base class's factory built.
        super.refreshResults();
        int tab = getCurrentTab();

        int summaryTextId = getSummaryId();
        // If a subclass returns 0 or a negative id, the summary keeps whatever text its layout
        // defines.
        if (summaryTextId > 0)
        {
            TextView summary = getSummaryView(tab);
            summary.setText(getSummaryId());
        }

        TextView note = getNoteView(tab);
        note.setText(getPrimaryNote());

        TextView secondaryNote = getSecondaryNoteView(tab);
        secondaryNote.setText(getSecondaryNote());

        // Apps are loaded a second time here only to decide whether the stop-all button shows; an
        // empty list hides it.
        List<PackageData> apps = loadApps();
        Button button = getButton(tab);
        button.setVisibility(apps.isEmpty() ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BaseFeatureDetailsActivity activity = BaseFeatureDetailsActivity.this;
                // Takes the list stored in the current tab's adapter at click time. That is the
                // sorted list from the last refresh, not the one loaded above.
                List<PackageData> currentApps = getCurrentApps();
                String forceStopProgressDialogMessage = getString(ResourceIds.StringIds.force_stop_progress_dialog_message);
                String appNotStoppedWarning = getString(ResourceIds.StringIds.app_not_stopped_warning);
                String appRestartWarning = getString(ResourceIds.StringIds.app_restart_warning);
                String appsStoppedDialog = getString(ResourceIds.StringIds.apps_stopped_dialog);
                String singleAppStoppedMessage = getString(ResourceIds.StringIds.single_app_stopped_msg);

                AppStopHelper.stopApps(
                        activity,
                        currentApps,
                        actionId,
                        forceStopProgressDialogMessage,
                        appNotStoppedWarning,
                        appRestartWarning,
                        appsStoppedDialog,
                        singleAppStoppedMessage
                );
            }
        });
    }

    @Override
    protected List<PackageData> loadApps()
    {
        PackageCache runner = PackageCache.getInstance();
        // Tab 0 lists running user packages; any other tab lists running system packages.
        return getCurrentTab() == 0 ? runner.getPackages(PackageFilter.userRunning) : runner.getPackages(PackageFilter.systemRunning);
    }

    protected int getNoteViewId()
    {
        return ResourceIds.Id.storage_capacity_note;
    }

    @Override
    protected int getMainLayoutId()
    {
        return ResourceIds.LayoutIds.battery_memory_tab_list_main_layout_new;
    }

    @Override
    protected int getListLayoutId()
    {
        return ResourceIds.LayoutIds.battery_memory_list_layout_new;
    }

    @Override
    protected int getEmptyTextId()
    {
        return ResourceIds.StringIds.no_apps_running;
    }

    @Override
    protected int getRowLayoutId()
    {
        return ResourceIds.LayoutIds.battery_memory_list_row_layout;
    }

    protected abstract int getPrimaryNote();

    protected abstract int getSecondaryNote();

    protected abstract int getHeaderText();
}
