/*
 * Shows the scanned apps in one sorted list. Subclasses supply the items, the comparator, the
 * adapter and the layout id. updateListContent sorts the items and either installs a new adapter
 * or refreshes the existing one.
 */
package com.renratro.android.mts.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.BaseAdapter;

import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.model.PackageSortOrder;
import com.renratro.android.mts.util.ResultListAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Parent class for details screens that show the scanned apps in a single sorted list.
 */
public abstract class BasePerformanceDetailsActivity extends BaseAfterScanActivity {

    public ResultListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The int returned by updateHelpIcon is used as the layout resource id.
        setContentView(updateHelpIcon());
    }

    protected abstract List<PackageData> getItems();

    public abstract BaseAdapter createAdapter();

    protected abstract PackageSortOrder getComparator();

    public abstract int updateHelpIcon();

    @Override
    protected void updateListContent() {
        List<PackageData> items = getItems();
        // Sorts in place, so getItems must return a mutable list.
        Collections.sort(items, getComparator());

        if (adapter == null) {
            // Runs on the first call only, and the cast requires createAdapter to return a
            // ResultListAdapter.
            adapter = (ResultListAdapter) createAdapter();
            adapter.setItems(items);
            getListView().setAdapter(adapter);
        }
        else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

}
