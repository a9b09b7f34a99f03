/*
 * A settings row built on IconSettingView whose control is a button inflated from the
 * simple_button layout. The button gets a fixed width from dimens and its text from the buttonText
 * attribute or from setButtonText. The button is built first and the parent's initView is called
 * last. getChangerView returns this button, getFrameLayoutParams returns null, and
 * setOnClickListener is redirected to the button.
 */
package com.renratro.android.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.renratro.android.common.ui.ResourceIds;

public class ButtonSettingView extends IconSettingView {

    private Button button;

    public ButtonSettingView(Context context) {
        super(context);
        initView(null);
    }

    public ButtonSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ButtonSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    @Override
    protected void initView(AttributeSet attrs) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so the button comes back detached; it is created before
        // super.initView so it already exists while the parent's initView runs.
        button = (Button) inflater.inflate(ResourceIds.LayoutIds.simple_button, null);

        // getDimension returns pixels as a float; the cast drops any fraction.
        int buttonWidth = (int) getContext().getResources().getDimension(ResourceIds.Dimens.button_setting_view_width);
        button.setWidth(buttonWidth);

        TypedArray a = null;
        try {
            a = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.ButtonSettingView);
            String buttonText = a.getString(ResourceIds.Styleable.ButtonSettingView_buttonText);
            if (buttonText != null) {
                button.setText(buttonText);
            }
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        super.initView(attrs);
    }

    @Override
    protected View getChangerView() {
        return button;
    }

    @Override
    protected FrameLayout.LayoutParams getFrameLayoutParams() {
        return null;
    }

    public ButtonSettingView setButtonText(@StringRes int text) {
        button.setText(text);
        return this;
    }

    /**
     * The listener goes to the button only, so this call gives the row itself no click listener
     * and taps elsewhere in the row do not reach it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        button.setOnClickListener(l);
    }
}
