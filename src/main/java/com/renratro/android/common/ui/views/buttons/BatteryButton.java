/*
 * Main menu button whose feature area is the battery layout, which the base class inflates while
 * it is being built. The setters find that layout's text view by id, change it, and return this so
 * calls can be chained.
 */
package com.renratro.android.common.ui.views.buttons;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;

public class BatteryButton extends MainMenuButton
{

	public BatteryButton(Context context)
	{
		super(context);
	}

	public BatteryButton(Context context,
			AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BatteryButton(Context context,
			AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public View getFeatureView(LayoutInflater inflater,
			AttributeSet attrs)
	{
		// Inflated with no parent and not attached, because the base class adds the returned view
		// to its feature container itself.
		return inflater.inflate(LayoutIds.feature_battery,
				null,
				false);
	}

	public BatteryButton setText(CharSequence text)
	{
		getTextView().setText(text);
		// Every text setter, and the color setter too, also forces the text view visible.
		getTextView().setVisibility(View.VISIBLE);
		return this;
	}

	public BatteryButton setText(String text)
	{
		getTextView().setText(text);
		getTextView().setVisibility(View.VISIBLE);
		return this;
	}

	public BatteryButton setText(@StringRes int resId)
	{
		getTextView().setText(resId);
		getTextView().setVisibility(View.VISIBLE);
		return this;
	}

	public BatteryButton setTextColor(int color)
	{
		getTextView().setTextColor(color);
		getTextView().setVisibility(View.VISIBLE);
		return this;
	}

	public TextView getTextView()
	{
		// Looked up again on each call rather than cached; the search finds it once the base class
		// has added the feature view.
		return (TextView) findViewById(Id.feature_battery_layout_text);
	}

}
