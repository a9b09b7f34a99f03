/*
 * Builds a setting row whose control is an On/Off ToggleButton and plugs it into IconSettingView
 * through the initView and getChangerView overrides. initView creates and styles the button, then
 * hands off to the base initView, so the button already exists when the base code runs. Callers
 * set the checked state and listeners through chained setters that write straight to the button.
 */
package com.renratro.android.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.renratro.android.common.ui.ResourceIds;

public class ToggleSettingView extends IconSettingView {


    private ToggleButton toggleButton;


    public ToggleSettingView(Context context) {
        super(context);
        // The cast chooses initView(AttributeSet) for a null argument.
        this.initView((AttributeSet) null);
    }


    public ToggleSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(attrs);
    }

    public ToggleSettingView(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
        this.initView(attrs);
    }

    @Override
    protected void initView(AttributeSet attrs) {
        toggleButton = new ToggleButton(getContext());
        toggleButton.setId(ResourceIds.Id.toggle_on_off);
        // Saved state is turned off, so the framework does not restore the checked state on
        // recreation, and several instances can share the fixed id without clashing. The state
        // comes from setToggled instead.
        toggleButton.setSaveEnabled(false);
        toggleButton.setTextOff(getContext().getString(ResourceIds.StringIds.string_off));
        toggleButton.setTextOn(getContext().getString(ResourceIds.StringIds.string_on));
        toggleButton.setBackgroundResource(ResourceIds.Drawable2.toggle_button);
        toggleButton.setTextColor(getContext().getResources().getColor(ResourceIds.ColorResources.TOGGLE_TEXT_COLOR));
        // getDimension returns pixels, so the unit is given as PX to avoid scaling the size twice.
        toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(ResourceIds.Dimens.toggle_button_textsize));
        // Must stay last: the button is built and styled before the base setup runs.
        super.initView(attrs);
    }

    @Override
    protected View getChangerView() {
        return this.toggleButton;
    }

    public ToggleSettingView setToggled(boolean checked) {
        this.toggleButton.setChecked(checked);
        return this;
    }

    public ToggleButton getToggleButton() {
        return this.toggleButton;
    }

    @Override
    protected FrameLayout.LayoutParams getFrameLayoutParams() {
        // Returns null; what that means is left to IconSettingView.
        return null;
    }

    /**
     * Setting the checked state through setToggled also fires this listener, as ToggleButton
     * notifies on programmatic changes too.
     */
    public ToggleSettingView setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.toggleButton.setOnCheckedChangeListener(listener);
        return this;
    }

    public ToggleSettingView setClickListener(View.OnClickListener listener) {
        this.toggleButton.setOnClickListener(listener);
        return this;
    }

}
