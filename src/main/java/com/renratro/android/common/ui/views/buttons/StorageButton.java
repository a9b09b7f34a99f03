/*
 * Main menu button whose feature area is a storage layout with a progress bar, updated through a
 * chained setProgress.
 */
package com.renratro.android.common.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;

public class StorageButton extends MainMenuButton
{

	public StorageButton(Context context)
	{
		super(context);
	}

	public StorageButton(Context context,
			AttributeSet attrs)
	{
		super(context, attrs);
	}

	public StorageButton(Context context,
			AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public View getFeatureView(LayoutInflater inflater,
			AttributeSet attrs)
	{
		// Returned unattached; the base class adds it to its feature container.
		return inflater.inflate(LayoutIds.feature_storage_button,
				null,
				false);
	}

	public StorageButton setProgress(int progress)
	{
		getProgressBar().setProgress(progress);
		// Schedules a redraw of the bar through the view's message queue once the value is set.
		// ProgressBar clamps values outside 0 to max.
		getProgressBar().postInvalidate();
		return this;
	}

	private ProgressBar getProgressBar()
	{
		// Private, so callers can change the bar only through setProgress.
		return (ProgressBar) findViewById(Id.feature_storage_layout_storage_bar);
	}

}
