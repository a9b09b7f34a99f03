package com.renratro.android.app_assist.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renratro.android.app_assist.activity.PrivacyAppDetailsActivity;
import com.renratro.android.app_assist.activity.PrivacyAppsListActivity;
import com.renratro.android.app_assist.database.AppsDbConstants;
import com.renratro.android.util.locator.ImplementationRegistry;

/**
 * The apps of one privacy category, read row by row from the loaded cursors. A tap opens the app's
 * privacy details.
 */
public class CategoryAdapter extends BaseAdapter {
	private final PrivacyAppsListActivity activity;
	private final Cursor[] cursors;

	public CategoryAdapter(PrivacyAppsListActivity activity, Cursor[] cursors, boolean appOnly, int categoryId) {
		this.activity = activity;
		this.cursors = cursors == null ? new Cursor[0] : cursors;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Cursor cursor : cursors) {
			if (cursor != null && !cursor.isClosed()) count += cursor.getCount();
		}
		return count;
	}

	@Override
	public Cursor getItem(int position) {
		for (Cursor cursor : cursors) {
			if (cursor == null || cursor.isClosed()) continue;
			if (position < cursor.getCount()) {
				cursor.moveToPosition(position);
				return cursor;
			}
			position -= cursor.getCount();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView != null ? (TextView) convertView : new TextView(activity);
		Cursor cursor = getItem(position);
		final String packageName = cursor.getString(cursor.getColumnIndex(AppsDbConstants.COLUMN_PACKAGE));
		row.setText(cursor.getString(cursor.getColumnIndex(AppsDbConstants.COLUMN_APP_NAME)));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent details = new Intent(activity,
						ImplementationRegistry.getInstance().getImplementationClass(PrivacyAppDetailsActivity.class));
				details.putExtra("app_package_name_extra", packageName);
				activity.startActivityForResult(details, 0);
			}
		});
		return row;
	}
}
