/*
 * Base list adapter over a PackageData list set with setItems; count and item lookups read that
 * list directly and the item id is the position, while subclasses build the views with the stored
 * inflater.
 */
package com.renratro.android.mts.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.renratro.android.mts.model.PackageData;

import java.util.List;

public abstract class ResultListAdapter extends BaseAdapter {
	public List<PackageData> items;
	public LayoutInflater inflater;

	public ResultListAdapter(Activity activity) {
		this.inflater = activity.getLayoutInflater();
	}

	public void setItems(List<PackageData> result) {
		this.items = result;
	}

	public int getCount() {
		// Requires setItems to have been called first, since items has no default list.
		return items.size();
	}
	
	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
