/*
 * A settings row whose side control is a radio button. The button cannot be clicked, so its
 * checked state changes only through setChecked.
 */
package com.renratro.android.common.ui.views;

import android.content.Context;
import android.support.annotation.IntegerRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;

import com.renratro.android.common.ui.ResourceIds;

public class RadioSettingView extends IconSettingView
{

    private RadioButton radioButton;

    public RadioSettingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public RadioSettingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The base two-argument constructor does not build the row, so it is done here.
        initView(attrs);
    }

    public RadioSettingView(Context context)
    {
        super(context);
    }

    @Override
    protected View getChangerView()
    {
        // Called during initView. Since radioButton has no field initialiser, the assignment made
        // during the superclass constructor survives.
        radioButton = new RadioButton(getContext());  // setting up of the radio button
        radioButton.setButtonDrawable(ResourceIds.Drawable2.radio_button_selector);
        radioButton.setGravity(Gravity.CENTER);
        // The button is not clickable, so taps go to the row.
        radioButton.setClickable(false);

        return radioButton;
    }

    @Override
    protected @IntegerRes int getTextWeight()
    {
        return ResourceIds.DimenIds.radio_setting_text_weight;
    }

    @Override
    protected @IntegerRes int getFrameWeight()
    {
        return ResourceIds.DimenIds.radio_setting_frame_weight;
    }

    public void setChecked(boolean checked)
    {
        radioButton.setChecked(checked);
    }

    public RadioButton getRadioButton()
    {
        return radioButton;
    }
}
