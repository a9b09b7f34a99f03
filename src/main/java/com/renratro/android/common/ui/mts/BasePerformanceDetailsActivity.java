/*
 * Base for a single-list screen. On each refresh it reloads its packages, sorts them with the
 * subclass's order and shows them through a list adapter that is built once and then reused.
 */
package com.renratro.android.common.ui.mts;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.model.PackageSortOrder;
import com.renratro.android.mts.util.ResultListAdapter;

import java.util.Collections;
import java.util.List;

public abstract class BasePerformanceDetailsActivity extends BaseAfterScanActivity
{
    public ResultListAdapter adapter;

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(getLayoutId());
    }

    @Override
    protected void refreshResults()
    {
        List<PackageData> items = loadItems();
        // The sort works in place, so loadItems must return a mutable list.
        Collections.sort(items, getComparator());

        if (adapter == null)
        {
            // createAdapter must return a ResultListAdapter, or this cast throws
            // ClassCastException.
            adapter = (ResultListAdapter) createAdapter();
            adapter.setItems(items);
            getListView().setAdapter(adapter);
        } else
        {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    public abstract int getLayoutId();

    public abstract BaseAdapter createAdapter();

    protected abstract List<PackageData> loadItems();

    protected abstract PackageSortOrder getComparator();
}
