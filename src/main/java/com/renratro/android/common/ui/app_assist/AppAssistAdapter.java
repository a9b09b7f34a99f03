package com.renratro.android.common.ui.app_assist;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renratro.android.app_assist.database.AppsDbConstants;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.util.locator.ImplementationRegistry;

/**
 * The apps of one privacy category, read row by row from the loaded cursors. A tap opens the app's
 * privacy details.
 */
public class AppAssistAdapter extends BaseAdapter {
    private final PrivacyAppsListActivity activity;
    private final Cursor[] cursors;
    private final boolean appOnly;
    private final int displayMode;

    public AppAssistAdapter(PrivacyAppsListActivity activity, Cursor[] cursors, boolean appOnly, int displayMode) {
        this.activity = activity;
        this.cursors = cursors;
        this.appOnly = appOnly;
        this.displayMode = displayMode;
    }

    /** Re-reads the cursors. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Cursor cursor : cursors) {
            if (cursor != null && !cursor.isClosed()) {
                count += cursor.getCount();
            }
        }
        return count;
    }

    /** Moves the cursor holding the row to it and returns that cursor. */
    @Override
    public Cursor getItem(int position) {
        for (Cursor cursor : cursors) {
            if (cursor == null || cursor.isClosed()) {
                continue;
            }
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
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(LayoutIds.privacy_app_list_item_new, parent, false);
        Cursor cursor = getItem(position);
        final String packageName = cursor.getString(cursor.getColumnIndex(AppsDbConstants.COLUMN_PACKAGE));
        ((TextView) row.findViewById(Id.app_name)).setText(
                cursor.getString(cursor.getColumnIndex(AppsDbConstants.COLUMN_APP_NAME)));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent details = new Intent(activity,
                        ImplementationRegistry.getInstance().getImplementationClass(PrivacyAppDetailsActivity.class));
                details.putExtra("app_package_name_extra", packageName);
                activity.startActivity(details);
            }
        });
        return row;
    }
}
