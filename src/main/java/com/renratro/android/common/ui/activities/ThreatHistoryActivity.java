/*
 * Shows the device's threat history as a list that is re-read from HistoryRecorder on create and
 * on each resume. When there are no threat events, it shows an empty-state title and an "as of"
 * timestamp instead. A private ArrayAdapter builds each row, picking an icon by event type and
 * formatting the timestamp with a 12- or 24-hour pattern from string resources. Layout, view, icon
 * and list ids come from protected getters, so subclasses can swap them.
 */
package com.renratro.android.common.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds.Drawable2;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.MenuIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.security.history.HistoryEvent;
import com.renratro.android.security.history.HistoryRecorder;
import com.renratro.android.util.util.LocaleUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ThreatHistoryActivity extends BaseActionBarHeader
{
	private TextView emptyTitleView;
	private TextView emptyTimestampView;
	/**
	 * Set in onCreate before refreshHistory, because the adapter inflates rows with it.
	 */
	protected LayoutInflater inflater;

	private class HistoryAdapter extends ArrayAdapter<HistoryEvent>
	{
		/**
		 * The same list handed to the superclass; getView reads rows from it by position.
		 */
		private List<HistoryEvent> events;

		public HistoryAdapter(Context context, int resource, List<HistoryEvent> eventList)
		{
			super(context, resource, eventList);
			events = eventList;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row keeps whatever the code below doesn't set. THREATQUARANTINED clears
			// the icon; any other event type keeps the previous icon.
			View v = convertView;
			if (v == null)
				v = inflater.inflate(getItemLayoutId(), null);
			HistoryEvent e = events.get(position);
			Locale locale = LocaleUtils.getLocale(getApplicationContext());

			// Event types are compared by their string form; THREATQUARANTINED is checked
			// separately after this chain.
			if(e.getEventType().toString().equals(HistoryEvent.EventType.THREATIGNORED.toString()))
			{
				ImageView iconImage = (ImageView) v.findViewById(getIconViewId());
				iconImage.setImageDrawable(getResources().getDrawable(getIgnoredIconId()));
			}
			else if(e.getEventType().toString().equals(HistoryEvent.EventType.THREATDELETED.toString()))
			{
				ImageView iconImage = (ImageView) v.findViewById(getIconViewId());
				iconImage.setImageDrawable(getResources().getDrawable(getDeletedIconId()));
			}
			else if(e.getEventType().toString().equals(HistoryEvent.EventType.THREAT.toString()))
			{
				ImageView iconImage = (ImageView) v.findViewById(getIconViewId());
				iconImage.setImageDrawable(getResources().getDrawable(getThreatUpdateIconId()));
			}

			if(e.getEventType().toString().equals(HistoryEvent.EventType.THREATQUARANTINED.toString()))
			{
				ImageView iconImage = (ImageView) v.findViewById(getIconViewId());
				iconImage.setImageDrawable(null);
			}
			TextView titleView = (TextView) v.findViewById(getTitleViewId());
			titleView.setText(e.getTitle());

			TextView descView = (TextView) v.findViewById(getDescriptionViewId());
			descView.setText(e.getDescription());

			// A new formatter is built per row with the current locale and 12/24-hour setting, so
			// a settings change shows on the next redraw.
			String timeString = new SimpleDateFormat(getDateFormatPattern(), locale).format(e
					.getTimestamp());
			TextView timestampView = (TextView) v.findViewById(getTimestampViewId());
			timestampView.setText(timeString);
			return v;
		}
	}

	/**
	 * Inflates the shared activity actions menu into the given menu and returns the same instance.
	 */
	@Override
	public Menu inflateMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.menu_items_activity_actions, menu);
		return menu;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		emptyTitleView = (TextView)findViewById(Id.empty_title);
		emptyTimestampView = (TextView)findViewById(Id.empty_timestamp);
		refreshHistory();
		
		setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refreshHistory();
	}
	
	/**
	 * Builds a new adapter on each call, so events recorded while the screen was away appear when
	 * it resumes.
	 */
	private void refreshHistory()
	{
		List<HistoryEvent> threatEvents = HistoryRecorder.getInstance(getApplicationContext())
				.getThreatHistory();
		// With no threat events, the timestamp shows the first activity event's time. If there is
		// no activity either, it shows the current time with the never-scanned title, so no
		// threats and no scans gives that title plus now.
		if(threatEvents.size() == 0)
		{
			// get the last scan date
			List<HistoryEvent> activityEvents = HistoryRecorder.getInstance(getApplicationContext())
					.getActivityHistory();
			SimpleDateFormat sdf = new SimpleDateFormat(getDateFormatPattern(), LocaleUtils.getLocale(getApplicationContext()));
			Date date = new Date();
			if(activityEvents.size() == 0)
				emptyTitleView.setText(StringIds.threat_history_empty_never_scanned);
			else
				date = activityEvents.get(0).getTimestamp();
			emptyTimestampView.setText(getString(StringIds.as_of, sdf.format(date)));
		} else 
		{
			//hide the "no threats" view 
			emptyTitleView.setVisibility(View.GONE);
			emptyTimestampView.setVisibility(View.GONE);
		}
		HistoryAdapter historyAdapter = new HistoryAdapter(this, 0, threatEvents);
		getListView().setAdapter(historyAdapter);
	}

	/**
	 * Reads the system 12/24-hour setting on each call and maps it to the matching pattern string
	 * resource.
	 */
	protected String getDateFormatPattern() 
	{
		return getString(DateFormat.is24HourFormat(getApplicationContext()) 
				? StringIds.date_format_twentyfour_hour_format : StringIds.date_format_twelve_hour_format);
	}

	/**
	 * Only result 101 is handled: it is passed up to the caller and this screen finishes. Other
	 * results are ignored, and the superclass is not called.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode == 101)
		{
			setResult(101);
			finish();
		}
	}

	protected ListView getListView()
	{
		return (ListView) findViewById(Id.history_threat_listview);
	}

	/**
	 * Overridable layout and id hooks used by onCreate and the adapter.
	 */
	protected int getLayoutId()
	{
		return LayoutIds.threat_history_layout_new;
	}

	protected int getItemLayoutId()
	{
		return LayoutIds.history_list_item_new;
	}

	protected int getIconViewId()
	{
		return Id.app_icon_image;
	}

	protected int getIgnoredIconId()
	{
		return Drawable2.icon_ignored;
	}

	protected int getThreatUpdateIconId()
	{
		return Drawable2.icon_threat_update;
	}

	protected int getDeletedIconId()
	{
		return Drawable2.icon_deleted;
	}

	protected int getTitleViewId()
	{
		return Id.title;
	}

	protected int getDescriptionViewId()
	{
		return Id.description;
	}

	protected int getTimestampViewId()
	{
		return Id.timestamp;
	}
}
