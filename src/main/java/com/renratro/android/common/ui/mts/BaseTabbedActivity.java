/*
 * Builds a screen with two tabs, each holding a list of packages, and fills the selected tab
 * whenever refreshResults runs. onCreate inflates the main layout, creates one TabAdapter per tab
 * and adds both tabs; the second tab is disabled when isSdCardEnabled returns false. A factory
 * inflates each tab's content and stores that tab's views in its adapter. A tab change triggers
 * refreshResults, which loads packages through loadApps, sorts them, stores them in that tab's
 * adapter and switches between the list and the empty view. TabAdapter.getView draws each row by
 * calling bindItem with the subclass metric.
 */
package com.renratro.android.common.ui.mts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.model.PackageSortOrder;
import com.renratro.android.mts.util.AppStopHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseTabbedActivity extends BaseAfterScanActivity
{
    private TabHost tabHost;
    /**
     * Index 0 serves the first tab and index 1 the second. Tab indexes from the TabHost are used
     * directly as array indexes.
     */
    private TabAdapter[] tabAdapters;
    private LayoutInflater inflater;


    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setContentView(getMainLayoutId());

        this.inflater = inflater;
        this.tabAdapters = new TabAdapter[]{new TabAdapter(), new TabAdapter()};
        this.tabHost = (TabHost) findViewById(ResourceIds.Id.healthscan_tabhost);

        TabHost tabHost = this.tabHost;
        // setup() must run before any tab is added, because this TabHost is found by id in the
        // layout rather than supplied by a TabActivity.
        tabHost.setup();

        addTab("device", getString(ResourceIds.StringIds.memory_battery_tab1_label), tabAdapters[0], true);
        boolean sdEnabled = isSdCardEnabled();
        addTab("sdCard", getString(ResourceIds.StringIds.memory_battery_tab2_label), tabAdapters[1], sdEnabled);

        // The listener is attached after both tabs are added, so adding them does not call it.
        // From then on, every tab switch reloads the newly selected tab's list.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
        {
            @Override
            public void onTabChanged(String tagId)
            {
                refreshResults();
            }
        });

        tabHost.setCurrentTab(0);

        // The second tab keeps its disabled-style indicator with an empty label, and its indicator
        // view is disabled so taps on it are ignored.
        if (!sdEnabled)
        {
            TabWidget tabWidget = tabHost.getTabWidget();
            View sdCardTab = tabWidget.getChildAt(1);

            sdCardTab.setEnabled(false);
        }
    }

    @Override
    protected void refreshResults()
    {
        int tab = getCurrentTab();
        List<PackageData> apps = loadApps();
        // The sort works in place, so loadApps must return a mutable list.
        Collections.sort(apps, getComparator());
        // This tab's views must already exist. They stay null until the TabHost has built the
        // tab's content through the factory in addTab.
        TabAdapter adapter = tabAdapters[tab];
        adapter.apps = apps;

        if (apps.size() > 0)
        {
            adapter.listView.setVisibility(View.VISIBLE);
            adapter.emptyView.setVisibility(View.GONE);
        } else
        {
            adapter.listView.setVisibility(View.GONE);
            adapter.emptyView.setVisibility(View.VISIBLE);
            adapter.emptyView.setText(getEmptyTextId());
        }

        adapter.notifyDataSetChanged();

        // Only two tabs are handled: the selected label turns white and the other label (1 when
        // tab is 0, otherwise 0) turns gray.
        TabWidget tabWidget = tabHost.getTabWidget();
        TextView selectedTabLabel = (TextView) tabWidget.getChildAt(tab).findViewById(ResourceIds.Id.healthscan_tab_label_text);
        selectedTabLabel.setTextColor(getResources().getColor(ResourceIds.ColorResources.COLOR_WHITE));
        TextView unselectedTabLabel = (TextView) tabWidget.getChildAt(tab == 0 ? 1 : 0).findViewById(ResourceIds.Id.healthscan_tab_label_text);
        unselectedTabLabel.setTextColor(getResources().getColor(ResourceIds.ColorResources.BG_GRAY));
    }

    private void addTab(String tag, String description, final TabAdapter adapter, boolean shouldEnable)
    {
        // An enabled tab gets the normal indicator with its label text; a disabled tab gets the
        // disabled layout and an empty label.
        int layoutId = shouldEnable ? ResourceIds.LayoutIds.healthscan_tab_layout_new : ResourceIds.LayoutIds.healthscan_tab_layout_disabled_new;
        View indicatorView = inflater.inflate(layoutId, null);
        TextView textView = (TextView) indicatorView.findViewById(ResourceIds.Id.healthscan_tab_label_text);
        textView.setText(shouldEnable ? description : "");

        TabHost.TabContentFactory tabView = new TabHost.TabContentFactory()
        {
            @Override
            public View createTabContent(String tag)
            {
                // Runs when the TabHost first shows this tab. It binds the tab's list to its
                // adapter and stores the tab's text views and button in the adapter for later
                // refreshes.
                View tabView = inflater.inflate(getListLayoutId(), null);

                adapter.summaryView = (TextView) tabView.findViewById(ResourceIds.Id.storage_capacity_summary);
                adapter.noteView = (TextView) tabView.findViewById(ResourceIds.Id.storage_capacity_note);
                adapter.secondaryNoteView = (TextView) tabView.findViewById(ResourceIds.Id.storage_capacity_note_two);

                adapter.listView = (ListView) tabView.findViewById(ResourceIds.Id.storage_capacity_list);
                adapter.listView.setAdapter(adapter);

                adapter.emptyView = (TextView) tabView.findViewById(ResourceIds.Id.no_apps_note);
                adapter.button = (Button) tabView.findViewById(ResourceIds.Id.stop_all_button);

                return tabView;
            }
        };

        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        spec.setContent(tabView);
        spec.setIndicator(indicatorView);
        tabHost.addTab(spec);
    }

    /**
     * Returns the list from the current tab's last refreshResults, or an empty list if that tab
     * has not been refreshed yet.
     */
    protected List<PackageData> getCurrentApps()
    {
        int tab = getCurrentTab();
        return tabAdapters[tab].apps;
    }

    /**
     * Fills one row: the name and icon always, and a score-colored dot only when the row layout
     * contains the used-icon view. Subclasses extend this method.
     */
    protected void bindItem(PackageData packageData, int metricValue, View view)
    {
        TextView appName = (TextView) view.findViewById(ResourceIds.Id.storage_capacity_app_name);
        ImageView icon = (ImageView) view.findViewById(ResourceIds.Id.storage_capacity_app_icon);
        AppStopHelper.bindAppView(getApplicationContext(), icon, appName, packageData);

        ImageView usedIcon = (ImageView) view.findViewById(ResourceIds.Id.storage_capacity_used_icon);
        if (usedIcon != null)
        {
            AppStopHelper.setBackgroundByScore(usedIcon, metricValue, ResourceIds.Drawable2.dot_red, ResourceIds.Drawable2.dot_yellow, ResourceIds.Drawable2.dot_green);
        }
    }

    protected int getCurrentTab()
    {
        return tabHost.getCurrentTab();
    }

    protected TextView getSummaryView(int tab)
    {
        return tabAdapters[tab].summaryView;
    }

    protected TextView getNoteView(int tab)
    {
        return tabAdapters[tab].noteView;
    }

    protected TextView getSecondaryNoteView(int tab)
    {
        return tabAdapters[tab].secondaryNoteView;
    }

    protected Button getButton(int tab)
    {
        return tabAdapters[tab].button;
    }

    /**
     * Returning true keeps the second tab enabled; a subclass overrides this to disable it.
     */
    protected boolean isSdCardEnabled()
    {
        return true;
    }

    protected abstract List<PackageData> loadApps();

    protected abstract int getMainLayoutId();

    protected abstract int getListLayoutId();

    protected abstract int getEmptyTextId();

    protected abstract int getRowLayoutId();

    protected abstract int getSummaryId();

    protected abstract PackageSortOrder getMetric();

    protected abstract PackageSortOrder getComparator();

    public class TabAdapter extends BaseAdapter
    {
        private TextView summaryView;
        private TextView noteView;
        private TextView secondaryNoteView;

        private ListView listView;
        private TextView emptyView;

        private Button button;

        private List<PackageData> apps = new ArrayList<PackageData>();


        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View view, ViewGroup parent)
        {
            // Reuses the recycled row view when the list passes one, and inflates a new row only
            // when it is null.
            if (view == null)
            {
                view = inflater.inflate(getRowLayoutId(), null);
            }

            PackageData packageData = (PackageData) getItem(position);

            // The subclass's metric supplies the number passed to bindItem, cast to int.
            int metricValue = (int) getMetric().sortValue(packageData);
            bindItem(packageData, metricValue, view);

            return view;
        }

        @Override
        public int getCount()
        {
            return apps.size();
        }

        @Override
        public Object getItem(int position)
        {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Row ids are just positions, so they change whenever the list is re-sorted.
            return position;
        }
    }
}
