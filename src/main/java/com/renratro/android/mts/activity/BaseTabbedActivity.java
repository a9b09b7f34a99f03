/*
 * Shows scanned apps in a TabHost with two tabs, each backed by its own TabListAdapter at the same
 * index as the tab. A factory inflates each tab's content when the TabHost asks for it and stores
 * the tab's list, summary, note and empty-state views in its adapter. Every tab switch calls
 * updateListContent, which fetches and sorts the subclass items for the current tab and shows
 * either the list or a "no apps" note. Each row is then bound through the subclass's setStatusDots
 * and bindRow, with the comparator's value as its score.
 */
package com.renratro.android.mts.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.model.PackageSortOrder;
import com.renratro.android.mts.util.AppStopHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parent class for details screens that show the scanned apps in two tabs.
 */
public abstract class BaseTabbedActivity extends BaseAfterScanActivity {
    private LayoutInflater inflater;
    private TabHost tabHost;
    /**
     * Index 0 backs the first tab and index 1 the second, matching getCurrentTab.
     */
    private TabListAdapter[] tabAdapters;

    /**
     * Hook for subclasses. Returning false blanks the second tab's label, uses the disabled tab
     * layout and disables its indicator.
     */
    protected boolean isTabEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or the window rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getMainLayoutId());

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        tabAdapters = new TabListAdapter[] { new TabListAdapter(), new TabListAdapter() };

        final boolean tabEnabled = isTabEnabled();

        tabHost = (TabHost) findViewById(AppResourceIds.IdRes.healthscan_tabhost);
        // Required before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();

        addTab("device", getString(AppResourceIds.StringRes.memory_battery_tab1_label), tabAdapters[0], true);
        // The first tab is always enabled, and only the second follows isTabEnabled.
        addTab("sdCard", getString(AppResourceIds.StringRes.memory_battery_tab2_label), tabAdapters[1], tabEnabled);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String id) {
                // Every tab switch re-reads and re-sorts the items for the newly selected tab.
                updateListContent();
            }
        });
        tabHost.setCurrentTab(0);

        if (!tabEnabled) {
            // Disabling the indicator view stops taps from selecting the second tab.
            tabHost.getTabWidget().getChildAt(1).setEnabled(false);
        }
    }

    protected abstract List<PackageData> getItems();

    protected abstract PackageSortOrder getComparator();

    @Override
    protected void updateListContent() {
        List<PackageData> items = getItems();
        Collections.sort(items, getComparator());
        // Picks the adapter of the visible tab. Its view fields are set only after the content
        // factory has run for that tab.
        TabListAdapter adapter = tabAdapters[getCurrentTabIndex()];

        // The sorted list is assigned directly, so it stays the adapter's data until the next
        // refresh.
        adapter.items = items;
        // An empty list hides the ListView and shows the no-apps note with the subclass's text
        // instead.
        if (items.size() > 0) {
            adapter.listView.setVisibility(View.VISIBLE);
            adapter.noAppsNoteView.setVisibility(View.GONE);
        }
        else {
            adapter.listView.setVisibility(View.GONE);
            adapter.noAppsNoteView.setVisibility(View.VISIBLE);
            adapter.noAppsNoteView.setText(getNoAppsTextId());
        }

        updateSystemAppNote(adapter);
        adapter.notifyDataSetChanged();
    }

    protected void updateSystemAppNote(TabListAdapter adapter) {
        // The system-app note is visible only while tab index 1 is current.
        if (1 == getCurrentTabIndex()) {
            getSystemAppNoteView(getCurrentTabIndex()).setVisibility(View.VISIBLE);
        }
        else {
            getSystemAppNoteView(getCurrentTabIndex()).setVisibility(View.GONE);
        }
    }

    /**
     * Receives the row's status icon, its usage text and the comparator's sort value as an int
     * score.
     */
    protected abstract void setStatusDots(ImageView view, TextView dotText, int cpuUsage);

    protected abstract int getLowUserId();

    /**
     * Called last in getView, after setStatusDots, so it can change what setStatusDots wrote.
     */
    protected abstract void bindRow(PackageData packageData, BaseTabbedActivity.RowViewHolder holder);

    protected abstract int getMainLayoutId();

    protected abstract int getTabContentLayoutId();

    protected abstract int getCannotStopTextId();

    protected abstract int getHighDotId();

    protected abstract int getMediumDotId();

    protected abstract int getLowDotId();

    protected abstract int getStopButtonTextId();

    protected abstract int getNoAppsTextId();

    protected abstract int getSummaryTextId();

    protected abstract int getHighUserId();

    protected abstract int getMediumUserId();

    protected int getCurrentTabIndex() {
        return tabHost.getCurrentTab();
    }

    /**
     * Returns null until that tab's content factory has run.
     */
    protected TextView getSystemAppNoteView(int index) {
        return tabAdapters[index].systemAppNoteView;
    }

    protected TextView getSummaryView(int index) {
        return tabAdapters[index].summaryView;
    }

    protected TextView getNoteView(int index) {
        return tabAdapters[index].noteView;
    }

    private void addTab(String tag, String label, final TabListAdapter adapter, boolean enabled) {
        // Disabled tabs get their own layout and an empty label.
        int layoutId = enabled ? AppResourceIds.LayoutRes.healthscan_tab_layout : AppResourceIds.LayoutRes.healthscan_tab_layout_disabled;
        View tabLayout = inflater.inflate(layoutId, null);

        TextView tabLabel = (TextView) tabLayout.findViewById(AppResourceIds.IdRes.healthscan_tab_label_text);
        if (!enabled) {
            label = "";
        }
        tabLabel.setText(label);

        // TabHost calls this when it needs the tab's content. It wires the inflated list to this
        // adapter and records the tab's views in the adapter for later refreshes.
        TabHost.TabContentFactory factory = new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String id) {
                View tabView = inflater.inflate(getTabContentLayoutId(), null);

                adapter.summaryView = (TextView) tabView.findViewById(AppResourceIds.IdRes.storage_capacity_summary);
                adapter.noteView = (TextView) tabView.findViewById(AppResourceIds.IdRes.storage_capacity_note);

                adapter.listView = (ListView) tabView.findViewById(AppResourceIds.IdRes.storage_capacity_list);
                adapter.listView.setAdapter(adapter);
                adapter.systemAppNoteView = (TextView) tabView.findViewById(AppResourceIds.IdRes.storage_system_app_note);
                adapter.noAppsNoteView = (TextView) tabView.findViewById(AppResourceIds.IdRes.no_apps_note);
                return tabView;
            }
        };

        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setContent(factory);
        tabSpec.setIndicator(tabLayout);

        tabHost.addTab(tabSpec);
    }

    /**
     * Caches a row's child views so recycled rows skip the lookups. It is stored as the row view's
     * tag.
     */
    public class RowViewHolder {
        TextView appNameView;
        ImageView iconView;
        TextView cannotUninstallView;
        Button uninstallButton;
        ImageView usedIconView;
        TextView usedTextView;
    }

    public class TabListAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount is 0 before the first refresh.
         */
        private List<PackageData> items = new ArrayList<PackageData>();
        private TextView summaryView, noteView, systemAppNoteView, noAppsNoteView;
        private ListView listView;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowViewHolder holder;

            // A row is inflated and its views cached only when no recycled view is given. The
            // button text is set once here because it is the same for every row.
            if (convertView == null) {
                convertView = inflater.inflate(AppResourceIds.LayoutRes.storage_capacity_row_layout, null);
                holder = new RowViewHolder();
                holder.appNameView = (TextView) convertView.findViewById(AppResourceIds.IdRes.storage_capacity_app_name);
                holder.cannotUninstallView = (TextView) convertView.findViewById(AppResourceIds.IdRes.storage_capacity_cannot_uninstall);
                holder.iconView = (ImageView) convertView.findViewById(AppResourceIds.IdRes.storage_capacity_app_icon);
                holder.uninstallButton = (Button) convertView.findViewById(AppResourceIds.IdRes.storage_capacity_uninstall);
                holder.uninstallButton.setText(getStopButtonTextId());
                holder.usedIconView = (ImageView) convertView.findViewById(AppResourceIds.IdRes.storage_capacity_used_icon);
                holder.usedTextView = (TextView) convertView.findViewById(AppResourceIds.IdRes.storage_capacity_used_text);
                convertView.setTag(holder);
            }
            else {
                holder = (RowViewHolder) convertView.getTag();
            }

            PackageData packageData = (PackageData) getItem(position);
            // Narrows the comparator's sort value to int for use as the status score. A fractional
            // value is truncated toward zero.
            int colorLevel = (int) getComparator().sortValue(packageData);
            AppStopHelper.bindAppView(getApplicationContext(), holder.iconView, holder.appNameView, packageData);
            setStatusDots(holder.usedIconView, (holder.usedTextView), colorLevel);
            bindRow(packageData, holder);
            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list is re-sorted.
            return position;
        }
    }

}
