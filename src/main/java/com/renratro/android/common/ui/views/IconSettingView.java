/*
 * A settings row made of an icon, a title and an optional extra line of text, with a frame on the
 * side that holds a control supplied by each subclass through getChangerView. initView inflates
 * the row, sets the padding and the colours from attributes, and then places the subclass control
 * in the frame. Because getChangerView is called from initView, a subclass must have its control
 * ready whenever initView runs. The weight getters return resource ids that subclasses override.
 * The chained setters return this.
 */
package com.renratro.android.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds;

/**
 * This class has text view and optional frame layout which contains the view supplied by its subclass.
 *
 */
public abstract class IconSettingView extends RelativeLayout
{
    private ImageView iconView;
    private TextView titleView;
    private TextView additionalTextView;
    private FrameLayout frameLayout;

    /**
     * Like the one-argument constructor, this builds the row at once, calling getChangerView while
     * the subclass constructor has not yet run.
     */
    public IconSettingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    /**
     * This constructor does not build the row; the subclass must call initView itself.
     */
    public IconSettingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public IconSettingView(Context context)
    {
        super(context);
        initView(null);
    }

    protected void initView(AttributeSet attributeSet)
    {
    	TypedArray ta = null;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(ResourceIds.LayoutIds.icon_setting_view, this, true);

        iconView = (ImageView) findViewById(ResourceIds.Id.setting_icon);
        titleView = (TextView) findViewById(ResourceIds.Id.setting_text);
        int padding = (int) getContext().getResources().getDimension(ResourceIds.Dimens.icon_setting_view_padding);
        int feature_margin_right = (int) getContext().getResources().getDimension(ResourceIds.Dimens.icon_setting_view_feature_margin_right);
        int padding_bottom = (int) getContext().getResources().getDimension(ResourceIds.Dimens.icon_setting_view_padding);
        int text_padding_left = (int) getContext().getResources().getDimension(ResourceIds.Dimens.icon_setting_view_title_text_left_padding);
        // The top and bottom padding share one dimension, the right padding uses the feature
        // margin, and the left padding is zero.
        setPadding(0, padding, feature_margin_right, padding_bottom);

        frameLayout = (FrameLayout) findViewById(ResourceIds.Id.setting_frame_layout);
        additionalTextView = (TextView) findViewById(ResourceIds.Id.setting_additional_text);

        // for padding between icon and text
        titleView.setPadding(text_padding_left, 0, 0, 0);

        try
        {
            // With a null attribute set every attribute falls back to the default given below.
            ta = getContext().obtainStyledAttributes(attributeSet, ResourceIds.Styleable.IconSettingView);

            String title = ta.getString(ResourceIds.Styleable.IconSettingView_content);

            int titleTextColor = ta.getColor(ResourceIds.Styleable.IconSettingView_contentTextColor, getResources().getColor(ResourceIds.ColorResources.ICON_SETTING_VIEW_TEXT_COLOR));
            titleView.setTextColor(titleTextColor);

            int textAdditionalTextColor = ta.getColor(ResourceIds.Styleable.IconSettingView_contentAdditionalTextColor, getResources().getColor(ResourceIds.ColorResources.ICON_SETTING_VIEW__ADDITIONAL_TEXT_COLOR));
            additionalTextView.setTextColor(textAdditionalTextColor);

            // A missing settingIcon yields -1, which leaves the icon from the layout in place.
            int icon_resource_id = ta.getResourceId(ResourceIds.Styleable.IconSettingView_settingIcon, -1);
            if(title != null)
            {
                titleView.setText(title);
            }
            if(icon_resource_id != -1)
            {
                iconView.setImageResource(icon_resource_id);
            }
        }
        finally
        {
            if(ta != null)
            {
                ta.recycle();
            }
        }

        // The params are applied to this view itself; a subclass can return null to skip the step.
        FrameLayout.LayoutParams parram = getFrameLayoutParams();
        if(parram != null)
        {
            this.setLayoutParams(parram);
        }

        // The frame receives whatever getChangerView returns, so the subclass must have built its
        // control before this point.
        frameLayout.addView(getChangerView());
    }

    public IconSettingView setTitle(@StringRes int id)
    {
        titleView.setText(id);
        return this;
    }

    public IconSettingView setIcon(@DrawableRes int id)
    {
        iconView.setImageResource(id);
        return this;
    }

    /**
     * This overload also makes the extra text visible, while setAdditionalTextRes only changes the
     * text.
     */
    public IconSettingView setAdditionalText(@StringRes String text)
    {
        additionalTextView.setText(text);
        additionalTextView.setVisibility(View.VISIBLE);
        return this;
    }

    public TextView getAdditionalTextView()
    {
        return additionalTextView;
    }

    public IconSettingView setAdditionalTextRes(@StringRes int res)
    {
        additionalTextView.setText(res);
        return this;
    }

    /**
     * Called from initView, possibly during the superclass constructor, before subclass field
     * initialisers have run.
     */
    abstract protected View getChangerView();

    protected FrameLayout.LayoutParams getFrameLayoutParams()
    {
        return new FrameLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
    }

    /**
     * Each weight getter returns an integer resource id, not the weight itself.
     */
    protected @IntegerRes int getTotalWeight()
    {
        return ResourceIds.DimenIds.icon_setting_container_total_weight;
    }

    protected @IntegerRes int getTextWeight()
    {
        return ResourceIds.DimenIds.icon_setting_view_text_weight;
    }

    protected @IntegerRes int getFrameWeight()
    {
        return ResourceIds.DimenIds.icon_setting_view_frame_weight;
    }

    /**
     * Parent class can hide frame layout. It happens usually when text view need to occupy whole space from its left to
     * the end of its parent right. Setting this on true can archive that.
     * @param hide
     */
    public void setFrameHidden(boolean hide)
    {
        // The frame is toggled between INVISIBLE and VISIBLE, and the control inside it goes with
        // it.
        frameLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);

    }
}
