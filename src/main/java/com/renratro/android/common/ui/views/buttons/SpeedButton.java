/*
 * Main menu button whose feature area is a speed layout with a progress bar. setProgress finds the
 * bar by id on each call and returns this for chaining.
 */
package com.renratro.android.common.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;

public class SpeedButton extends MainMenuButton
{

	public SpeedButton(Context context)
	{
		super(context);
	}

	public SpeedButton(Context context,
			AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SpeedButton(Context context,
			AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public View getFeatureView(LayoutInflater inflater,
			AttributeSet attrs)
	{
		// Inflated with no parent and not attached, because the base class adds this view to its
		// feature container.
		return inflater.inflate(LayoutIds.feature_speed_button,
				null,
				false);
	}

	public SpeedButton setProgress(int progress)
	{
		// ProgressBar clamps the value to the range from 0 to its max.
		getProgressBar().setProgress(progress);
		return this;
	}

	public ProgressBar getProgressBar()
	{
		return (ProgressBar) findViewById(Id.feature_speed_layout_progress_bar);
	}

}
